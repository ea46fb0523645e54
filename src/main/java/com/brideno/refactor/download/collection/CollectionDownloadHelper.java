package com.brideno.refactor.download.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks a collection and its sub-collections for the items a collection download takes, and asks
 * the user before a collection download starts or is deleted.
 */
public class CollectionDownloadHelper {

    /**
     * The tab itself and every sub-collection found in vidAppTabs, each once.
     */
    public static List<Tab> getAllTabsRecursive(Tab tab) {
        Set<String> seen = new LinkedHashSet<>();
        List<Tab> tabs = new ArrayList<>();
        addTabs(tab, seen, tabs);
        return tabs;
    }

    private static void addTabs(Tab tab, Set<String> seen, List<Tab> tabs) {
        if (tab == null || !seen.add(tab.getTabId())) {
            return;
        }
        tabs.add(tab);
        for (TabItem item : tab.getSortedTabItems()) {
            if (item.isCollection()) {
                addTabs(LVATabUtilities.vidAppTabs.get(item.getChildId()), seen, tabs);
            }
        }
    }

    /**
     * Videos of the collection tree that can be downloaded, in list order, each once.
     */
    public static List<Video> getDownloadableVideos(Tab tab) {
        Map<String, Video> videos = new LinkedHashMap<>();
        for (Tab child : getAllTabsRecursive(tab)) {
            for (TabItem item : child.getSortedTabItems()) {
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                if (!item.isCollection() && video != null && VideoHelper.shouldDisplayDownload(video)) {
                    videos.put(video.getVideoId(), video);
                }
            }
        }
        return new ArrayList<>(videos.values());
    }

    /**
     * MP3 and PDF resources of the collection tree, the kinds a collection download takes.
     */
    public static List<Resource> getDownloadableResources(Tab tab) {
        List<Resource> resources = new ArrayList<>();
        for (Tab child : getAllTabsRecursive(tab)) {
            if (child.getResources() == null) {
                continue;
            }
            for (Resource resource : child.getResources()) {
                if (resource.isMp3() || resource.getType().equals("pdf")) {
                    resources.add(resource);
                }
            }
        }
        return resources;
    }

    public static int getNumberItemTab(Tab tab) {
        return getDownloadableVideos(tab).size();
    }

    /**
     * DOWNLOADING while the collection is queued or any of its videos is on its way, DOWNLOADED
     * when every downloadable video is on disk, PENDING otherwise.
     */
    public static DownloadStatus isDownloadedCollectionRecursive(Tab tab) {
        if (tab == null) {
            return DownloadStatus.UNKNOWN;
        }
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        if (CollectionDownloader.WAITING.equals(preferences.getStatusCollection(tab.getTabId()))) {
            return DownloadStatus.DOWNLOADING;
        }
        List<Video> videos = getDownloadableVideos(tab);
        if (videos.isEmpty()) {
            return DownloadStatus.PENDING;
        }
        boolean all = true;
        for (Video video : videos) {
            if (CollectionDownloader.WAITING.equals(preferences.getStatusVideo(video.getVideoId()))) {
                return DownloadStatus.DOWNLOADING;
            }
            if (VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED) {
                all = false;
            }
        }
        return all ? DownloadStatus.DOWNLOADED : DownloadStatus.PENDING;
    }

    /**
     * Starts the collection download. Offline, it only says so; with the Wi-Fi-only setting and no
     * Wi-Fi, the collection is queued and starts once Wi-Fi is back.
     */
    public static void confirmAndStartDownload(Tab tab) {
        if (tab == null) {
            return;
        }
        if (!LVATabUtilities.isConnected()) {
            ShowDialogMessage.showDialog(
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.no_internet_connection)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.check_connection_and_try_again)),
                    null);
            return;
        }
        if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
            LVATopToast.showPending();
        }
        CollectionDownloader.getInstance().executeDownload(tab);
    }

    public static void confirmAndDeleteDownloaded(final Tab tab) {
        if (tab == null || LVATabUtilities.mainActivity == null) {
            return;
        }
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.yes)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CollectionDownloader.getInstance().deleteDownloaded(tab);
                            }
                        })
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), null)
                .show();
    }
}
