/*
 * Renders a video's description as HTML in an expandable web view and forwards lifecycle,
 * saved-state and back events to a full-screen web view handler built for it. setupItemDetail must
 * run first: it stores the web view and creates the handler, and every forwarding method does
 * nothing while the handler is null. It never falls back to plain text, ignores tab-visibility and
 * scroll calls, and always reports itself as not a segment item.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class HTMLTextHandler extends ItemDetailsViewHandler {
    /**
     * Created in setup and cleared on an empty description or in onDestroy; all forwarding depends
     * on it being non-null.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;
    /**
     * Cached expandable view that getDescriptionView hands out; cleared when the description is
     * empty.
     */
    private ExpandableWebView webView;

    HTMLTextHandler(View v) {
        super(v);
    }

    @Override
    public void setupItemDetail(View view, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        // Expands only when a non-null tab list is empty. For example, zero tabs gives true, while
        // two tabs or a null list gives false.
        boolean hasViewTitle = listTabTitle!=null && listTabTitle.size()==0;
        // The inline assignment stores the web view in the field before setup uses it.
        setUpItemDetailsView(view,video,webView=getDescriptionWebView(view),hasViewTitle);
    }

    private boolean setUpItemDetailsView(View view, Video video, ExpandableWebView webViewAbout, boolean isExpand) {
        String description = video.getDescription();
        // Only the exact empty string counts as empty here. The view is hidden and both fields
        // cleared, so getDescriptionView looks the view up again on its next call.
        if (description.equals("")){
            webViewAbout.setVisibility(View.GONE);
            webView = null;
            fullScreenWebViewHandler = null;

            return false;
        }
        // Same formatting as the about tab: body font path, size 14, then every link kind Linkify
        // supports.
        SpannableString str = EditContentHtmlSpannableString.finalHtmlFixScreen(description, FontHandler.getStringPathBody1(), 14);

        Linkify.addLinks(str, Linkify.ALL);
        fullScreenWebViewHandler = new FullScreenWebViewHandler(webViewAbout, str.toString());
        // The expand button is set up only after the handler exists, and only on this non-empty
        // path.
        setupIvExpandButton(view,isExpand);
        return true;
    }

    @Override
    IExpandableView getDescriptionView(View view) {
        // Fetches the view lazily when the field is null, for example after an empty description
        // cleared it.
        if (webView==null){
            webView = getDescriptionWebView(view);
        }
        return webView;
    }

    @Override
    public void onResume() {
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler!=null){
            return fullScreenWebViewHandler.goBack();
        }
        return false;
    }

    @Override
    public void displayAboutTab(boolean isAdd) {
        // DO NOTHING
    }

    @Override
    public void handleScroll(boolean isStopScroll) {
        // DO NOTHING
    }

    @Override
    public boolean isSegmentItemDetail() {
        // Always false, unlike the about-tab handler.
        return false;
    }
}
