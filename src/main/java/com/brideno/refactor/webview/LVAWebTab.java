/*
 * Shows the page named by the tab's "Website" property in a WebView under the toolbar set up by
 * BaseToolbarFragment. onCreateView builds the view and starts the first load. reloadUrl shows the
 * spinner and loads again. The lifecycle overrides pause, resume and destroy the WebView along
 * with the fragment.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * Web tab: shows the page named by the tab's "Website" property under the tab's toolbar. The
 * spinner carries the id that LVAWebViewClient hides when the page has loaded.
 */
public class LVAWebTab extends BaseToolbarFragment {
    /**
     * Null before onCreateView and after onDestroyView; reloadUrl and the lifecycle overrides
     * check for that.
     */
    protected WebView webView;
    private ProgressBar progressBar;

    public static LVAWebTab newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString(TAB_ID, tabId);
        LVAWebTab fragment = new LVAWebTab();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A subclass may return another layout, which must still contain the web_view_tab and
     * progress_web_tab views.
     */
    protected int getLayout() {
        return R.layout.fragment_webtab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        webView = view.findViewById(R.id.web_view_tab);
        progressBar = view.findViewById(R.id.progress_web_tab);
        // From here on the spinner can be found only by this id, not by its layout id.
        progressBar.setId(LVAConstants.PROGRESS_BAR);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LVAWebViewClient());
        // With no tab or no Website property nothing loads, and the spinner keeps the visibility
        // from its layout.
        reloadUrl();
        return view;
    }

    /**
     * Loads the tab's page again from its start.
     */
    public void reloadUrl() {
        // The URL is read from the shared tab map on each call, so a changed Website property is
        // used on the next reload.
        String url = getUrl();
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }

    private String getUrl() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null || tab.getProperties() == null) {
            return null;
        }
        return tab.getProperties().get("Website");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Once destroyed the WebView is dropped, so later reloadUrl, onResume and onPause
            // calls skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
