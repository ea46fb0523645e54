/*
 * Shows one URL in a WebView, with progress bars tinted to the highlight color, back-key
 * navigation through WebView history, and file uploads from web forms. The URL comes from the
 * "url" argument set by newInstance unless setUrl stored one first. loadUrl works only while
 * mIsWebViewAvailable is true; onCreateView sets that flag and onDestroyView clears it. A file
 * chooser request starts an activity with request code 101 and keeps the WebView callback in a
 * field. onActivityResult then passes the picked Uri to that callback and clears the field.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brideno.helper.GetPropertiesApp;

public class LVADetailsWebViewFragment extends LVAFragment {
    private static final String URL = "url";
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> afterLolipop;
    private ProgressBar progressBar, loading;
    private boolean mIsWebViewAvailable;
    private WebView mWebView;
    private String mUrl;

    /**
     * Create a new LVADetailsWebViewFragment, providing "url"
     * as an argument.
     */
    public static LVADetailsWebViewFragment newInstance(String url) {
        LVADetailsWebViewFragment f = new LVADetailsWebViewFragment();


        Bundle args = new Bundle();
        args.putString(URL, url);
        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_details_webview, container, false);

        // Destroys any WebView left from an earlier onCreateView on this same fragment instance
        // before a new one replaces it.
        if (mWebView != null) {
            mWebView.destroy();
        }

        progressBar = (ProgressBar) v.findViewById(R.id.determinateBar);
        progressBar.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));

        loading = (ProgressBar) v.findViewById(R.id.loading);
        loading.setProgressTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));

        mWebView = (WebView) v.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        v.setBackgroundColor(GetPropertiesApp.getColorScheme());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Keeps the parent client's behavior through super and also hides the spinner once a page
        // finishes.
        WebViewClient webViewClient = new LVAWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loading != null)
                    loading.setVisibility(View.GONE);
            }
        };

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes every non-down event, such as key up, so one back press acts only once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        // When the WebView has no earlier page, the back press goes to the main
                        // activity instead.
                        LVATabUtilities.mainActivity.onBackPressed();
                    }

                    return true;
                }

                return false;
            }
        });


        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                startActivityForResult(fileChooserParams.createIntent(), 101);
                afterLolipop = filePathCallback;
                return true;
            }

            // Legacy file chooser callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 101);
                mUploadMessage = uploadMsg;
            }

            public void onProgressChanged(WebView view, int progress) {
                Log.e("onProgressChanged", String.valueOf(progress));
                // Progress 1 to 99 shows and updates the bar, and 100 hides it. A value of 0
                // leaves the bar as it is.
                if (progress > 0 && progress < 100) {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // A URL stored by setUrl or an earlier loadUrl takes precedence over the argument, so a
        // recreated view reloads the last URL.
        if (mUrl == null) {
            if (getArguments() != null) {
                mUrl = getArguments().getString(URL);
            }
        }

        mWebView.loadUrl(mUrl);
        mIsWebViewAvailable = true;
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {

                // Even with RESULT_OK, the returned intent may be null, which gives a null Uri.
                Uri result = data == null ? null : data.getData();
                // The legacy single-Uri callback is checked first, and only if it is absent does
                // the array callback get the result.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                } else if (afterLolipop != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // parseResult turns the intent into a Uri array. The field is then cleared
                        // so a later result cannot reach a callback that has already been
                        // answered.
                        afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        afterLolipop = null;
                    }
                }
                mUploadMessage = null;
            } else {
                // On any result other than RESULT_OK, the waiting callback is answered with no
                // file.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                } else if (afterLolipop != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        afterLolipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, null));
                        afterLolipop = null;
                    }
                }
            }
        }
    }


    /**
     * Load the given url.
     */
    public void loadUrl(String url) {
        if (mIsWebViewAvailable) {
            // Also stores the URL in mUrl, so a later onCreateView reloads it.
            getWebView().loadUrl(mUrl = url);
        } else {
            // The URL is neither loaded nor stored in this case.
            Log.w("OLDLVAWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
        }
    }

    /**
     * Cache the url to be loaded.
     */
    public void setUrl(String url) {
        // Does not reload the current page. It takes effect at the next onCreateView.
        mUrl = url;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause and resume on to the WebView.
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared first, so getWebView and loadUrl stop using the WebView before it is
        // destroyed.
        mIsWebViewAvailable = false;
        if (mWebView != null) mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gets the WebView.
     */
    public WebView getWebView() {
        // Returns null before the view is created and after onDestroyView.
        return mIsWebViewAvailable ? mWebView : null;
    }


}
