/*
 * setVideoId stores the id in the fragment arguments, and onCreateView reads it back to build an
 * HTML page whose only content is a full-size embed iframe. That page is loaded with a YouTube
 * base URL. The WebView is created in onCreateView, follows the fragment's pause and resume, and
 * is destroyed and cleared in onDestroyView. The close icon pops the screen through the navigator.
 */
package com.brideno.core;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.fullScreenWebview.VideoEnabledWebChromeClient;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Plays a YouTube video (by its YouTube id) in YouTube's embedded web player.
 */
public class YouTubeFragment extends LVAFragment {
    private static final String YOUTUBE_ID = "youtube_id";
    /**
     * Null before onCreateView and after onDestroyView, which is why the lifecycle methods check
     * it.
     */
    private VideoEnabledWebView webView;

    public void setVideoId(String videoId) {
        // Reuses any existing Bundle, so other entries already in the arguments are kept.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(YOUTUBE_ID, videoId);
        setArguments(args);
    }

    private String getYouTubeId() {
        // Empty when no id was set, which gives an embed URL ending in /embed/ with no id.
        return getArguments() != null ? getArguments().getString(YOUTUBE_ID, "") : "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        view.setBackgroundColor(Color.BLACK);
        webView = view.findViewById(R.id.youtube_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the autoplay=1 parameter start playback without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new VideoEnabledWebChromeClient());
        String html = "<html><body style=\"margin:0;background:#000\"><iframe width=\"100%\" height=\"100%\" "
                + "src=\"https://www.youtube.com/embed/" + getYouTubeId() + "?autoplay=1&playsinline=1\" "
                + "frameborder=\"0\" allow=\"autoplay; fullscreen\" allowfullscreen></iframe></body></html>";
        // The YouTube base URL gives the page that origin instead of a data URL origin.
        webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
        ImageView close = view.findViewById(R.id.ivClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause to the WebView. onResume below forwards the matching
        // resume.
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The field is cleared after destroy, so no later lifecycle call reaches a destroyed
            // WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
