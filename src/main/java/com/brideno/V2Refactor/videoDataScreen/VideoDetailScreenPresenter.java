/*
 * Presenter for the video detail screen. setupTabLayout builds a new pager adapter and decides
 * where the description goes: HTML in the web view, plain text in the expandable text view, or an
 * About tab. It then adds a comments tab when the video has comments and an up-next tab when its
 * tab lists following videos. It reports the first up-next id through Callback, so setCallback
 * must be called before setupTabLayout for that report to arrive. As the CommentCallbackHandler of
 * the CommentHandler it creates, it routes comment results and padding changes into the comments
 * page; these calls do nothing until setupTabLayout has built the adapter.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brideno.V2Refactor.utilities.ItemDetailsViewHelper;
import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.VideoEnabledWebChromeClient;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.refactor.webview.FormatFontContentWeb;

import java.util.List;

import javax.annotation.Nonnull;

public class VideoDetailScreenPresenter implements CommentCallbackHandler {
    interface Callback {
        /**
         * This presenter always passes null for name. upNextVideoId is the first up-next video's
         * id, or an empty string.
         */
        void onSetupSubTitle(String name, @Nonnull Video video, String upNextVideoId);
    }

    private V2VideoDetailPagerAdapter adapter;
    private Callback callback;
    private CommentHandler commentHandler;

    public VideoDetailScreenPresenter() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public V2VideoDetailPagerAdapter getAdapter() {
        return adapter;
    }

    public List<LVATabLayoutDetailVideoState> getListTabTitle() {
        // Null until setupTabLayout has run.
        return adapter != null ? adapter.getTitles() : null;
    }

    public void setupTabLayout(Video data, FragmentManager supportFragmentManager, WebView mWebviewAbout, TextView tvExpandDescription, View includeCommentFragment, LVATabLayout tabLayout) {
        // Each call replaces the previous adapter, along with its tabs.
        adapter = new V2VideoDetailPagerAdapter(supportFragmentManager);

        String description;
        // The literal text "null" counts as no description, and the subtitle is used instead.
        if (TextUtils.isEmpty(data.getDescription()) || data.getDescription().equals("null")) {
            description = data.getSubtitle();
        } else {
            description = data.getDescription();
        }
        if (!TextUtils.isEmpty(description)) {
            // 1: shown as HTML in the web view, 2: shown as expandable plain text, otherwise an About tab
            int tabState = ItemDetailsViewHelper.getItemState(description);
            if (tabState == 1) {
                setupHTMLText(mWebviewAbout, description);
            } else if (tabState == 2) {
                setupAboutText(tvExpandDescription, description);
            } else {
                adapter.add(AboutDetailDataFragment.newInstance(description), LVATabLayoutDetailVideoState.ABOUT);
            }
        }

        // The handler is kept in a field so dispose can release it, and it gets this presenter as
        // the target of its comment callbacks.
        if (data.hasComments()) {
            Log.d("DetailScreen", "setUpDetailScreen: " + data.getVideoId());
            V2CommentDetailFragment commentDetailTab = V2CommentDetailFragment.newInstance("video", data.getVideoId());
            commentHandler = new CommentHandler(includeCommentFragment, data, tabLayout, this);
            commentDetailTab.setListener(commentHandler);
            adapter.add(commentDetailTab, LVATabLayoutDetailVideoState.COMMENT);
        }

        // A tab id missing from vidAppTabs yields no up-next tab and an empty up-next id.
        Tab tab = LVATabUtilities.vidAppTabs.get(data.getTabId());
        String currentNameUpNextVideo = "";
        if (tab != null) {
            List<Video> upNextVideos = TabHelper.getUpNextVideos(tab, data.getVideoId());
            if (upNextVideos != null && upNextVideos.size() > 0) {
                // The callback gets the id of the first following video: for an up-next list [v7,
                // v9] it receives v7.
                currentNameUpNextVideo = upNextVideos.get(0).getVideoId();
                UpNextVideosTab upNextVideosTab = UpNextVideosTab.newInstance(data.getTabId(), data.getVideoId());
                upNextVideosTab.setUpNextVideos(upNextVideos);
                adapter.add(upNextVideosTab, LVATabLayoutDetailVideoState.UP_NEXT);
            }
            // The callback runs even when the up-next list is empty, and then receives an empty
            // id.
            if (callback != null) {
                callback.onSetupSubTitle(null,data,currentNameUpNextVideo);
            }
        } else {
            if (callback != null) {
                callback.onSetupSubTitle(null,data,"");
            }
        }
    }

    public void setupAboutText(TextView textView, String description) {
        textView.setVisibility(View.VISIBLE);
        FontHandler.setupFont(textView, 8);
        textView.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
        String aboutDescription = description;
        if (TextUtils.isEmpty(aboutDescription)) {
            textView.setVisibility(View.GONE);
        }

        aboutDescription = aboutDescription.trim();
        textView.setText(aboutDescription);
        // Runs after setText, so web addresses, email addresses and phone numbers in the trimmed
        // text become clickable links.
        Linkify.addLinks(textView, Linkify.ALL);
    }

    public void setupHTMLText(WebView webView, String description) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // Clears cached content before new HTML is loaded into this view.
        webView.clearCache(true);
        if (TextUtils.isEmpty(description)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);

            webView.setWebChromeClient(new VideoEnabledWebChromeClient());
            webView.setWebViewClient(new LVAWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link the base client does not handle opens in a full-screen details web
                    // view. Returning true always stops the about view itself from navigating
                    // away.
                    if (!super.shouldOverrideUrlLoading(view, url)) {
                        LVADetailsWebViewFragment fragment = LVADetailsWebViewFragment.newInstance(url);
                        FullScreenNavigator.open(fragment);
                    }
                    return true;
                }
            });

            SpannableString loadUrl = new SpannableString(description);
            // Compatibility mode lets this view load some insecure resources inside a secure page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setBackgroundColor(V2GetColorPropertiesApp.getColor("BackgroundHEX"));
            String colorHex;
            // The text colour is the PrimaryItemHEX property with a # prefix, or the default
            // colour from EditContentHtmlSpannableString when that property is empty.
            if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("PrimaryItemHEX"))) {
                colorHex = "#" + LVATabUtilities.getAppProperty("PrimaryItemHEX");
            } else {
                colorHex = EditContentHtmlSpannableString.color;
            }

            // HTML that declares its own font family is reformatted with only the text colour
            // applied. Any other HTML is wrapped with the app's description font at size 14.
            if (FormatFontContentWeb.isFontFamily(loadUrl.toString())) {
                FormatFontContentWeb content = new FormatFontContentWeb(LVATabUtilities.context);
                String getHtmlFixScreen = content.formatFontContentWeb(loadUrl.toString(), colorHex);
                // Relative URLs inside the HTML resolve against this fixed base URL.
                webView.loadDataWithBaseURL("http://content.example", getHtmlFixScreen, "text/html", "UTF-8", null);
            } else {
                String pathFont = FontHandler.getStringPathDescriptionV2();
                int size = 14;
                webView.loadDataWithBaseURL("http://content.example", EditContentHtmlSpannableString.finalHtmlFixScreen(loadUrl.toString(), pathFont, size, colorHex).toString(), "text/html", "UTF-8", null);
            }
        }
    }

    public void dispose() {
        // Does nothing when no comments tab was set up.
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int bottom) {
        if (adapter == null) {
            return;
        }
        CommentDetailFragment commentDetailFragment = adapter.getCommentDetailTab();
        if (commentDetailFragment != null) {
            // The bottom padding goes to the comments page only; this presenter does nothing else
            // with it.
            commentDetailFragment.updatePaddingBottomForInboxComment(bottom);
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int bottom) {

    }

    @Override
    public void onUpdateComments(CommentsRepository commentsRepository, int videoCommentIndex) {
        if (adapter == null) {
            return;
        }
        CommentDetailFragment commentDetailFragment = adapter.getCommentDetailTab();
        if (commentDetailFragment != null) {
            // An error type of 0 means success, and the comment list is shown. Any other value is
            // wrapped in an ErrorComment, which the page shows instead of the list.
            boolean haveError = commentsRepository.getErrorType() != 0;
            if (!haveError) {
                commentDetailFragment.updateComments(commentsRepository.getComments());
            } else {
                commentDetailFragment.updateErrorComments(new ErrorComment(commentsRepository.getErrorType()));
            }
        }
    }
}
