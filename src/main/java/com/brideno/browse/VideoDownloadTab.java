/*
 * Lists downloaded videos and collections. setupDataSource runs GettingAllDownloadItemUseCase and
 * feeds the items it emits into the adapter, or shows the empty state when none come back or the
 * load fails. The nested adapter deletes downloads and opens each item's action sheet.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoHelper;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * Downloads tab listing downloaded videos and collections; reloads on the "action_download"
 * broadcast.
 */
public class VideoDownloadTab extends BaseDownloadsFragment {

    /**
     * This is the load in progress, kept so that a new load or the view's teardown can dispose it.
     */
    private GettingAllDownloadItemUseCase useCase;

    /**
     * The arguments are an empty Bundle, so this instance carries no tab id.
     */
    public static BaseDownloadsFragment newInstance() {
        BaseDownloadsFragment fragment = new VideoDownloadTab();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
        return new DownloadedVideoAdapter(inflater, tab);
    }

    @Override
    protected void setupDataSource() {
        super.setupDataSource();
        // Any earlier load is disposed first, so two observers never both write into the adapter
        // when setupDataSource runs again.
        if (useCase != null) {
            useCase.dispose();
        }
        useCase = new GettingAllDownloadItemUseCase();
        useCase.execute(new DisposableObserver<List<TabItem>>() {
            @Override
            public void onNext(List<TabItem> list) {
                // A non-empty list replaces the adapter's data. An empty one leaves the adapter as
                // it was and shows the empty state, but only while the view still exists.
                if (list.size() > 0) {
                    recyclerVideo.setVisibility(View.VISIBLE);
                    adapter.setDataSource(list);
                } else if (isAdded() && getView() != null) {
                    showNoVideo(getView());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAdded() && getView() != null) {
                    showNoVideo(getView());
                }
                hideProgressBar();
            }

            // The spinner is hidden on completion or on error, not in onNext, so it stays up until
            // the load ends.
            @Override
            public void onComplete() {
                hideProgressBar();
            }
        }, null);
    }

    @Override
    protected String getActionDownloadKey() {
        return "action_download";
    }

    @Override
    public void onDestroyView() {
        // The load is disposed before the base teardown, so no later emission reaches views that
        // are being destroyed.
        if (useCase != null) {
            useCase.dispose();
            useCase = null;
        }
        super.onDestroyView();
    }

    /**
     * Delete removes the video's file, or every download of a collection; more opens the item's
     * action sheet.
     */
    static class DownloadedVideoAdapter extends BaseDownloadedVideoAdapter {

        DownloadedVideoAdapter(LayoutInflater inflater, Tab tab) {
            super(inflater, tab, 3, true);
        }

        @Override
        public String getTemplateName() {
            // A null tab gives an empty template name rather than null.
            return tab != null ? tab.getTemplateName() : "";
        }

        @Override
        protected void detectResource(TabItem tabItem, int position) {
            // For a collection row, every download of the collection goes through
            // CollectionDownloader; a single video goes through VideoHelper. A row whose tab or
            // video is null does nothing.
            if (tabItem.isCollection()) {
                Tab collection = tabItem.getTab();
                if (collection != null) {
                    CollectionDownloader.getInstance().deleteDownloaded(collection);
                }
            } else {
                Video video = tabItem.getVideo();
                if (video != null) {
                    VideoHelper.delete(video);
                }
            }
        }

        @Override
        protected void moreResource(TabItem tabItem, int position) {
            // Which sheet opens depends only on whether the row is a collection, and both sheets
            // are built from the row's child id.
            BaseActionMoreBottomSheet sheet = tabItem.isCollection()
                    ? BaseActionMoreBottomSheet.instanceCollectionSheet(tabItem.getChildId())
                    : BaseActionMoreBottomSheet.instanceUpNextSheet(tabItem.getChildId());
            // The sheet is shown on the main activity's fragment manager held in LVATabUtilities,
            // not on this fragment's.
            sheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "DownloadMoreSheet");
        }
    }
}
