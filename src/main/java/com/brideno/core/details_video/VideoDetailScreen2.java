/*
 * Shows the detail page for one video, looked up by its "VideoId" argument in the shared video
 * map: thumbnail, title, running time, play button, and a tab strip whose chapter, resource,
 * comment and up-next tabs share one RecyclerView. When the video map is still empty, onCreateView
 * shows a shimmer placeholder built from title, duration and thumbnail extras, and a later
 * broadcast calls setUpDetailScreen to replace it with the real content. Each setup step adds a
 * state to listTabTitle only when it has data. setUpdateTabLayout then sorts those states by
 * priority and creates the tabs, and the tab listener swaps the RecyclerView adapter. Subclasses
 * supply the layout, the video-specific play setup and seeking to a chapter time.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class VideoDetailScreen2 extends BaseVideoDetailScreenFragment implements DownloadProgressBar.DeleteVideo, BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener, CommentCallbackHandler, View.OnClickListener, OptionQualityBottomSheet.OptionQualityBottomSheetListener {
    /**
     * Stays true until the first onResume; setupUpNext reads it to delay filling the up-next list
     * by 600 ms on the first build instead of 100 ms.
     */
    private boolean isFirst = true;
    /**
     * Set only through setFullScreen; while true, the end of the enter animation and onDestroy
     * both request sensor-portrait orientation.
     */
    private boolean isFullScreen = true;
    /**
     * Videos that follow the current one in its tab. It is built only while null, and playUpNext
     * replaces it with the items after the chosen one, so the refreshed screen continues from
     * there instead of rebuilding from the tab.
     */
    protected List<Video> upNextVideosArray = null;
    private LVATabLayout tabLayout;
    private RecyclerView recyclerView;
    private ChaptersArrayAdapter2 chapterAdapter;
    private UpNextAdapter upNextAdapter;
    protected RefactorResourceAdapter resourceAdapter;
    /**
     * States backing the tab strip. After sorting in setUpdateTabLayout, tab position i maps to
     * element i, so the list must not change between building the tabs and handling a selection.
     */
    private List<LVATabLayoutDetailVideoState> listTabTitle;
    /**
     * Kept so setUpdateTabLayout can remove the previous listener before adding a new one, leaving
     * exactly one listener across tab rebuilds.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    protected LinearLayout mainLayout;
    protected ImageView thumbnail;
    protected TextView labelRunningTime;
    protected ImageView playButton;
    protected ViewGroup fullScreenPreview;
    protected DownloadProgressBar ivDownload;
    /**
     * Text color read first in onCreateView and passed to the title and to every list adapter
     * created later.
     */
    private int descriptionFontHEX;
    private BaseCommentsAdapter commentsAdapter;
    private List<Chapter> chapters;
    protected CustomeFrameLayout layoutCollectionDetails;
    private ItemDetailsViewHandler itemDetailsViewHandler;
    private CommentHandler commentHandler;
    private WatchlistAndFavoritesHandler watchlistAndFavoritesHandler;

    /**
     * Shimmer placeholder and its content view, set only while no video data exists;
     * setUpDetailScreen stops the shimmer and removes the placeholder, then nulls both fields.
     */
    private ShimmerFrameLayout layout;
    private View shimmerContentView;
    /**
     * Display mode read from the "ItemDetailsView" app property, defaulting to "PlainText", and
     * handed to ItemDetailsViewHandler.
     */
    private String itemDetailsView;

    protected ImageView ivClose;
    protected IconGroupHandler iconGroupHandler;
    protected LinearLayout group_icon_menu;

    protected OptionQualityBottomSheet optionQualityBottomSheet;
    /**
     * Records whether the last build treated the video as unlocked; onReceiveFormBroadcast
     * compares it with the current purchase flag to decide on a refresh.
     */
    private boolean isUnLock = false;


    /**
     * When the screen was never built (fullScreenPreview still null, so the shimmer is showing),
     * builds it from the current view. Otherwise it ignores "tab_video_data_completed" and
     * refreshes the fragment only when the purchase flag differs from isUnLock. For example,
     * isUnLock false and a completed purchase making isPurchased true triggers a rebuild with the
     * play path.
     */
    @Override
    public void onReceiveFormBroadcast(Context context, Intent intent) {
        if (fullScreenPreview == null) {
            View view = getView();
            if (view != null) {
                setUpDetailScreen(getView());
            }
        } else {
            if (intent.getAction().equals("tab_video_data_completed")) {
                return;
            }
            Video videoTmp = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (videoTmp != null) {
                boolean isUnlock = videoTmp.isPurchased();
                if (this.isUnLock != isUnlock) {
                    FullScreenNavigator.refreshFragment(this);
                }
            }
        }
    }

    /**
     * Loads nextAnim itself when the superclass supplies no animation. Only enter animations get a
     * listener, so the orientation change waits until the transition has finished; exit animations
     * are returned unchanged.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        if (animation != null && enter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The validity flag is whether the fragment is still attached to an activity
                    // when the animation ends.
                    setupAfterEndedAnimation(getActivity() != null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return animation;
    }

    /**
     * Requests the orientation only when full-screen mode is on and the caller's condition holds;
     * getActivity is checked again because the fragment can detach in between.
     */
    protected void setupAfterEndedAnimation(boolean isValid, int orientation) {
        if (isFullScreen && isValid) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(orientation);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here the condition is a non-empty video id, so a fragment destroyed without a "VideoId"
        // argument leaves the orientation as it was.
        setupAfterEndedAnimation(! TextUtils.isEmpty(getVideoId()), ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Returns "" when there is no arguments bundle; otherwise whatever the bundle holds under
     * "VideoId".
     */
    protected String getVideoId() {
        String videoId = "";
        if (getArguments() != null) {
            videoId = getArguments().getString("VideoId");
        }

        return videoId;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onPause();
        }
    }

    /**
     * Reads the shared map on every call, so it reflects data loaded after creation; it is null
     * until this id's video has arrived.
     */
    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(getVideoId());
    }


    /**
     * Subclass layout. It must contain the ids looked up here, such as thumbnail, tab_layout,
     * recyclerView, previewRL, play_button2 and option_quality, because most of them are used
     * without null checks.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * The text color is read before anything else because both the full build and the placeholder
     * title use it. Any loaded video data triggers the full build; otherwise a placeholder is
     * shown.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        descriptionFontHEX = GetPropertiesApp.getTextNormal();

        View view = inflater.inflate(getLayoutId(), container, false);
        // A non-empty map is enough to attempt the full build even if this id is absent;
        // setUpDetailScreen then returns early on a null video.
        if (LVATabUtilities.vidAppVideos != null && LVATabUtilities.vidAppVideos.size() > 0) {
            setUpDetailScreen(view);
        } else {
            ViewGroup scrollView = view.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                ImageView closeButton = view.findViewById(R.id.ivClose);
                if (closeButton != null) {
                    closeButton.setColorFilter(Color.WHITE);
                    closeButton.setOnClickListener(this);
                }
                // The placeholder view is kept in a field so setUpDetailScreen can find and remove
                // it from the same scroll view later.
                shimmerContentView = inflater.inflate(R.layout.layout_shimmer_video_detail_screen, container, false);
                scrollView.addView(shimmerContentView);
                layout = shimmerContentView.findViewById(R.id.shimmer);
                layout.startShimmer();
                if (getArguments() != null) {
                    View contentShimmer = shimmerContentView.findViewById(R.id.content_shimmer);
                    contentShimmer.setBackgroundColor(GetPropertiesApp.getColorScheme());

                    String titleVideoDetail = getArguments().getString("com.brideno.EXTRA_TITLE_VIDEO_DETAIL");
                    String durationVideoDetail = getArguments().getString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL");
                    String thumbnailVideoDetail = getArguments().getString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL");

                    // A temporary Video carries the passed extras, so the same title and
                    // running-time helpers used for real data format the placeholder.
                    Video video = new Video();
                    video.setDurationSeconds(durationVideoDetail);
                    video.setTitle(titleVideoDetail);
                    video.setThumbnails(thumbnailVideoDetail);

                    View content = view.findViewById(R.id.mainLinearLayout);
                    content.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());

                    ImageView thumbnail = view.findViewById(R.id.thumbnail);
                    Glide.with(LVATabUtilities.context)
                            .load(video.getThumbnailURI("medium"))
                            .centerCrop()
                            .into(thumbnail);

                    setupTitleView(shimmerContentView.findViewById(R.id.title_text), video);
                    setupLabelRunningTime(view.findViewById(R.id.labelRunningTime), video);

                }

            }
        }
        return view;
    }

    /**
     * The subtitle button is shown only when the video has at least one subtitle file. Its click
     * is registered either way and handled in onClick, which opens the language sheet.
     */
    protected void setupSubtitle(Video video) {
        ImageView btnSubtitle = fullScreenPreview.findViewById(R.id.btn_subtitle);
        btnSubtitle.setOnClickListener(this);

        List<File> subtitleFiles = video.getSubtitleFile();
        if (subtitleFiles != null && subtitleFiles.size() > 0) {
            btnSubtitle.setVisibility(View.VISIBLE);
        } else {
            btnSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the screen in a fixed order. It removes the placeholder, collects the up-next videos,
     * binds the header views and the play button, then lets each section add its tab state to a
     * fresh listTabTitle. setUpdateTabLayout runs only after every section, so all tabs are
     * present when sorted. Returns without changes if the video is not in the map yet.
     */
    public void setUpDetailScreen(View view) {
        final String videoId = getVideoId();
        final Video video = getVideo();
        if (video == null) return;
        // Setting this field marks the screen as built; onReceiveFormBroadcast uses its null state
        // to choose between building and refreshing.
        fullScreenPreview = (ViewGroup) view;

        if (layout != null) {
            layout.stopShimmer();
            layout = null;
        }
        ViewGroup scrollView = view.findViewById(R.id.scroll_view);
        if (scrollView != null && shimmerContentView != null) {
            scrollView.removeView(shimmerContentView);
            shimmerContentView = null;
        }

        // set upNext data
        final Tab tab = LVATabUtilities.vidAppTabs.get(TextUtils.isEmpty(video.getTabId()) ? getTabId() : video.getTabId());
        // The tab id comes from the video when it has one, else from getTabId.
        if (tab != null) {
            // The list is built only while null, so a trimmed list stored by playUpNext survives
            // the refresh.
            if (upNextVideosArray == null) {
                upNextVideosArray = new ArrayList<>();
                List<TabItem> tabItemsArray = tab.getItemList();
                if (tabItemsArray != null && tabItemsArray.size() > 0) {
                    boolean hasFoundOriginalVideo = false;
                    // Collects items after the first match of the current id, skipping later items
                    // with that same id and items with no video. Example: tab items A, B, C, B, D
                    // with current B yields C, D.
                    for (TabItem tabItem : tabItemsArray) {
                        if (hasFoundOriginalVideo && !videoId.equals(tabItem.getChildId())) {
                            Video upNextVideo = tabItem.getVideo();
                            if (upNextVideo != null) {
                                upNextVideosArray.add(upNextVideo);
                            }
                        }
                        if (videoId.equals(tabItem.getChildId())) {
                            hasFoundOriginalVideo = true;
                        }
                    }
                }
            }
        }
        // Guarantees a non-null, possibly empty list when the tab is missing or empty.
        if (upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
        }

        // Setup chapters
        chapters = video.getChapterList();

        int bgHexColor = GetPropertiesApp.getBackgroundDescription();
        // The second element of the returned size array is the screen height; the chapter adapter
        // receives it.
        int screenHeight = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[1];

        // A missing property falls back to "PlainText".
        itemDetailsView = LVATabUtilities.appProperties.get("ItemDetailsView");
        if (itemDetailsView == null) {
            itemDetailsView = "PlainText";
        }

        layoutCollectionDetails = fullScreenPreview.findViewById(R.id.layout_collection_details);

        // Main Linear layout
        mainLayout = fullScreenPreview.findViewById(R.id.mainLinearLayout);
        mainLayout.setVisibility(View.VISIBLE);

        // Bind Icon Group
        iconGroupHandler = createIconGroupHandler(LayoutInflater.from(getContext()), fullScreenPreview, videoId);
        group_icon_menu = fullScreenPreview.findViewById(R.id.ln_group_icon);
        labelRunningTime = fullScreenPreview.findViewById(R.id.labelRunningTime);
        setupLabelRunningTime(labelRunningTime, video);
        // Main Thumbnail
        thumbnail = fullScreenPreview.findViewById(R.id.thumbnail);

        // Rounded highlight background for the preview badge; whether the badge is visible is
        // decided later by the purchase branch.
        RelativeLayout previewRL = fullScreenPreview.findViewById(R.id.previewRL);
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(GetPropertiesApp.getHighlightHEX());
        border.setCornerRadius(9f);
        previewRL.setBackground(border);

        TextView previewText = fullScreenPreview.findViewById(R.id.previewText);
        previewText.setText(LVATabUtilities.getLocalizedString(previewText.getResources().getString(R.string.preview)));

        handleCloseButton();

        // Main Image
        Glide.with(LVATabUtilities.context).load(video.getThumbnailURI("medium")).centerCrop().into(thumbnail);

        // Main LinearLayout background color
        mainLayout.setBackgroundColor(bgHexColor);

        View collapsingToolbarLayout = fullScreenPreview.findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setBackgroundColor(bgHexColor);

        // setup content
        TextView title = fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle);
        setupTitleView(title, video);

        // setup play button
        setupPlayButton(video);

        tabLayout = fullScreenPreview.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());

        recyclerView = fullScreenPreview.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds the same pixel spacing, converted from one dp constant, on all four sides between
        // list rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LinearLayout.VERTICAL));

        // A new list on each build, so a rebuilt screen does not keep tab states from an earlier
        // video.
        listTabTitle = new ArrayList<>();

        // Each step adds its tab state only when it has content; the insertion order does not
        // matter because setUpdateTabLayout sorts by priority.
        setupSubtitle(video);
        setupOptionQuality();
        setupResourcesAdapter(video);
        setUpdateChapters(screenHeight, video);
        // Pivotshare
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            // On Pivotshare the media call can fill the chapter list afterwards. When chapters
            // then exist, the chapter adapter is rebuilt and the tabs are recreated;
            // setUpdateChapters adds CHAPTER only if it is absent.
            IntegrationPivotshare.getMedia(getVideoId(), new IntegrationPivotshare.ListenerResponse() {
                @Override
                public void success(String response) {
                    chapters = video.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        setUpdateChapters(screenHeight, video);
                        tabLayout.removeAllTabs();
                        setUpdateTabLayout(tabLayout);
                    }
                }

                @Override
                public void fail(String error) {
                    // Do nothing
                }
            });
        }

        // setupItemDetailsView may insert ABOUT, so it runs before setUpdateTabLayout creates the
        // tabs.
        setupUpNext(video);
        setupCommentData(video);
        setupItemDetailsView(video);
        setUpdateTabLayout(tabLayout);
        Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");

        // download button
        DownloadStatus downloadStatus = VideoHelper.getStatusDownload(video);
        ivDownload = fullScreenPreview.findViewById(R.id.ivDownload);
        // Passes this fragment as the DeleteVideo listener of the download button.
        VideoHelper.setupDownloadButton(downloadStatus, ivDownload, video, this);

        // Exactly one listener is chosen below; the Pivotshare sign-in check that follows may
        // still replace it.
        View.OnClickListener playButtonClickListener = null;

        // Unlocked means purchased, or product id "0" or "Free", and also playable. Example:
        // product "Free", not purchased, playable takes this branch and hides the preview badge.
        if ((video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free")) && video.isPlayable()) {
            previewRL.setVisibility(View.GONE);
            isUnLock = true;
            // A downloaded item plays directly through playVideo, or opens the viewer for a PDF.
            // Otherwise a YouTube-sourced item opens YouTubeFragment with its source id, and
            // everything else plays from time "0".
            playButtonClickListener = downloadStatus == DownloadStatus.DOWNLOADED ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("BRIDENO", "playButton Main Video Clicked!");
                    if (video.isPdfFile()) {
                        PDFViewerFragment.open(video);
                    } else {
                        playVideo(video, "0");
                    }
                }
            } : new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.d("BRIDENO", "playButton Main Video Clicked!");
                    if (video.isPdfFile()) {
                        PDFViewerFragment.open(video);
                    } else if(video.getDataSource().equals("YouTube")){
                        YouTubeFragment fragment = new YouTubeFragment();
                        fragment.setVideoId(video.getSourceId());
                        FullScreenNavigator.open(fragment, "YouTubeFragment");
                    }
                    else {
                        playVideo(video, "0");
                    }

                }
            };

        } else {
            // Locked branch. Without any preview, the icon group is shown: a non-playable item
            // gets a hidden play button with a no-op click, and a playable one opens the purchase
            // screen. With a preview, the badge is shown and handled in onClick, the icons are
            // hidden, and the play button opens the purchase screen for this video.
            isUnLock = false;
            if (!video.hasPreviewVideo() && video.getPivotsharePreviewVideoUrl().isEmpty()) {
                if (group_icon_menu != null) {
                    group_icon_menu.setVisibility(View.VISIBLE);
                }
                if(!video.isPlayable()){
                    previewRL.setVisibility(View.GONE);
                    // playButton was assigned in setupPlayButton earlier in this method, which is
                    // why that call comes first.
                    playButton.setVisibility(View.GONE);

                    playButtonClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // do nothing
                        }
                    };
                }else {
                    playButtonClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                        }
                    };
                }

            } else {
                if (group_icon_menu != null) {
                    group_icon_menu.setVisibility(View.GONE);
                }
                previewRL.setVisibility(View.VISIBLE);
                previewRL.setOnClickListener(this);

                playButtonClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
                    }
                };
            }

        }
        // Pivotshare
        if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn() && video.isPurchased()) {
            // On Pivotshare a purchased video still requires sign-in, so this listener replaces
            // whatever was chosen above for a signed-out user.
            playButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.forceUseSignUpBeforeWatchVideo();
                }
            };

        }


        playButton.setOnClickListener(playButtonClickListener);

        // Removes itself on the first layout pass and does nothing else.
        fullScreenPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fullScreenPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        // Runs only when a handler exists; an override of createIconGroupHandler returning null
        // skips the watchlist, favourite and schedule setup.
        if (iconGroupHandler != null) {
            handleIconGroup(video);
            iconGroupHandler.setupWidthIconGroupThumbnail(getResources(), ivDownload);
        }

    }

    /**
     * Hides an empty title; otherwise shows it trimmed, with font style 4. Taps are routed to
     * onClick by view id.
     */
    private void setupTitleView(TextView title, Video video) {
        String shortTitle = video.getTitle();
        if (TextUtils.isEmpty(shortTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setTextColor(descriptionFontHEX);
            title.setText(shortTitle.trim());
            title.setOnClickListener(this);
            FontHandler.setupFont(title, 4);
        }
    }

    /**
     * PDFs, mp3 filenames and "post" items get an icon instead of the player setup: a volume icon
     * for playable mp3, a book icon for other playable items, or no button when not playable.
     * Example: a playable "talk.mp3" shows the volume icon.
     */
    protected void setupPlayButton(final Video video) {
        playButton = fullScreenPreview.findViewById(R.id.play_button2);
        playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        playButton.setVisibility(View.VISIBLE);
        if (video.isPdfFile() || video.getOriginalFilename().endsWith(".mp3") || video.getType().equals("post")) {
            if (video.isPlayable()){
                if (!video.getOriginalFilename().endsWith(".mp3")) {
                    playButton.setImageResource(R.drawable.ic_book_outlines);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    playButton.setImageResource(R.drawable.ic_volume);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                playButton.setVisibility(View.GONE);
            }
        } else {
            // Only items that are not PDF, mp3 or "post" reach the subclass video setup.
            setupForVideo(video);
        }
    }

    protected abstract void setupForVideo(final Video video);

    /**
     * Creates a new quality sheet on each build with this fragment as its listener; the icon click
     * goes to onOptionQualityHandle, which is empty here.
     */
    protected void setupOptionQuality() {
        ImageView option_quality = fullScreenPreview.findViewById(R.id.option_quality);
        option_quality.setOnClickListener(this);
        optionQualityBottomSheet = new OptionQualityBottomSheet();
        optionQualityBottomSheet.setListener(this);

    }

    /**
     * False for "post" items and for filenames ending in .png in any letter case. Example:
     * "Cover.PNG" gives false.
     */
    protected boolean isPlayable(Video video){
        return !video.getType().equals("post") && !video.getOriginalFilename().toLowerCase().endsWith(".png");
    }
    /**
     * Runs only with at least one up-next video: it adds the UP_NEXT tab and fills the adapter
     * after a delay. Tapping an item calls playUpNext with isPlay false.
     */
    private void setupUpNext(final Video video) {

        if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
            upNextAdapter = new UpNextAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX,
                    new UpNextAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Video video2, int pos) {
                            playUpNext(pos, false);
                        }
                    });

            listTabTitle.add(LVATabLayoutDetailVideoState.UP_NEXT);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because by the time the delayed task runs, playUpNext may have
                    // replaced the list or set it to null.
                    if (upNextVideosArray != null && upNextVideosArray.size() > 0)
                        upNextAdapter.setDataSource(upNextVideosArray);
                }
            }, isFirst ? 600 : 100);
        }
    }

    /**
     * Ignores an empty list or an out-of-range position. It then expands the app bar, switches to
     * the chosen video, keeps only the items after it and refreshes the fragment. Example: for [C,
     * D, E], pos 0 leaves [D, E]; pos 2 leaves null, so the list is rebuilt from the tab.
     */
    protected void playUpNext(int pos, boolean isPlay){
        if (upNextVideosArray == null || upNextVideosArray.size() == 0) {
            return;
        }
        if (pos >= upNextVideosArray.size()) {
            return;
        }
        Video videoUpNext = upNextVideosArray.get(pos);
        if (videoUpNext != null) {
            // An unpurchased lock-screen item opens the purchase screen and stops. Other
            // unpurchased items continue, but with isPlay forced to false.
            if(! videoUpNext.isPurchased()){
                if (videoUpNext.isLockScreen()){
                    // show purchase screen
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(videoUpNext);
                    return;
                }
                else{
                    isPlay = false;
                }
            }
            // expand app bar
            AppBarLayout appBarLayout = fullScreenPreview.findViewById(R.id.app_bar_layout);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, false);
            }
            updateVideoId(upNextVideosArray.get(pos));
            // True when at least one item follows pos.
            if (upNextVideosArray.size() - 1 > pos) {
                upNextVideosArray = upNextVideosArray.subList(pos + 1, upNextVideosArray.size());
            } else {
                upNextVideosArray = null;
            }

            resetFragment(isPlay);
        }
    }

    /**
     * Acts only for videos with comments. The comment handler is always created then, but the
     * COMMENT tab (count -1) and an empty adapter exist up front only when writing is allowed.
     * Otherwise they appear in onUpdateComments once comments load.
     */
    private void setupCommentData(Video video) {
        // add Tab
        if (video != null && video.hasComments()) {
            Log.d("VIDAPP", "setUpDetailScreen: " + video.getVideoId());
            commentHandler = new CommentHandler(fullScreenPreview, video, tabLayout, this);
            if (video.canWriteComments()) {
                listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(-1));

                commentsAdapter = new CommentAdapter(null, video);
                commentsAdapter.setListener(commentHandler);
            }
        }
    }

    /**
     * Builds the adapter from the loaded comments, adds COMMENT with the total count if it is
     * missing, and recreates every tab so the new state is sorted in.
     */
    private void setupComments(CommentsRepository comments, LVATabLayout tabLayout, Video video) {
        Log.d("BRIDENO", "setupComments: ");
        commentsAdapter = new CommentAdapter(comments.getComments(), video);
        if (!listTabTitle.contains(LVATabLayoutDetailVideoState.COMMENT)) {
            listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(comments.getTotalComments()));
        }
        tabLayout.removeAllTabs();
        setUpdateTabLayout(tabLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        Video vid = getVideo();
        if(vid == null) return;

        List<Resource> e = getVideo().getResourcesWithoutZipType();
        if(e == null) return;
        for (Resource res : e) {
            if (AudioPlayerImpl.getInstance().isPlaying(res.getResourceId())) {
                return;
            }
        }

    }

    private void handleCloseButton() {
        ivClose = fullScreenPreview.findViewById(R.id.ivClose);
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(this);
    }


    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container, String videoId) {
        return new IconGroupHandler(inflater, container, fullScreenPreview, videoId);
    }

    private void handleIconGroup(Video video) {
        handleWatchlistAndFavouriteButton(video);
        handleScheduleButton(video);
    }

    /**
     * The instance returned by getInstance is not kept by this class.
     */
    private void handleScheduleButton(Video video) {
        ViewGroup contentSchedule = fullScreenPreview.findViewById(R.id.contentSchedule);
        ViewGroup contentCompleted = fullScreenPreview.findViewById(R.id.content_completed);
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), video.getTabId(), contentSchedule, contentCompleted);
    }

    /**
     * Kept in a field so onDestroyView can dispose it.
     */
    private void handleWatchlistAndFavouriteButton(Video video) {
        ViewGroup contentWatchlist = fullScreenPreview.findViewById(R.id.content_watchlist);
        ViewGroup contentFavourite = fullScreenPreview.findViewById(R.id.content_favourite);

        watchlistAndFavoritesHandler = new WatchlistAndFavoritesHandler(video, contentWatchlist, contentFavourite);
    }

    /**
     * Uses the resources excluding zip type, and adds RESOURCE only when there is at least one.
     * The click callbacks read the list again by position, so positions match the order passed to
     * setDataSource.
     */
    public void setupResourcesAdapter(Video video) {

        List<Resource> resourceList = video.getResourcesWithoutZipType();
        if (resourceList != null && resourceList.size() > 0) {
            listTabTitle.add(LVATabLayoutDetailVideoState.RESOURCE);
            BaseResourceAdapter.OnItemClickListener onItemClickListener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onClickPDFListener(int position) {
                    Resource resource = video.getResourcesWithoutZipType().get(position);
                    if (resource != null) {
                        PDFViewerFragment.open(resource);
                    }
                }

                @Override
                public void onPurchaseVideo() {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                }

                @Override
                public void onClickDOCListener(int position) {
                    FullScreenNavigator.open(DocxViewer.newInstance(video.getResourcesWithoutZipType().get(position).getFullUrl(), getVideoId()));
                }

                @Override
                public void onClickEPubListener(int position) {
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), video.getVideoId(),
                            LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()));
                }

                @Override
                public void onClickPhotoListener(int position) {
                    PhotoViewer.open(LVATabUtilities.mainActivity, video, video.getResourcesWithoutZipType().get(position));
                }

                @Override
                public void onClickVideoListener(final Resource resource) {
                    // Video resources open in VideoResourceActivity and then reach the
                    // onClickMovListener hook.
                    VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
                    onClickMovListener(resource);
                }
            };

            resourceAdapter = new RefactorResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX, onItemClickListener, video);
            resourceAdapter.setDataSource(resourceList);
        }
    }

    /**
     * Hook for subclasses; no action here.
     */
    protected void onClickMovListener(Resource resource){
        // nothing
    }

    private void setUpdateTabLayout(LVATabLayout tabLayout) {
            // Replaces the previous listener. The new one is attached before any tab is added, so
            // selecting the first tab already runs it and installs that tab's content.
            if (tabSelectedListener != null) {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            }
            tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int pos = tab.getPosition();
                    // Ignores positions outside listTabTitle.
                    if (pos < 0 || pos >= listTabTitle.size()) return;

                    LVATabLayoutDetailVideoState tabState = listTabTitle.get(pos);
                    // ABOUT shows the item-details view and hides the shared list; any other state
                    // hides that view and shows the list with its adapter.
                    if (tabState == LVATabLayoutDetailVideoState.ABOUT) {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(true);
                        }
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        updateAboutAndChaptersButton(tab.getPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // With no tabs, the strip is hidden; except on Pivotshare, the collapsing header is also
        // pinned.
        if (listTabTitle.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            if(! LVATabUtilities.getDataSource().equals("Pivotshare")) {
                turnOffCollapsingToolbarLayoutScrolling(fullScreenPreview);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Sort tab
            Collections.sort(listTabTitle, new Comparator<LVATabLayoutDetailVideoState>() {
                @Override
                public int compare(LVATabLayoutDetailVideoState tabState1, LVATabLayoutDetailVideoState tabState2) {
                    // Ascending priority: priorities 1 and 3 give -2, so the first state sorts
                    // ahead.
                    return tabState1.getPriority() - tabState2.getPriority();
                }
            });
            for (int i = 0; i < listTabTitle.size(); i++) {
                // Mark the position of the Comment tab
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT) {
                    // Records which index holds the comment tab in the custom tab layout.
                    tabLayout.setPositionSpecialTab(i);
                }

                TabLayout.Tab aTab = tabLayout.newTab();
                aTab.setText(listTabTitle.get(i).getText());
                tabLayout.addTab(aTab);
                // Tab 0 is selected, so the listener shows the first sorted tab's content.
                if (i == 0) {
                    aTab.select();
                }
            }
        }
    }

    /**
     * Uses the description unless it is empty or the literal text "null", in which case the
     * subtitle is used. A segmented view puts ABOUT first; otherwise the web and text about views
     * are hidden.
     */
    private void setupItemDetailsView(Video video) {
        String html = !TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null") ? video.getDescription() : video.getSubtitle();
        itemDetailsViewHandler = ItemDetailsViewHandler.instance(fullScreenPreview, html);
        itemDetailsViewHandler.setupItemDetail(fullScreenPreview, video, itemDetailsView, listTabTitle);
        if (itemDetailsViewHandler.isSegmentItemDetail()) {
            listTabTitle.add(0, LVATabLayoutDetailVideoState.ABOUT);
        } else {
            View webAboutView = fullScreenPreview.findViewById(R.id.web_about_tab);
            if (webAboutView != null) webAboutView.setVisibility(View.GONE);
            NestedScrollView nestedScrollView = fullScreenPreview.findViewById(R.id.nested_text_tab);
            if (nestedScrollView != null) nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds CHAPTER at most once and builds a new adapter. A chapter tap on an unpurchased video
     * opens the purchase screen; otherwise it calls playTo with that chapter's entry time, read
     * from the chapters field at tap time.
     */
    private void setUpdateChapters(int screenHeight, final Video video) {
        // region Setup chapters
        if (chapters != null && chapters.size() > 0) {
            if (!listTabTitle.contains(LVATabLayoutDetailVideoState.CHAPTER)) {
                listTabTitle.add(0, LVATabLayoutDetailVideoState.CHAPTER);
            }
            chapterAdapter = new ChaptersArrayAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(), screenHeight, GetPropertiesApp.getHighlightHEX(), descriptionFontHEX, false,
                    new ChaptersArrayAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Chapter chapter, int pos) {
                            if (! video.isPurchased()) {
                                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                            } else {
                                playTo(chapters.get(pos).getVideoEntryTime(), video);
                            }
                        }
                    });

            chapterAdapter.setDataSource(chapters);
        }
        // endregion
    }

    /**
     * Subclass seek or play starting at a chapter's entry time.
     */
    protected abstract void playTo(String time, Video video);

    /**
     * Callers pass "0" to start from the beginning.
     */
    protected void playVideo(Video video, String time) {
        Utilities.playVideo(video, time);
    }

    /**
     * isPlay is not used here; subclasses may override to act on it.
     */
    protected void resetFragment(boolean isPlay) {
        FullScreenNavigator.refreshFragment(VideoDetailScreen2.this);
    }

    /**
     * Maps the tab position to its state and installs the matching adapter. ABOUT has no case and
     * leaves the adapter unchanged.
     */
    public void updateAboutAndChaptersButton(int position) {
        LVATabLayoutDetailVideoState tabState = listTabTitle.get(position);
        try {
            switch (tabState) {
                case CHAPTER:
                    recyclerView.setAdapter(chapterAdapter);
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case RESOURCE:
                    recyclerView.setAdapter(resourceAdapter);
                    resourceAdapter.notifyDataSetChanged();
                    break;
                case COMMENT:
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                case UP_NEXT:
                    recyclerView.setAdapter(upNextAdapter);
                    upNextAdapter.notifyDataSetChanged();
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // Exceptions from the adapter calls are caught and printed, so a tab switch does not
            // crash the screen; in that case the visibility line is skipped.
            ex.printStackTrace();
        }
    }

    /**
     * Hides the system UI on every resume. For a PDF it marks the download button complete, or
     * registers the button as the download callback under the video's download id. ivDownload must
     * already be set by setUpDetailScreen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utilities.hideSystemUI(getActivity());
        Video video = getVideo();
        if (video != null && video.isPdfFile() && PDFDownloader.getInstance().hasDownloaded(video)) {
            ivDownload.updateCompleted();
        }

        // Set download pdf callback
        if (video != null && video.isPdfFile()) {
            if (PDFDownloader.getInstance().hasDownloaded(video)) {
                ivDownload.updateCompleted();
            } else {
                PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), ivDownload);
            }
        }

        // From here on setupUpNext uses the shorter 100 ms delay.
        isFirst = false;

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onResume();
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    /**
     * Clears the download callbacks and releases the comment, item-details and watchlist handlers
     * before the view goes away.
     */
    @Override
    public void onDestroyView() {
        VideoDownloader.getInstance().setDownloadCallback(null);
        PDFDownloader.getInstance().removeCallback(getVideoId());

        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onDestroy();
        }

        if (watchlistAndFavoritesHandler != null){
            watchlistAndFavoritesHandler.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // When opened from the browse screen, broadcasts favourite and watchlist refreshes on the
        // way back.
        if (getArguments() != null && getArguments().getBoolean("open_detail_video_from_browse_screen")) {
            SendBroadcast.refreshFavourite();
            SendBroadcast.refreshWatchList();
        }

        // Back handling goes to the item-details handler's goBack; without a handler it returns
        // false.
        if (itemDetailsViewHandler != null) {
            return itemDetailsViewHandler.goBack();
        }
        return false;
    }

    @Override
    public void onSelected(String selectedLanguageCode) {
        // Stored in a static field, so the choice outlasts this fragment.
        TrackConstant.displaySubtitleLanguageCode = selectedLanguageCode;
    }

    /**
     * Routes clicks by view id for the views registered with this listener above.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.option_quality:
                onOptionQualityHandle();
                break;
            case R.id.btn_subtitle:
                Video videoSubtitle = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (videoSubtitle != null) {
                    List<File> subtitleFile = videoSubtitle.getSubtitleFile();
                    BottomSheetShowTSubtitleFragment sheetDialogFragment = new BottomSheetShowTSubtitleFragment();
                    sheetDialogFragment.setItems(subtitleFile);
                    sheetDialogFragment.setListener(this);

                    // The sheet is shown through the main activity's fragment manager.
                    if (sheetDialogFragment.isAdded()) return;
                    sheetDialogFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "Show Subtitle list");
                }
                break;
            case R.id.ivClose:
            case R.id.close_button:
                FullScreenNavigator.back();
                break;
            case R.id.fullScreenPreviewVideoTitle:
                if (itemDetailsViewHandler != null) {
                    itemDetailsViewHandler.updateStatusIvExpand();
                }
                break;
            case R.id.previewRL:
                Video videoDetail = getVideo();

                // On Pivotshare the preview badge plays through playVideo from "0"; otherwise it
                // opens PreviewVideoActivity with the preview id and the tab id.
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    playVideo(videoDetail, "0");
                } else {
                    Log.e("VIDAPP", "Preview VideoId is " + videoDetail.getPreviewVideo().getVideoId());
                    if (getActivity() != null) {
                        PreviewVideoActivity.play(getActivity(), "0", videoDetail.getPreviewVideoId(), getTabId());
                    }
                }
                break;
        }
    }

    protected void onOptionQualityHandle(){

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current id under "VideoId", the same key getVideoId reads from the arguments.
        outState.putString("VideoId", getVideoId());

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
        }
    }

    /**
     * Raises the list's bottom padding to the given height; onRevertPaddingBottomForListComment
     * sets it back to 0.
     */
    @Override
    public void onUpdatePaddingBottomForListComment(int height) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), height);
    }

    /**
     * Nothing happens when the repository or its list is null. With an adapter, a zero error type
     * updates the data and any other value shows an error row. Without an adapter (comments not
     * writable), at least one comment is needed to create the adapter and the COMMENT tab.
     */
    @Override
    public void onUpdateComments(CommentsRepository commentsRepository, int positionComments) {
        if (commentsRepository != null && commentsRepository.getComments() != null) {
            Log.d("VIDAPP", "onResponse: " + commentsRepository.getComments().toString());
            if (commentsAdapter != null) {
                if (commentsRepository.getErrorType() == 0) {
                    commentsAdapter.updateData(commentsRepository.getComments());
                } else {
                    commentsAdapter.updateError(new ErrorComment(commentsRepository.getErrorType()));
                }
            } else {
                if (commentsRepository.getComments().size() > 0) {
                    // A screen that had no tabs had its header pinned, so scrolling is turned back
                    // on before the comment tab appears.
                    if(listTabTitle.size() == 0 && ! LVATabUtilities.getDataSource().equals("Pivotshare")) {
                        turnOnCollapsingToolbarLayoutScrolling(fullScreenPreview);
                    }

                    // Setup Comments
                    Video video = getVideo();
                    setupComments(commentsRepository, tabLayout, video);
                }
            }
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int height) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    /**
     * Pins the collapsing header. A height of 0 means the app bar is not laid out yet, so the work
     * waits for the first layout pass and then also tells the item-details handler.
     */
    private void turnOffCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;

        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(true);
                    }
                    turnOffCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOffCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOffCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) return;

        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);

        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Zero scroll flags stop the collapsing toolbar from scrolling, and removing the behavior
        // keeps the app bar from reacting to list scrolls.
        appBarLayoutParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);

        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setBehavior(null);
        appBarLayout.setLayoutParams(coordinatorLayoutParams);
    }

    /**
     * Reverses turnOffCollapsingToolbarLayoutScrolling, also waiting for the first layout pass
     * when the app bar height is still 0.
     */
    private void turnOnCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;

        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(false);
                    }
                    turnOnCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOnCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOnCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) return;

        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);

        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // scroll plus enterAlways lets the header collapse on scroll and reappear as soon as the
        // list scrolls back; a new AppBarLayout.Behavior is attached.
        appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);

        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(coordinatorLayoutParams);
    }

    /**
     * Styles the duration badge with a rounded background and 12-size text.
     */
    private void setupLabelRunningTime(TextView labelRunningTime, Video video) {
        FontHandler.setupFontForRest(labelRunningTime);
        GradientDrawable border = new GradientDrawable();
        border.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        border.setCornerRadius(LVATabUtilities.dpToPx(2.0F));

        labelRunningTime.setTextSize(12);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(border);

        // The badge is shown only for a non-empty entry time other than "00:00", on an item that
        // is not a PDF, an mp3 (any letter case) or a post. Example: "12:34" on a regular video is
        // shown.
        if (!video.getVideoEntryTimeText().equals("00:00") && !video.getVideoEntryTimeText().equals("") && !video.isPdfFile() && !video.getOriginalFilename().toLowerCase().endsWith(".mp3") && !video.getType().equals("post")) {
            labelRunningTime.setText(video.getVideoEntryTimeText());
            labelRunningTime.setVisibility(View.VISIBLE);
        } else {
            labelRunningTime.setVisibility(View.GONE);
        }
    }
}
