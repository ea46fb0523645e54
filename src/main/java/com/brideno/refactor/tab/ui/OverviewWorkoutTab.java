/*
 * Shows a full-screen detail page for the workout collection tab found in the shared vidAppTabs
 * map by the fragment's tab id: a header with thumbnail, title and expandable description, a grid
 * or list of the tab's items, a list of its PDF resources, and a workout button. If the tab is not
 * in the map yet, a spinner is shown instead. A receiver registered in onViewCreated rebuilds the
 * page on "tab_video_data_completed" and refreshes only the button on "action_download". The
 * button follows the collection's download status: pending starts a download, downloading shows a
 * progress bar that cancels when tapped, and downloaded opens the workout or the purchase screen.
 * Progress is the share of the tab's videos, gathered recursively through child collections, whose
 * status is DOWNLOADED.
 */
package com.brideno.refactor.tab.ui;

import static com.brideno.core.LVAConstants.PADDING_BETWEEN_THE_ITEMS;
import static com.brideno.core.LVATabUtilities.dpToPx;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.getUrlPDF;
import static com.brideno.core.LVATabUtilities.isConnected;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.purchaseScreenAlreadyLoaded;
import static com.brideno.core.LVATabUtilities.vidAppTabs;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static com.brideno.core.Utilities.showPurchaseScreen;
import static com.brideno.core.Utilities.userIsSignedIn;
import static com.brideno.helper.GetPropertiesApp.getColorScheme;
import static com.brideno.helper.GetPropertiesApp.getColorText;
import static com.brideno.refactor.download.collection.CollectionDownloadHelper.confirmAndStartDownload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.json.R;

import com.bumptech.glide.Glide;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.audio.DownloadMp3ProgressBar;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseBroadcastHandler;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.adapter.CollectionDetailsDescriptionDropdownAdapter;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;

public class OverviewWorkoutTab extends BaseCompleteAnimationListenerFragment implements View.OnClickListener{
    /**
     * Built on the first showDialog call and reused after that, so only one error dialog exists
     * per fragment.
     */
    AlertDialog dialog;
    /**
     * Bound in setupWorkoutText. Until then it is null, which is why onProgress checks it before
     * use.
     */
    DownloadMp3ProgressBar progressBar;

    /**
     * Refreshes the page from app-wide broadcasts while the view is alive. Registration and
     * unregistration are tied to onViewCreated and onDestroyView.
     */
    class DownloadedVideoBroadcast extends BaseBroadcastHandler {

        @Override
        protected void onHandleReceive(Intent intent) {

            // Both actions need a tab, so a null result ends the handling without touching the
            // views.
            Tab currentTab = getTab();

            if (currentTab == null) {
                return;
            }

            // A download event only recomputes the button state. A data-complete event rebuilds
            // the whole page, and only while a view exists to rebuild.
            if (intent.getAction().equals("action_download")) {
                setupStatusWorkoutButton(getTab());

            } else if (intent.getAction().equals("tab_video_data_completed")) {
                if (getView() != null) {
                    setupRealView(getView(),getTab());
                }
            }
        }
    }

    /**
     * The id travels in the arguments Bundle under "TabId". The fragment manager keeps those
     * arguments when it recreates the fragment, so a no-arg constructor plus this Bundle is
     * enough.
     */
    public static OverviewWorkoutTab newInstance(String tabId) {

        Bundle args = new Bundle();
        args.putString("TabId", tabId);

        OverviewWorkoutTab fragment = new OverviewWorkoutTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One listener is shared with CollectionResourceAdapter. Each index-based callback fetches the
     * tab again from vidAppTabs by id and uses the position as an index into the tab's full
     * getResources() list.
     */
    private final BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
        @Override
        public void onPurchaseVideo() {
            purchaseButtonClicked();
        }

        @Override
        public void onClickPDFListener(int position) {
            Tab currentTab = vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }

            // A null or empty list, or a position outside 0..size-1, makes the click do nothing
            // instead of throwing.
            if (currentTab.getResources() != null && !currentTab.getResources().isEmpty() && position >= 0 && position < currentTab.getResources().size()) {
                PDFViewerFragment.open(currentTab.getResources().get(position));
            }
        }

        @Override
        public void onClickPhotoListener(int position) {
            Tab currentTab = vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }

            if (currentTab.getResources() != null && !currentTab.getResources().isEmpty() && position >= 0 && position < currentTab.getResources().size()) {
                PhotoViewer.open(getActivity(), currentTab, currentTab.getResources().get(position));
            }
        }

        @Override
        public void onClickEPubListener(int position) {
            Tab currentTab = vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }

            // The resource URL is passed through getUrlPDF. The viewer then gets that URL together
            // with the tab id.
            String epubUrl = getUrlPDF(currentTab.getResources().get(position).getUrl());
            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(),currentTab.getTabId(),epubUrl);
        }

        @Override
        public void onClickDOCListener(int position) {
            Tab currentTab = vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }

            Resource resource = currentTab.getResources().get(position);

            // DOC files open from getFullUrl, unlike the ePub path, which starts from getUrl.
            String urlDOC = resource.getFullUrl();

            FullScreenNavigator.open(DocxViewer.newInstance(urlDOC, currentTab.getTabId()));
        }

        @Override
        public void onClickVideoListener(Resource newResource) {
            // Video clicks hand over the Resource itself, so no tab lookup or index is involved.
            VideoResourceActivity.play(newResource, mainActivity);
        }
    };

    TextView workout;
    private DownloadedVideoBroadcast broadcast;
    private ExpandableTextView expandableView;

    /**
     * Cache of the ids of every video under the tab, filled by writeAllVideoIdsRecursive. An entry
     * is set to "" once it is seen as downloaded. The list is cleared when a new download starts,
     * so the next progress call collects it again.
     */
    private List<String> videoChildrenIds;

    @Override
    public int getLayoutRes() {
        return com.lesweat.R.layout.fragment_overview_workout;
    }

    @Override
    protected void setupView() {

    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    /**
     * Unregisters the receiver before the view goes away, so no broadcast can reach setupRealView
     * or the button views after they are gone.
     */
    @Override
    public void onDestroyView() {
        if (this.broadcast != null) {
            this.broadcast.unregisterBroadcast(getContext());
            // Cleared so a second unregister cannot happen and onViewCreated can register again.
            this.broadcast = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The null check keeps the receiver from being registered twice. onDestroyView unregisters
        // it and clears the field, so a later onViewCreated registers a fresh one.
        if (this.broadcast == null) {
            this.broadcast = new DownloadedVideoBroadcast();
            this.broadcast.registerBroadcast(getContext(), "action_download", "tab_video_data_completed");
        }

        // The tab data may not have arrived yet. In that case the spinner is shown, and the
        // "tab_video_data_completed" broadcast later calls setupRealView.
        Tab currentTab = vidAppTabs.get(getTabId());

        // The toolbar is set up in both cases, so back and more stay usable while waiting. Their
        // taps still do nothing until the tab exists, because onClick returns early.
        setupToolbar(view);

        view.findViewById(R.id.content).setBackgroundColor(getColorScheme());

        if (currentTab == null) {
            setupWaitingView(view);
        } else {
            setupRealView(view, currentTab);
        }
    }

    /**
     * Runs from onViewCreated and again from every data-complete broadcast. Each step therefore
     * rebinds its views from scratch, and the lists drop old decorations before adding new ones.
     */
    private void setupRealView(@NonNull View view, Tab tab) {
        if (tab == null) {
            return;
        }

        // Hides the spinner that setupWaitingView may have shown and reveals the details layout in
        // its place.
        ProgressBar progressBar = view.findViewById(com.lesweat.R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        view.findViewById(com.lesweat.R.id.layout_collection_details).setVisibility(View.VISIBLE);

        view.findViewById(com.lesweat.R.id.content_text).setBackgroundColor(Color.BLACK);
        setupTopHeader(view, tab);

        setupRecyclerView(view, tab);

        // Binds the workout and progressBar fields and applies the current download status. Those
        // fields must be set before any status handler or onProgress call.
        setupWorkoutButton(view,tab);

        setupTitleText(view, tab);

        setupResources(view,tab);

        ((ImageView)view.findViewById(com.lesweat.R.id.more_menu)).setVisibility(View.VISIBLE);
    }

    /**
     * The more menu is hidden so the collection bottom sheet cannot open before the tab exists.
     * The spinner is tinted with the highlight color.
     */
    private void setupWaitingView(@NonNull View view) {
        ((ImageView)view.findViewById(com.lesweat.R.id.more_menu)).setVisibility(View.GONE);
        ProgressBar progressBar = view.findViewById(com.lesweat.R.id.progress_bar);
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
        }

        view.findViewById(com.lesweat.R.id.layout_collection_details).setVisibility(View.GONE);
    }

    /**
     * Shows only resources whose type equals "pdf", ignoring case. For example, resources of types
     * pdf, mp3 and PDF give a two-item list. With no resources, or no PDF among them, the heading
     * and the list are both hidden.
     */
    private void setupResources(View view ,Tab tab) {
        List<Resource> listResource = tab.getResources();

        RecyclerView resourceList = view.findViewById(com.lesweat.R.id.list_resource);
        TextView titleTab = view.findViewById(com.lesweat.R.id.title_tab);

        if (listResource == null || listResource.size() <= 0) {
            titleTab.setVisibility(View.GONE);
            resourceList.setVisibility(View.GONE);
            return;
        }

        List<Resource> listResourcesPDF = new ArrayList<>();

        for (Resource resource : listResource) {
            if (resource.getType().equalsIgnoreCase("pdf")) {
                listResourcesPDF.add(resource);
            }
        }

        if (listResourcesPDF.size() > 0) {

            titleTab.setVisibility(View.VISIBLE);
            resourceList.setVisibility(View.VISIBLE);

            titleTab.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
            titleTab.setAllCaps(false);
            FontHandler.setupFont(titleTab, 4);

            setupListResources(view,listResourcesPDF, resourceList,tab);
        } else {
            titleTab.setVisibility(View.GONE);
            resourceList.setVisibility(View.GONE);
        }
    }

    /** Drops the decorations of an earlier setup, so a rerun does not stack its spacing. */
    private static void removeItemDecorations(RecyclerView list) {
        while (list.getItemDecorationCount() > 0) {
            list.removeItemDecorationAt(0);
        }
    }

    /**
     * A vertical single-column list whose divider has no top spacing. Its other three sides use
     * the shared item padding.
     */
    private void setupListResources(View view, List<Resource> listResource, RecyclerView resourceList,Tab tab) {
        resourceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        removeItemDecorations(resourceList);

        resourceList.addItemDecoration(new DividerItemDecoration(0, dpToPx(PADDING_BETWEEN_THE_ITEMS),
                dpToPx(PADDING_BETWEEN_THE_ITEMS), dpToPx(PADDING_BETWEEN_THE_ITEMS), 1));

        // The adapter gets the filtered PDF list, while the listener's callbacks index into the
        // tab's unfiltered resources.
        CollectionResourceAdapter resourcesListAdapter = new CollectionResourceAdapter(mainActivity.getLayoutInflater(), getColorText(), listener, tab);
        resourcesListAdapter.setDataSource(listResource);
        resourceList.setAdapter(resourcesListAdapter);
    }

    private void setupTitleText(View view, Tab tab) {
        TextView titleText = view.findViewById(com.lesweat.R.id.title_text);
        titleText.setText(tab.getName());
        titleText.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(titleText, 4);
    }

    /**
     * The button background is a 4dp rounded rectangle in the workout-button color, created in
     * code rather than from a drawable resource.
     */
    private void setupWorkoutButton(View view, Tab tab) {
        View workoutButton = view.findViewById(com.lesweat.R.id.workout_button);

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(GetPropertiesApp.getBgWorkoutButton());
        shape.setCornerRadius(dpToPx(4f));
        workoutButton.setBackground(shape);

        view.findViewById(R.id.content).setBackgroundColor(getColorScheme());

        setupWorkoutText(view, tab);
    }

    /**
     * The title and button text are fixed when the dialog is first built. Later calls only swap
     * the message and show the dialog again if it was dismissed.
     */
    private void showDialog(final String message) {
        String default_msg = LVATabUtilities.getLocalizedString(getString(com.lesweat.R.string.error));
        String phrases = LVATabUtilities.getLocalizedString(message);
        String button = LVATabUtilities.getLocalizedString(getString(com.lesweat.R.string.ok));

        if (dialog == null) {
            // Builder.show() creates and displays the dialog in one step, so the isShowing check
            // below is false only on later calls. The null button listener still lets the button
            // close the dialog.
            this.dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(default_msg)
                    .setMessage(phrases)
                    .setPositiveButton(button, null)
                    .show();
        } else {
            this.dialog.setMessage(phrases);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setupWorkoutText(View view, Tab tab) {
        workout = view.findViewById(com.lesweat.R.id.workout_text);
        progressBar = view.findViewById(com.lesweat.R.id.custom_download_progress);
        // Tapping the progress bar goes to onClick, which cancels the running collection download.
        progressBar.setOnClickListener(this);

        FontHandler.setupFont(workout, 11);
        workout.setTextColor(Color.WHITE);

        setupStatusWorkoutButton(tab);
    }

    /**
     * Reads the collection status from the CollectionDownloader singleton. DOWNLOADED, PENDING and
     * DOWNLOADING each rewrite the button text, its click listener and the bar visibility. Any
     * other status leaves all three as they were.
     */
    private void setupStatusWorkoutButton (Tab tab) {
        if (tab == null) {
            return;
        }

        DownloadStatus status = CollectionDownloader.getInstance().getDownloadStatus(tab);

        switch (status) {
            case DOWNLOADED:
                handleDownloadCompleted(tab);
                break;
            case PENDING:
                handleDownloadPending();
                break;
            case DOWNLOADING:
                handleDownloading();
                break;
            default:
                break;
        }
    }

    private void setupToolbar(View view) {
        view.findViewById(com.lesweat.R.id.toolbar_content).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        ImageView back = view.findViewById(com.lesweat.R.id.ic_back);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);

        ImageView more = view.findViewById(com.lesweat.R.id.more_menu);
        more.setOnClickListener(this);
        more.setColorFilter(GetPropertiesApp.getNavBarHighlight());
    }

    /**
     * A null view ends the call. The column count comes from UtilityTablet: more than one gives a
     * grid, otherwise a plain vertical list. The divider is told the same count so its spacing
     * matches the layout.
     */
    private void setupRecyclerView(View view,Tab tab) {
        if (view == null) {
            return;
        }

        RecyclerView listRecycler = view.findViewById(com.lesweat.R.id.list);

        int numberOfColumns = UtilityTablet.calculateNumberOfColumns(view.getResources());

        if (numberOfColumns > 1) {
            listRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), numberOfColumns));
        } else {
            listRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }

        removeItemDecorations(listRecycler);

        listRecycler.addItemDecoration(new DividerItemDecoration(dpToPx(PADDING_BETWEEN_THE_ITEMS),
                dpToPx(PADDING_BETWEEN_THE_ITEMS), dpToPx(PADDING_BETWEEN_THE_ITEMS),
                dpToPx(PADDING_BETWEEN_THE_ITEMS), numberOfColumns));

        listRecycler.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());

        CollectionDetailsDescriptionDropdownAdapter adapter = new CollectionDetailsDescriptionDropdownAdapter(
                LayoutInflater.from(view.getContext()), tab, 0);

        // The items come from tab.getItemList(), the same list that writeAllVideoIdsRecursive
        // walks to find videos.
        adapter.setDataSource(tab.getItemList());
        listRecycler.setAdapter(adapter);
    }

    /**
     * The description is parsed as HTML and starts collapsed each time the header is built. An
     * empty description hides the expandable view entirely.
     */
    private void setupTopHeader(View view,Tab tab) {
        setupThumbnail(tab, (ImageView)view.findViewById(com.lesweat.R.id.thumbnail));


        expandableView = view.findViewById(com.lesweat.R.id.tvExpandDescription);

        if (!TextUtils.isEmpty(tab.getDescription())) {
            expandableView.setText(Html.fromHtml(tab.getDescription()));
            expandableView.setExpand(false);
            expandableView.collapse();
            FontHandler.setupFontForRest(expandableView);
            expandableView.setTextSize(16);
            expandableView.setVisibility(View.VISIBLE);
            expandableView.setTextColor(GetPropertiesApp.getTextNormal());
        } else {
            expandableView.setVisibility(View.GONE);
        }

        TextView title = view.findViewById(R.id.title);
        title.setText(tab.getName());

        FontHandler.setupFontForRest(title);
        title.setTextSize(26);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(GetPropertiesApp.getTextNormal());
    }

    private void setupThumbnail(Tab tab, ImageView thumbnail) {
        // Asks for the "medium" thumbnail. An empty URI hides the image instead of leaving a blank
        // frame.
        String uri = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(uri)) {
            thumbnail.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the load to the fragment's lifecycle, so the request stops
            // when the fragment does.
            Glide.with(this).load(uri).centerCrop().into(thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches by view id. The whole method is skipped when the tab is missing from vidAppTabs,
     * and that includes the back button.
     */
    @Override
    public void onClick(View v) {
        Tab currentTab = vidAppTabs.get(getTabId());

        if (currentTab == null) {
            return;
        }

        switch (v.getId()) {
            case com.lesweat.R.id.ic_back:
                FullScreenNavigator.back();
                break;
            case com.lesweat.R.id.more_menu:
                // The bottom sheet receives only the tab id, and it is shown through the main
                // activity's fragment manager.
                CollectionBottomSheet.instanceCollectionSheet(getTabId()).show(mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                break;
            case com.lesweat.R.id.custom_download_progress:
                CollectionDownloader.getInstance().cancelDownload(currentTab);
                break;

            case com.lesweat.R.id.tvExpandDescription:
                // Toggles the description between expanded and collapsed on each tap.
                if (expandableView.isExpanded()) {
                    expandableView.collapse();
                } else {
                    expandableView.expand();
                }
                String button = v.getResources().getString(com.lesweat.R.string.workout_read_more);

                button = getLocalizedString(button);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * If a purchase screen is already on screen, a back press is sent instead of opening a second
     * one. Otherwise the tab's type and id are sent to the purchase screen.
     */
    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");

        if (purchaseScreenAlreadyLoaded()) {
            mainActivity.onBackPressed();
        } else {
            Tab tabToPurchase = vidAppTabs.get(getTabId());
            if (tabToPurchase == null) {
                return;
            }

            showPurchaseScreen(new ItemToPurchase(tabToPurchase.getType(), tabToPurchase.getTabId()));
        }
    }

    /**
     * The lambda keeps the tab passed in here rather than fetching it again. Signed-in users open
     * the workout by tab id, and everyone else gets the purchase screen. The progress bar is
     * hidden because nothing is downloading.
     */
    private void handleDownloadCompleted(Tab tab) {
        workout.setOnClickListener(v -> {
            if (userIsSignedIn()) {
                FullScreenNavigator.open(WorkoutFragment.newInstance(tab.getTabId()));
            } else {
                showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
            }
        });

        TextView textButton = workout;

        workout.setText(getLocalizedString(textButton
                .getResources()
                .getString(com.lesweat.R.string.start_workout)));

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Labels the button "download". Its click fetches the tab again and, when online, switches the
     * UI to the downloading state before the download starts. When offline, it only shows the
     * no-connection dialog.
     */
    private void handleDownloadPending() {
        TextView textButton = workout;

        textButton.setText(getLocalizedString(textButton
                .getResources()
                .getString(com.lesweat.R.string.download_workout)));

        workout.setOnClickListener(v -> {
            Tab currentTab = vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }

            if (isConnected()) {
                handleDownloading();
                // handleDownloading has just set the bar from getPercentProgress. The bar is then
                // forced to 0, because the new download is about to begin.
                onProgress(0);

                if (videoChildrenIds != null) {
                    // Clearing the cache makes the next getPercentProgress call collect the ids
                    // again from the current tab tree, instead of counting stale "" entries.
                    videoChildrenIds.clear();
                }

                confirmAndStartDownload(currentTab);
            } else {
                showDialog(getString(com.lesweat.R.string.no_internet_connection));
            }
        });

        progressBar.setVisibility(View.GONE);
    }

    /**
     * The text's click listener is removed so a second tap cannot start the download again.
     * Cancelling goes through the progress bar, whose listener was set in setupWorkoutText.
     */
    private void handleDownloading() {
        TextView textButton = workout;

        textButton.setText(getLocalizedString(textButton
                .getResources()
                .getString(com.lesweat.R.string.downloading_workout)));

        textButton.setOnClickListener(null);

        progressBar.setVisibility(View.VISIBLE);
        onProgress(getPercentProgress());
    }

    /**
     * Returns a whole percentage of downloaded videos. For example, with four ids, one already ""
     * and two newly DOWNLOADED, it gives 3/4 = 75. With no ids, 0f/0f is NaN and Math.round(NaN)
     * is 0, so the bar shows 0.
     */
    private int getPercentProgress() {

        float downloadedVideo = 0f;

        if (videoChildrenIds == null) {
            videoChildrenIds = new ArrayList<>();
        }

        // An empty list triggers collection. For a tab with no videos, the tree is walked again on
        // every call.
        if (videoChildrenIds.size() == 0) {
            writeAllVideoIdsRecursive(getTab(), videoChildrenIds);
        }

        if (videoChildrenIds.size() > 0) {

            for (int i = 0; i < videoChildrenIds.size(); i++) {
                String videoId = videoChildrenIds.get(i);

                // ids already seen as downloaded are blanked so they are counted without another lookup
                if (TextUtils.isEmpty(videoId)) {
                    downloadedVideo += 1;
                    continue;
                }

                // Ids missing from vidAppVideos, or whose status is not DOWNLOADED, stay in the
                // list. They count toward the total but not toward the downloaded share.
                Video video = vidAppVideos.get(videoId);

                if (video != null) {
                    DownloadStatus status = VideoHelper.getStatusDownload(video);

                    if (status == DownloadStatus.DOWNLOADED) {
                        // Blanking the id lets later calls skip the status lookup for this video,
                        // while the list keeps its size.
                        videoChildrenIds.set(i, "");
                        downloadedVideo += 1;
                    }
                }
            }
        }

        float count = videoChildrenIds.size();

        return Math.round((downloadedVideo / count) * 100);
    }

    /**
     * Walks the tab tree depth-first. Collection items recurse into their child tab only when it
     * is already in vidAppTabs. Other items add their child id only when that id is found in
     * vidAppVideos. Ids are appended without checking for duplicates, so a video that appears
     * under two branches is counted twice.
     */
    public void writeAllVideoIdsRecursive(Tab rootTab, List<String> videosIds) {
        if (rootTab.hasChildren()) {
            List<TabItem> tabItemList = rootTab.getItemList();

            for (TabItem tabItem : tabItemList) {
                if (tabItem.isCollection()) {

                    Tab currentTab = vidAppTabs.get(tabItem.getChildId());
                    if (currentTab != null) {
                        writeAllVideoIdsRecursive(currentTab, videosIds);
                    }

                } else {
                    Video video = vidAppVideos.get(tabItem.getChildId());
                    if (video != null) {
                        videosIds.add(tabItem.getChildId());
                    }
                }
            }
        }
    }

    /**
     * Does nothing until setupWorkoutText has bound the bar. It is called both from the status
     * handlers and from the download-start path with 0.
     */
    public void onProgress(int progress) {
        if (progressBar != null) {
            progressBar.setValue(progress);
        }
    }

}
