/*
 * Wraps a VideoEnabledWebView that renders an HTML string, installing a chrome client and a web
 * client that sends link taps to the external browser. The other methods forward pause, resume,
 * state saving and restoring, visibility and destroy to the web view. After onDestroy the field is
 * null, so every later call does nothing.
 */
package com.brideno.fullScreenWebview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;

public class FullScreenWebViewHandler {

	private VideoEnabledWebChromeClient webChromeClient;


	private VideoEnabledWebView webView;


	/**
	 * The HTML is loaded immediately, so the web view must be ready when the handler is
	 * constructed.
	 */
	public FullScreenWebViewHandler(VideoEnabledWebView webView, String htmlContent) {
		this.webView = webView;
		onCreateView(htmlContent);
	}

	public void onCreateView(String html) {
		webChromeClient = new VideoEnabledWebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new InsideWebViewClient());
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			// Compatibility mode lets the page load some insecure resources that the default
			// setting would block on newer Android versions.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// A null base URL means relative links in the HTML do not resolve against any site.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	public void saveState(Bundle outState) {
		if (webView != null) {
			webView.saveState(outState);
		}

	}

	public void restoreState(Bundle saveInstanceState) {
		if (webView != null) {
			webView.restoreState(saveInstanceState);
		}
	}

	/**
	 * Returns true only when the page had history and stepped back; any exception counts as false,
	 * so the caller handles the back press itself.
	 */
	public boolean goBack() {
		if (webView != null) {
			try {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			} catch (Throwable ignored) {

			}

		}
		return false;
	}

	public void hideAboutTab() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}


	public void showAboutTab() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	private class InsideWebViewClient extends LVAWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links that the base client does not handle open in the external browser; returning
			// true keeps the web view from navigating in both cases.
			if (!super.shouldOverrideUrlLoading(view, url)) {
				LVATabUtilities.openBrowser(url);
			}
			return true;
		}


	}

}
