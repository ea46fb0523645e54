/*
 * Base fragment for the video detail screen. After the view is created it looks up the Video named
 * by the "VideoId" argument in the shared video map and creates a VideoDetailScreenPresenter that
 * reports back through this class. If the video is already loaded it builds the screen at once; if
 * not, it shows the loading view and retries the lookup when a broadcast arrives. setupView places
 * the center content, inflated separately in onCreateViewChildView, either in a plain scroll
 * container or above a tab bar with a pager, and then shows action icons that depend on feature
 * flags and on whether the video is live. Subclasses supply the loading view and the outer layout
 * binding, and onDestroyView releases the presenter and the icon views.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lesweat.R;
import com.brideno.V2Refactor.base.BaseVideoVideoDataBindingFragment;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.V2ResourceAdapter;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.databinding.FragmentV2ContentVideoDetailBinding;
import com.brideno.core.databinding.V2ContentVideoDetailBinding;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

public abstract class BaseVideoDataDetailScreen<T extends ViewDataBinding> extends BaseVideoVideoDataBindingFragment<T> implements VideoDetailScreenPresenter.Callback, DownloadProgressBar.DeleteVideo {
    /**
     * Set by onSetupSubTitle from the presenter; it stays empty until the first call.
     */
    protected String nextVideoId = "";
    protected VideoDetailScreenPresenter presenter;
    protected V2ContentVideoDetailBinding centerContentBinding;
    /**
     * Stays null while the video is missing from the shared map; the broadcast handler fills it in
     * and builds the view once the lookup succeeds.
     */
    private Video video;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        video = LVATabUtilities.vidAppVideos.get(getVideoId());
        presenter = new VideoDetailScreenPresenter();
        // The callback must be registered before setupView runs, because the presenter reports
        // subtitle and tab events back to this fragment.
        presenter.setCallback(this);
        if (video != null) {
            hideLoadingView();
            setupView(video, savedInstanceState);
        } else {
            showLoadingView();
        }

    }

    @Override
    protected void onCreateViewChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStateFeature) {
        super.onCreateViewChildView(inflater, container, savedInstanceStateFeature);
        // Inflated without being attached, because setupView later adds its root to one of two
        // containers depending on whether there are tabs.
        centerContentBinding = DataBindingUtil.inflate(inflater, R.layout.v2_content_video_detail, container, false);
    }

    @Override
    protected void addBroadcastActions(IntentFilter intentFilter) {
        super.addBroadcastActions(intentFilter);
        // Registers the completed-workout action so that onReceiveFormBroadcast can update the
        // mark-as-complete icon.
        intentFilter.addAction("com.brideno.core.complete_past_workout");
    }

    protected abstract void hideLoadingView();

    protected abstract void showLoadingView();

    protected abstract FragmentV2ContentVideoDetailBinding getContentBinding();

    protected void setupView(Video video, Bundle savedInstanceStateCurrentOS) {
        // Without a context the fragment is not attached, so nothing is built and the bindings are
        // left unchanged.
        if (getContext() == null) return;
        getCenterContentBinding().titleVideo.setText(video.getTitle());
        // The tab list and the pager adapter are read from the presenter only after this call has
        // been given the views it works with.
        presenter.setupTabLayout(video, getChildFragmentManager(), getCenterContentBinding().descriptionWebview, getCenterContentBinding().tvExpandDescription, binding.getRoot(), getContentBinding().tabLayout);
        List<LVATabLayoutDetailVideoState> listTabTitle = presenter.getListTabTitle();
        // With no tabs, the center content goes into the plain scroll container and the tabbed
        // layout is hidden; otherwise it goes into the collapsing toolbar above the tabs. In both
        // cases the root is added to exactly one parent.
        if (listTabTitle == null || listTabTitle.isEmpty()) {
            getContentBinding().scrollView.setVisibility(View.GONE);
            getContentBinding().contentScroll.setVisibility(View.VISIBLE);
            getContentBinding().contentScroll.addView(getCenterContentBinding().getRoot());
        } else {
            getContentBinding().scrollView.setVisibility(View.VISIBLE);
            getContentBinding().contentScroll.setVisibility(View.GONE);
            getContentBinding().collapsingToolbarLayout.addView(getCenterContentBinding().getRoot());
            for (int i = 0; i < listTabTitle.size(); i++) {
                // The index of the comment tab is given to the tab layout as its special position;
                // for example, tabs [Up Next, Comment] mark index 1.
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT)
                    getContentBinding().tabLayout.setPositionSpecialTab(i);
                TabLayout.Tab tab = getContentBinding().tabLayout.newTab();
                tab.setText(listTabTitle.get(i).getText());
                getContentBinding().tabLayout.addTab(tab);
                // Only the first tab is selected during setup.
                if (i == 0)
                    tab.select();
            }
            getContentBinding().viewPager.setAdapter(presenter.getAdapter());
            // Links the tab bar to the pager, so switching tabs moves the pager and swiping the
            // pager changes the selected tab.
            getContentBinding().tabLayout.setupWithViewPager(getContentBinding().viewPager);
        }
        // A live video keeps only the schedule button, left-aligned, and hides the favourite,
        // complete, watchlist, playlist and download icons.
        if (VideoHelper.isLiveVideo(video)) {
            getCenterContentBinding().ivFavourites.setVisibility(View.GONE);
            getCenterContentBinding().ivMarkAsComplete.setVisibility(View.GONE);
            getCenterContentBinding().ivWatchList.setVisibility(View.GONE);
            getCenterContentBinding().ivPlaylist.setVisibility(View.GONE);
            getCenterContentBinding().ivDownload.setVisibility(View.GONE);
            getCenterContentBinding().ivAddToSchedule.setVisibility(View.VISIBLE);
            getCenterContentBinding().ivAddToSchedule.setGravity(Gravity.START);
            getCenterContentBinding().ivAddToSchedule.setOnClickListener(this);
            TextView textView = getCenterContentBinding().ivAddToSchedule.getTextView();
            if (textView != null) {
                int width = Helper.getWidthText(textView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCenterContentBinding().ivAddToSchedule.getLayoutParams();
                // Setting weight to 0 stops the button from sharing the row's width, so the
                // explicit width takes effect; for example, a label measured at 120 px gives a
                // width of 123.
                layoutParams.weight = 0;
                layoutParams.width = width + 3;
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.horizontal_padding_item);
            }
        } else {
            setupGroupIcon(video);
        }
    }

    /**
     * Decides which action icons appear for a video that is not live, and primes the visible ones
     * with that video's current state through autoCheck.
     */
    protected void setupGroupIcon(Video video) {
        // The schedule and mark-as-complete icons appear only when scheduling and tracking are
        // supported, and each then needs its own feature condition.
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            if (ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                getCenterContentBinding().ivAddToSchedule.setVisibility(View.VISIBLE);
            } else {
                getCenterContentBinding().ivAddToSchedule.setVisibility(View.GONE);
            }
            if (ConditionUsingFeature.displayMarkAsCompleteOnVideoDetail(video)) {
                getCenterContentBinding().ivMarkAsComplete.setVisibility(View.VISIBLE);
                getCenterContentBinding().ivMarkAsComplete.autoCheck(video);
            } else {
                getCenterContentBinding().ivMarkAsComplete.setVisibility(View.GONE);
            }
        } else {
            getCenterContentBinding().ivMarkAsComplete.setVisibility(View.GONE);
            getCenterContentBinding().ivAddToSchedule.setVisibility(View.GONE);
        }
        // The click listener is attached even when the schedule button is hidden.
        getCenterContentBinding().ivAddToSchedule.setOnClickListener(this);
        if (video.hasResource()) {
            getCenterContentBinding().titleResource.setVisibility(View.VISIBLE);
            getCenterContentBinding().listResource.setVisibility(View.VISIBLE);
            setupResources(video);
        } else {
            getCenterContentBinding().titleResource.setVisibility(View.GONE);
            getCenterContentBinding().listResource.setVisibility(View.GONE);
        }
        if (ConditionUsingFeature.displayFavoriteVideoDetail(video.getVideoId())) {
            getCenterContentBinding().ivFavourites.setVisibility(View.VISIBLE);
            getCenterContentBinding().ivFavourites.autoCheck(video);
        } else {
            getCenterContentBinding().ivFavourites.setVisibility(View.GONE);
        }
        // The watchlist slot shows at most one icon: the playlist icon when custom playlists are
        // enabled, otherwise the watchlist icon.
        if (ConditionUsingFeature.displayWatchListOnVideoDetail(video)) {
            if (GetPropertiesApp.isShowMyLibraryCustomPlaylists()) {
                getCenterContentBinding().ivPlaylist.autoCheck(video);
                getCenterContentBinding().ivPlaylist.setVisibility(View.VISIBLE);
                getCenterContentBinding().ivWatchList.setVisibility(View.GONE);
            } else {
                getCenterContentBinding().ivWatchList.autoCheck(video);
                getCenterContentBinding().ivWatchList.setVisibility(View.VISIBLE);
                getCenterContentBinding().ivPlaylist.setVisibility(View.GONE);
            }
        } else {
            getCenterContentBinding().ivWatchList.setVisibility(View.GONE);
            getCenterContentBinding().ivPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void deletedVideo(Video video) {

    }

    @Override
    public void onDestroyView() {
        // The presenter and the icons are released before the superclass destroys the view, while
        // the bindings can still be reached.
        if (presenter != null)
            presenter.dispose();
        V2ContentVideoDetailBinding centerContentBinding = getCenterContentBinding();
        if (centerContentBinding != null) {
            centerContentBinding.ivMarkAsComplete.dispose();
            centerContentBinding.ivFavourites.dispose();
            centerContentBinding.ivWatchList.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Returns an empty id when there are no arguments, and null when the arguments have no
     * "VideoId" entry.
     */
    protected String getVideoId() {
        return getArguments() == null ? "" : getArguments().getString("VideoId");
    }

    @Override
    public void onClick(View view) {
        // Either close button goes back through the host activity, or through FullScreenNavigator
        // when the fragment has no activity.
        if (view.getId() == R.id.close_button || view.getId() == R.id.close_button_2) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            } else {
                FullScreenNavigator.back();
            }
        } else if (view.getId() == R.id.ivAddToSchedule) {
            // Scheduling opens only after the video has loaded.
            if (video != null) {
                FullScreenNavigator.open(CalendarScheduleFragment.newInstance(video), "CalendarScheduleFragment");
            }
        }
    }


    /**
     * Fills the resource list with every resource of the video except zip files. Each click
     * handler looks up its row by position in a freshly fetched copy of that same filtered list,
     * so the positions match the adapter's data.
     */
    public void setupResources(Video video) {
        getCenterContentBinding().titleResource.setText(Utilities.getVideoDetailsScreenResourcesLabel());
        List<Resource> resourceList = video.getResourcesWithoutZipType();
        // When there is no resource left after filtering, no adapter or divider is attached.
        if (resourceList != null && resourceList.size() > 0) {
            BaseResourceAdapter.OnItemClickListener onItemClickListener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onPurchaseVideo() {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                }

                @Override
                public void onClickPDFListener(int position) {
                    Resource resource = video.getResourcesWithoutZipType().get(position);
                    if (resource != null)
                        PDFViewerFragment.open(resource);
                }

                @Override
                public void onClickPhotoListener(int position) {
                    PhotoViewer.open(LVATabUtilities.mainActivity, video, video.getResourcesWithoutZipType().get(position));
                }

                @Override
                public void onClickEPubListener(int position) {
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(BaseVideoDataDetailScreen.this.getActivity(), video.getVideoId(), LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()));
                }

                @Override
                public void onClickDOCListener(int position) {
                    FullScreenNavigator.open(DocxViewer.newInstance(video.getResourcesWithoutZipType().get(position).getFullUrl(), BaseVideoDataDetailScreen.this.getVideoId()));
                }

                @Override
                public void onClickVideoListener(Resource resource) {
                    VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
                }
            };
            V2ResourceAdapter adapter = new V2ResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),
                    GetPropertiesApp.getTextNormal(), onItemClickListener, video);
            adapter.setDataSource(resourceList);
            getCenterContentBinding().listResource.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Spaces the rows by the shared item padding converted from dp to pixels.
            getCenterContentBinding().listResource.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, 0, 1));
            getCenterContentBinding().listResource.setAdapter(adapter);
        }
    }

    /**
     * Handles three cases. A completed-workout broadcast updates the mark-as-complete icon, but
     * only for this video and only when it carries a non-empty date. The null-video action retries
     * the lookup only while the video is missing. Any other action either retries the lookup or,
     * when the video is already loaded, refreshes the whole fragment through FullScreenNavigator.
     */
    @Override
    public void onReceiveFormBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.brideno.core.complete_past_workout")) {
            String videoId = intent.getStringExtra("VideoId");
            if (videoId != null && videoId.equals(getVideoId())) {
                String dateString = intent.getStringExtra("date_string");
                if (!TextUtils.isEmpty(dateString)) {
                    getCenterContentBinding().ivMarkAsComplete.onCompletePreviously(videoId, dateString);
                }
            }
        } else if (action.equals("error_null_video_action")) {
            if (video == null) {
                video = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (video != null) {
                    // The fragment arguments are passed where setupView expects saved state.
                    setupView(video, getArguments());
                }
            }
        } else {
            if (video == null) {
                video = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (video != null) {
                    setupView(video, getArguments());
                }
            } else {
                // An already-built screen is rebuilt by refreshing the fragment instead of calling
                // setupView again, which would add the center content to a second parent.
                FullScreenNavigator.refreshFragment(this);
            }
        }
    }

    @Override
    public void onSetupSubTitle(String currentTabTitle, Video currentVideo, String nextVideoId) {
        // Stores the id of the next video for use by subclasses, then builds the subtitle line
        // from the current video.
        this.nextVideoId = nextVideoId;
        String instructor = VideoHelper.getTextSubTitleV2(currentVideo);
        String duration = VideoHelper.getTimeMinutesV2(currentVideo);
        // Builds "instructor • duration • tab". For example, "Coach", "20 min" and "Up Next" give
        // "Coach • 20 min • Up Next". An empty duration or tab title is left out together with its
        // separator, and the duration gets no separator when no instructor text comes before it.
        SpannableStringBuilder subtitle = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(instructor)) {
            subtitle.append(instructor);
        }
        if (!TextUtils.isEmpty(duration)) {
            if (subtitle.length() > 0)
                subtitle.append(" • ");
            subtitle.append(duration);
        }
        if (!TextUtils.isEmpty(currentTabTitle)) {
            subtitle.append(" • ");
            subtitle.append(currentTabTitle);
        }
        // The subtitle icon is placed at the start of the text, and every compound drawable that
        // is not null is then tinted with the primary item color using SRC_IN.
        getCenterContentBinding().subtitleVideo.setCompoundDrawablesWithIntrinsicBounds(VideoHelper.getIconSubTitleV2(currentVideo), 0, 0, 0);
        getCenterContentBinding().subtitleVideo.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._3sdp));
        getCenterContentBinding().subtitleVideo.setText(subtitle.toString());
        Drawable[] drawables = getCenterContentBinding().subtitleVideo.getCompoundDrawables();
        if (drawables != null && drawables.length > 0) {
            for (Drawable drawable : drawables) {
                if (drawable != null)
                    drawable.setColorFilter(new PorterDuffColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Subclasses can override this to supply a different center binding; setupView and
     * onDestroyView both use it.
     */
    protected V2ContentVideoDetailBinding getCenterContentBinding() {
        return centerContentBinding;
    }
}
