/*
 * Base fragment for screens opened from a deeplink: a toolbar, a progress bar, a description text
 * and a child container for the real content. Subclasses decide in displayContent what to embed.
 * It runs from onViewCreated and again from onReceive whenever one of the actions added in
 * addIntentFiller is broadcast. displayInvalidMessage is the shared failure path, and back presses
 * go first to the embedded child fragment.
 */
package com.brideno.core.video_tab;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.ui.BoardCastFragment;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

public abstract class DeeplinkContentScreen extends BoardCastFragment {

    /**
     * Argument key for the raw deeplink text, which is only used in the invalid message and its
     * logged report.
     */
    protected static final String DEEPLINK = "deeplink";

    public DeeplinkContentScreen() {
        super();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_deep_link_content;
    }

    /**
     * Styles the progress bar and toolbar before calling displayContent, so an early failure can
     * still hide the progress. setupBackButton runs after content display, so subclasses style the
     * button last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressBar progress = view.findViewById(R.id.progress);
        progress.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
        progress.setVisibility(View.VISIBLE);
        // The background is applied to the whole root view, but only when the layout has a
        // layout_content child.
        if (view.findViewById(R.id.layout_content) != null) {
            view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        }

        ImageView backButton = view.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        int navBarBackground = GetPropertiesApp.getBackgroundNavBar();
        Toolbar toolBar = view.findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(navBarBackground);
        displayContent();
        setupBackButton(view);
    }

    /**
     * Any of the registered actions simply retries the lookup; the subclass decides whether the
     * new data resolves the deeplink.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        displayContent();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Lets an embedded detail or tab screen consume back, for example to close its own inner
     * state, before this screen is popped.
     */
    @Override
    public boolean onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content_detail_deeplink_content);
        if (fragment instanceof LVAFragment) {
            return ((LVAFragment) fragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    protected abstract void displayContent();

    protected abstract void setupBackButton(View view);

    @Override
    protected void addIntentFiller(IntentFilter intentFilter) {
        intentFilter.addAction("tab_video_data_completed");
        intentFilter.addAction("no_new_data");
    }

    /**
     * Hides the progress and content areas and shows a localized message instead. When there is no
     * view yet it returns early, so nothing is logged either.
     */
    protected void displayInvalidMessage(String deeplink) {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView textView = view.findViewById(R.id.description);
        textView.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        textView.setText(LVATabUtilities.getLocalizedString(R.string.invalid_deeplink_message));
        textView.setTextColor(GetPropertiesApp.getTextColorNoVideo());
        FontHandler.setupFont(textView, 9);
        int px = (int) (view.getResources().getDimension(R.dimen.browse_no_item_padding));
        textView.setPadding(px, 0, px, 0);
        textView.setVisibility(View.VISIBLE);

        View progressView = view.findViewById(R.id.progress);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        View contentView = view.findViewById(R.id.content_detail_deeplink_content);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        // Reports the failure as a non-fatal issue that carries the deeplink text.
        IssueLoggingReport.logReportIssue(new NonFatalException("Can not open deeplink:" + deeplink));
    }

    /**
     * Returns an empty string when there are no arguments or no deeplink key, so callers never get
     * null.
     */
    protected String getDeeplink() {
        if (getArguments() != null) {
            return getArguments().getString(DEEPLINK, "");
        }
        return "";
    }
}
