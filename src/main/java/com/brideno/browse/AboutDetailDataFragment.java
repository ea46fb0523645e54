/*
 * Shows a description string, passed in through the fragment's arguments, as HTML in a WebView,
 * with a back button that calls FullScreenNavigator.back(). newInstance stores the text under the
 * DESCRIPTION key. onCreateView reads it back and builds the WebView only when the text is
 * non-empty. setupView picks one of two HTML builders depending on whether the text already
 * carries a font family. The resume, pause and destroy callbacks are passed on to the WebView
 * whenever setupView has assigned it.
 */
package com.brideno.browse;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lesweat.R;
import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.webview.FormatFontContentWeb;

public class AboutDetailDataFragment extends LVAFragment implements View.OnClickListener {


    /**
     * Bundle key shared by newInstance, which writes the description, and onCreateView, which
     * reads it with "" as the default.
     */
    private static final String DESCRIPTION = "description_item";
    /**
     * Assigned only in setupView, so it stays null when the arguments are missing or the
     * description is empty; the lifecycle methods null-check it for that reason.
     */
    private WebView webViewAbout;


    public static AboutDetailDataFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString(DESCRIPTION, description);
        AboutDetailDataFragment fragment = new AboutDetailDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about_collection, container, false);
        contentView.findViewById(R.id.about_back).setOnClickListener(this);

        if (getArguments() != null) {
            String description = getArguments().getString(DESCRIPTION, "");
            // Missing or empty text skips setupView, so the layout is shown with no page loaded
            // and webViewAbout is never assigned.
            if (!TextUtils.isEmpty(description)) {
                setupView(contentView, description);
            }
        }

        return contentView;
    }

    private void setupView(View contentView, String contentWeb) {

        webViewAbout = contentView.findViewById(R.id.web_about);

        final LVADetailsViewWebClient webViewClient = new LVADetailsViewWebClient();
        webViewClient.setActivity(LVATabUtilities.mainActivity);

        SpannableString spanString = new SpannableString(contentWeb);
        Linkify.addLinks(spanString, Linkify.WEB_URLS);
        if (contentWeb.equals("")){
            spanString = new SpannableString("No description.");
        }

        webViewAbout.setWebViewClient(webViewClient);

        // When FormatFontContentWeb.isFontFamily is false, finalHtml wraps the text with the body
        // font path, size 16 and the shared colour. Otherwise a FormatFontContentWeb instance
        // builds the HTML from the text and the same colour, with no font path or size passed.
        if (!FormatFontContentWeb.isFontFamily(spanString.toString())) {
            String fontPath = FontHandler.getStringPathBody1();
            String htmlBody = EditContentHtmlSpannableString.finalHtml(spanString.toString(), fontPath, 16, EditContentHtmlSpannableString.color);
            // A base URL is given so that relative references in the HTML resolve against that
            // host; the null last argument means no history URL.
            webViewAbout.loadDataWithBaseURL("http://app-host.example", htmlBody, "text/html", "UTF-8", null);
        } else {
            // getActivity() is expected to be non-null here, which holds because this runs from
            // onCreateView while the fragment is attached.
            Context ctx = getActivity().getApplicationContext();
            final FormatFontContentWeb formatFontContentWeb = new FormatFontContentWeb(ctx);
            String htmlBody = formatFontContentWeb.formatFontContentWeb(spanString.toString(), EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://app-host.example", htmlBody, "text/html", "UTF-8", null);
        }

        webViewAbout.setWebViewClient(webViewClient);
        // Transparent background lets the layout behind the WebView show through around the HTML.
        webViewAbout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        if (webViewAbout != null) {
            // The WebView is resumed before super.onResume(), while onPause pauses it after
            // super.onPause(), so the WebView runs only while the fragment is resumed.
            webViewAbout.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewAbout != null) {
            webViewAbout.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (webViewAbout != null) {
            // Frees the WebView before the view hierarchy goes away; the field still points at the
            // destroyed instance afterwards.
            webViewAbout.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

        // Only the back button is registered with this listener, so any other id is ignored.
        if (view.getId() == R.id.about_back ) {
            FullScreenNavigator.back();
        }
    }
}
