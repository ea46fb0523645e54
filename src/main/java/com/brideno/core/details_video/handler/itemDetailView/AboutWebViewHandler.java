/*
 * Shows a video's description in one of two modes on the detail screen. If the description matches
 * the configured web-content pattern, it goes into a web view through a full-screen web view
 * handler; otherwise it goes as plain text into a scroll container. setUpItemDetailsView picks the
 * mode and leaves at most one of the two fields non-null, or both null when the description is
 * empty. The lifecycle, back, save/restore and tab-visibility overrides read those fields to find
 * the active mode, so they do nothing until setupItemDetail has run.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.helper.Config;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutWebViewHandler extends ItemDetailsViewHandler {

    /**
     * Non-null only while the description is shown as web content; lifecycle, state and back calls
     * are forwarded to it.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;
    /**
     * Non-null only while plain-text mode may be active; cleared in the other modes so
     * isSegmentItemDetail and displayAboutTab stop treating it as live.
     */
    private NestedScrollView nestedScrollView;

    protected AboutWebViewHandler(View v) {
        super(v);
    }

    @Override
    public void setupItemDetail(View view, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        // The boolean result is discarded; the chosen mode is visible only through the two fields.
        setUpItemDetailsView(view,video,getAboutWebView(view));

    }

    /**
     * Returns false for a null video or an empty description, and true once either mode is set up.
     * A null video returns before any field is touched, so fields from an earlier call keep their
     * values.
     */
    private boolean setUpItemDetailsView(View view, Video video, VideoEnabledWebView webViewAbout){
        if (video == null) {
            return false;
        }
        String description = video.getDescription();
        // Looked up again on each setup, then dropped below if plain-text mode is not used.
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_text_tab);
        // TextUtils.isEmpty treats null and "" alike, so both hide both views and clear both
        // fields.
        if (TextUtils.isEmpty(description)) {
            if (webViewAbout != null) {
                webViewAbout.setVisibility(View.GONE);
            }
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }
            fullScreenWebViewHandler = null;
            return false;
        }

        // A match anywhere in the description is enough to choose the web view, because find is
        // used rather than matches.
        Pattern p = Pattern.compile(Config.regexCheckWebViewContain());
        Matcher m = p.matcher(description);
        if (m.find()) {
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }
            if (webViewAbout != null) {
                webViewAbout.setVisibility(View.VISIBLE);
            }
            // A new client is created only to pass it the main activity; this class keeps no
            // reference to it.
            new LVADetailsViewWebClient().setActivity(
                    LVATabUtilities.mainActivity);

            // Wraps the description as HTML using the body font path at size 14, then lets Linkify
            // mark every link kind it supports before the text is handed to the web handler.
            SpannableString str = EditContentHtmlSpannableString.finalHtmlFixScreen(description, FontHandler.getStringPathBody1(), 14);
            Linkify.addLinks(str, Linkify.ALL);

            fullScreenWebViewHandler = new FullScreenWebViewHandler(webViewAbout, str.toString());

        } else {
            // Plain-text mode hides the web view and drops its handler, so web lifecycle
            // forwarding becomes a no-op.
            if (webViewAbout != null) {
                webViewAbout.setVisibility(View.GONE);
            }
            fullScreenWebViewHandler = null;
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.VISIBLE);
                TextView textTab = (TextView) nestedScrollView.findViewById(R.id.text_tab);
                // Text, font and the app's normal text colour are applied only when the layout has
                // this text view.
                if (textTab != null) {
                    textTab.setText(description);
                    FontHandler.setupFont(textTab, 8);
                    textTab.setTextColor(GetPropertiesApp.getTextNormal());
                }
            }
        }
        return true;
    }

    @Override
    IExpandableView getDescriptionView(View view) {
        // This mode offers no expandable description view.
        return null;
    }

    @Override
    public boolean isSegmentItemDetail() {
        // True while either mode is active, and false after an empty description or after
        // onDestroy.
        return fullScreenWebViewHandler !=null || nestedScrollView !=null;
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
        // The handler is destroyed and then dropped, so a second onDestroy does not destroy it
        // again.
        if (fullScreenWebViewHandler!=null){
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }

        // Only the reference is cleared; the scroll view's visibility is left unchanged.
        if (nestedScrollView!=null){
            nestedScrollView = null;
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

    /**
     * Returns true only when the web handler reports it handled back; otherwise false, so the
     * caller handles back itself.
     */
    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler!=null){
            return fullScreenWebViewHandler.goBack();
        }
        return false;
    }

    @Override
    public void displayAboutTab(boolean isAdd) {
        if (fullScreenWebViewHandler != null){
            if (isAdd){
                fullScreenWebViewHandler.showAboutTab();
            }else {
                fullScreenWebViewHandler.hideAboutTab();
            }
        }else if(nestedScrollView != null){
            nestedScrollView.setVisibility(isAdd ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void handleScroll(boolean isStopScroll) {

    }



}
