package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brideno.V2Refactor.utilities.ItemDetailsViewHelper;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.VideoEnabledWebView;

import java.util.List;

/**
 * Shows the description of the classic detail screen. instance() picks the way from the app's
 * item-details design: an expandable HTML description under the title (HTMLTextHandler), or an
 * About tab with the description as a web page or plain text (AboutWebViewHandler).
 */
public abstract class ItemDetailsViewHandler {
    protected final View root;
    private ImageView ivExpand;

    ItemDetailsViewHandler(View v) {
        this.root = v;
    }

    public static ItemDetailsViewHandler instance(View root, String html) {
        int state = ItemDetailsViewHelper.getItemState(html == null ? "" : html);
        if (state == ItemDetailsViewHelper.ItemDetailsState.HTML_TEXT) {
            return new HTMLTextHandler(root);
        }
        return new AboutWebViewHandler(root);
    }

    public abstract void setupItemDetail(View view, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle);

    abstract IExpandableView getDescriptionView(View view);

    public abstract boolean isSegmentItemDetail();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onViewStateRestored(Bundle savedInstanceState);

    public abstract boolean goBack();

    public abstract void displayAboutTab(boolean isAdd);

    public abstract void handleScroll(boolean isStopScroll);

    public VideoEnabledWebView getAboutWebView(View view) {
        return view.findViewById(R.id.web_about_tab);
    }

    public ExpandableWebView getDescriptionWebView(View view) {
        return view.findViewById(R.id.description_webview);
    }

    /**
     * Shows the description expanded with no button when isExpand is true (nothing else to
     * show); otherwise collapsed, with the arrow button toggling it.
     */
    public void setupIvExpandButton(View view, boolean isExpand) {
        IExpandableView description = getDescriptionView(view);
        ivExpand = view.findViewById(R.id.ivExpand);
        if (description == null) {
            if (ivExpand != null) ivExpand.setVisibility(View.GONE);
            return;
        }
        if (isExpand) {
            description.expand();
            if (ivExpand != null) ivExpand.setVisibility(View.GONE);
            return;
        }
        description.collapse();
        if (ivExpand != null) {
            ivExpand.setVisibility(View.VISIBLE);
            CustomizedAppProperty.setIconExpand(ivExpand, false);
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatusIvExpand();
                }
            });
        }
    }

    /** Toggles the description between collapsed and expanded. */
    public void updateStatusIvExpand() {
        IExpandableView description = getDescriptionView(root);
        if (description == null) return;
        if (description.isExpanded()) {
            description.collapse();
        } else {
            description.expand();
        }
        if (ivExpand != null) {
            CustomizedAppProperty.setIconExpand(ivExpand, description.isExpanded());
        }
    }
}
