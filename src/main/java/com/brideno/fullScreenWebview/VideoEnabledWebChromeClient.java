/*
 * WebView calls onShowCustomView when page content goes full screen: the view is handed to a new
 * FullScreenWebViewFragment opened through FullScreenNavigator, and the callback is kept for
 * onHideCustomView, which goes back, forgets the fragment and reports the view hidden.
 */
package com.brideno.fullScreenWebview;

import android.view.View;
import android.webkit.WebChromeClient;

import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Shows a web page's full-screen video view in FullScreenWebViewFragment and closes it when the
 * page leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private CustomViewCallback customViewCallback;
    private FullScreenWebViewFragment fragment;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a fragment is still shown is refused at once by reporting it
        // hidden.
        if (fragment != null && fragment.isAdded()) {
            callback.onCustomViewHidden();
            return;
        }
        customViewCallback = callback;
        fragment = FullScreenWebViewFragment.newInstance();
        fragment.setView(view);
        FullScreenNavigator.open(fragment, "FullScreenWebViewFragment");
    }

    @Override
    public void onHideCustomView() {
        if (fragment != null && fragment.isAdded()) {
            FullScreenNavigator.back();
        }
        fragment = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
