/*
 * Builds the downloads tab list from two sources: the root collections stored in the download
 * preferences, whose tabs must be loaded, and the loaded videos that are on disk and have no
 * stored status. Each item carries a time, and the list is sorted on it in descending order.
 */
package com.brideno.refactor.download.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lists the downloads tab: downloaded (or downloading) collections and the videos downloaded on
 * their own, newest first. Videos fetched for a collection, queued, or downloaded hidden carry a
 * stored status and are left out.
 */
public class GettingAllDownloadItemUseCase extends UseCase<List<TabItem>, Void> {

    @Override
    public Observable<List<TabItem>> buildUseCaseObservable(Void avoid) {
        // Observable.just takes an already built value, so the list is made when
        // buildUseCaseObservable is called, not when something subscribes.
        return Observable.just(getAllTabItems());
    }

    public List<TabItem> getAllTabItems() {
        List<TabItem> items = new ArrayList<>();
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();

        Map<String, ?> roots = preferences.getAllRootDownloadedCollection();
        if (roots != null) {
            for (String tabId : roots.keySet()) {
                // Roots of every status are listed, whether WAITING or DOWNLOADED, but one whose
                // tab is not loaded is skipped.
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab != null) {
                    TabItem item = new TabItem("collection", tabId);
                    item.setTabId(tabId);
                    item.setTitle(tab.getName());
                    item.setTime(preferences.getTimeCreatedRootCollection(tabId));
                    items.add(item);
                }
            }
        }

        // Iterates over a copy of the video map's values.
        for (Video video : new ArrayList<>(LVATabUtilities.vidAppVideos.values())) {
            if (!TextUtils.isEmpty(preferences.getStatusVideo(video.getVideoId()))
                    || VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED) {
                continue;
            }
            TabItem item = new TabItem("video", video.getVideoId());
            item.setTabId(video.getTabId());
            item.setTitle(video.getTitle());
            item.setTime((int) getDownloadedTime(video));
            items.add(item);
        }

        // Descending by time; for example, times 9 and 5 put the 9 item first.
        Collections.sort(items, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem a, TabItem b) {
                return Integer.compare(b.getTime(), a.getTime());
            }
        });
        return items;
    }

    /**
     * When the file was written, in the same unit as the collections' creation time.
     */
    private static long getDownloadedTime(Video video) {
        String path = VideoHelper.getUrlDownloadVideo(video);
        // PDF videos with no video path fall back to their PDF storage path. With no path the time
        // is 0, and File.lastModified also returns 0 for a missing file.
        if (TextUtils.isEmpty(path) && video.isPdfFile()) {
            path = Config.getPathStorageDownloadedPdf(video.getVideoId());
        }
        return TextUtils.isEmpty(path) ? 0 : new File(path).lastModified();
    }
}
