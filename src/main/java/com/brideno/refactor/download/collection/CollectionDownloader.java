/*
 * Runs a stored queue of collection downloads, one item at a time. executeDownload marks the root
 * and each item that is not yet on disk as WAITING, then calls downloadNext. downloadNext takes
 * the oldest WAITING root whose tab is loaded, finds its first WAITING item, holds it in
 * currentItem and hands it to the video, MP3 or PDF downloader. onVideoDownloaded and
 * onResourceDownloaded rewrite the item's stored status, and onItemFinished then either pauses the
 * queue or moves it on. Cancel and delete clear the stored statuses and stop the running item.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Downloads whole collections, one item at a time. The queue lives in DownloadSharePreferences, so
 * it survives a restart: a queued collection and its items carry "waiting", items fetched for a
 * collection carry "collection", a finished collection "downloaded". Results come back through
 * LVADownloadManager.
 */
public class CollectionDownloader {
    /**
     * downloadNext and findNextWaiting act only on WAITING. isCollectionStatus treats WAITING and
     * COLLECTION as belonging to a collection, so cancelDownload clears both; DOWNLOADED is set
     * only on a root.
     */
    static final String WAITING = "waiting";
    static final String COLLECTION = "collection";
    static final String DOWNLOADED = "downloaded";

    /**
     * Created on the first getInstance call and never reset in this class, so currentItem is
     * shared by every caller.
     */
    private static CollectionDownloader instance;

    /**
     * The item being fetched for a collection, or null when none is.
     */
    private IParamDownload currentItem;

    private CollectionDownloader() {
    }

    public static CollectionDownloader getInstance() {
        if (instance == null) {
            instance = new CollectionDownloader();
        }
        return instance;
    }

    private DownloadSharePreferences preferences() {
        return DownloadSharePreferences.getInstance();
    }

    public DownloadStatus getDownloadStatus(Tab tab) {
        return CollectionDownloadHelper.isDownloadedCollectionRecursive(tab);
    }

    /**
     * Queues every item of the collection tree that is not on disk yet and starts the queue.
     */
    public void executeDownload(Tab tab) {
        if (tab == null) {
            return;
        }
        // getQueuedCollections orders roots by their stored creation time, and only a WAITING
        // collection status makes downloadNext consider the root at all.
        preferences().addRootCollection(tab.getTabId());
        preferences().addPendingCollections(tab.getTabId(), WAITING);
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(tab)) {
            String id = video.getVideoId();
            // An item that is already on disk but has no stored status is tagged COLLECTION, which
            // keeps it out of the single videos in the downloads list. An item that already has a
            // status, for instance one queued by another collection, keeps that status.
            if (VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED) {
                preferences().addPendingVideos(id, WAITING);
            } else if (TextUtils.isEmpty(preferences().getStatusVideo(id))) {
                preferences().addPendingVideos(id, COLLECTION);
            }
        }
        for (Resource resource : CollectionDownloadHelper.getDownloadableResources(tab)) {
            String id = resource.getResourceId();
            if (!getDownloader(resource).hasDownloaded(resource)) {
                preferences().addPendingResource(id, WAITING);
            } else if (TextUtils.isEmpty(preferences().getStatusResource(id))) {
                preferences().addPendingResource(id, COLLECTION);
            }
        }
        Utilities.reloadDownloadFragment();
        // If another item is running, downloadNext returns at once and this collection waits its
        // turn in creation order.
        downloadNext();
    }

    /**
     * Resumes the queue, e.g. after the start or when the network is back.
     */
    public void autoDownloadPendingCollection() {
        downloadNext();
    }

    private boolean canDownloadNow() {
        if (!LVATabUtilities.isConnected()) {
            return false;
        }
        // A connection is required, and a wifi connection too when the wifi-only setting is on.
        // For example, mobile data with the setting on gives false; mobile data with it off gives
        // true.
        return LVATabUtilities.isConnectedWifi() || !SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context);
    }

    private void downloadNext() {
        // While currentItem is set, only the finish and cancel callbacks move the queue on. The
        // context is needed below for the wifi setting and the reconnect listener.
        if (currentItem != null || LVATabUtilities.context == null) {
            return;
        }
        List<String> roots = getQueuedCollections();
        if (roots.isEmpty()) {
            return;
        }
        if (!canDownloadNow()) {
            // Nothing is dequeued; the stored statuses stay as they are and a reconnect listener
            // is registered.
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
            return;
        }
        for (String rootId : roots) {
            // A collection whose data is not loaded yet stays queued for a later call.
            Tab root = LVATabUtilities.vidAppTabs.get(rootId);
            if (root == null) {
                continue;
            }
            IParamDownload next = findNextWaiting(root);
            if (next == null) {
                // A root with nothing left WAITING is marked DOWNLOADED and reported complete
                // (status 3). The loop then goes on, so one call can close several roots before it
                // starts an item.
                preferences().addPendingCollections(rootId, DOWNLOADED);
                LVADownloadManager.getInstance().triggerDownloaded(root, 3);
                continue;
            }
            // currentItem must be set before start, because start can finish synchronously: an
            // item already on disk calls onVideoDownloaded at once. onItemFinished acts only on
            // the current item, and that nested call then moves on to the next item.
            currentItem = next;
            start(next);
            return;
        }
    }

    /**
     * Queued collections, oldest first.
     */
    private List<String> getQueuedCollections() {
        // Each root key is checked against its collection status, so DOWNLOADED roots stay in the
        // root map, which the downloads tab lists, but are not queued.
        final Map<String, ?> all = preferences().getAllRootDownloadedCollection();
        List<String> roots = new ArrayList<>();
        if (all != null) {
            for (String id : all.keySet()) {
                if (WAITING.equals(preferences().getStatusCollection(id))) {
                    roots.add(id);
                }
            }
        }
        Collections.sort(roots, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Ascending creation time; for example, times 5 and 9 put the root with 5 first.
                // Ties keep the order the map returned, because Collections.sort is stable.
                return Integer.compare(preferences().getTimeCreatedRootCollection(a), preferences().getTimeCreatedRootCollection(b));
            }
        });
        return roots;
    }

    private IParamDownload findNextWaiting(Tab root) {
        // Videos are always tried before resources, each in the helper's order. Items that are
        // done, dropped after a failure or not WAITING are skipped, and null means the tree has
        // nothing left.
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(root)) {
            if (WAITING.equals(preferences().getStatusVideo(video.getVideoId()))) {
                return video;
            }
        }
        for (Resource resource : CollectionDownloadHelper.getDownloadableResources(root)) {
            if (WAITING.equals(preferences().getStatusResource(resource.getResourceId()))) {
                return resource;
            }
        }
        return null;
    }

    private void start(IParamDownload item) {
        if (item instanceof Video) {
            Video video = (Video) item;
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                onVideoDownloaded(video, 3);
            } else {
                VideoDownloader.getInstance().download(video);
            }
        } else {
            Resource resource = (Resource) item;
            if (getDownloader(resource).hasDownloaded(resource)) {
                onResourceDownloaded(resource, 3);
            } else if (!getDownloader(resource).startDownload(resource)
                    && !isDownloading(resource)) {
                onResourceDownloaded(resource, 4);
            }
        }
    }

    private boolean isDownloading(Resource resource) {
        return getDownloader(resource).getDownloadStatus(resource) == DownloadStatus.DOWNLOADING;
    }

    private static BaseHandleDownloader<?> getDownloader(Resource resource) {
        // Every resource that is not MP3 goes to the PDF downloader.
        if (resource.isMp3()) {
            return Mp3Downloader.getInstance();
        }
        return PDFDownloader.getInstance();
    }

    private boolean isCurrent(IParamDownload param, DataDownloadType type) {
        // The kind is compared as well as the id, so a video and a resource with the same id are
        // not confused. For example, a resource callback that carries the running video's id
        // returns false.
        return currentItem != null && param != null
                && currentItem.getDownloadId().equals(param.getDownloadId())
                && (type == DataDownloadType.VIDEO) == (currentItem instanceof Video);
    }

    /**
     * Status codes: 1 connection lost, 2 no space, 3 complete, 4 other failure.
     */
    public void onVideoDownloaded(IParamDownload param, int status) {
        String id = param.getDownloadId();
        // Only items this queue marked WAITING change status. Success (3) turns them into
        // COLLECTION and failure 4 drops their status, while 1 and 2 leave them WAITING to be
        // retried. A single download with no WAITING status is left alone, though onItemFinished
        // still runs.
        boolean waiting = WAITING.equals(preferences().getStatusVideo(id));
        if (status == 3 && waiting) {
            preferences().addPendingVideos(id, COLLECTION);
        } else if (status == 4 && waiting) {
            // This item is given up; the rest of the collection goes on.
            preferences().removeVideo(id);
        }
        onItemFinished(param, DataDownloadType.VIDEO, status);
    }

    public void onResourceDownloaded(IParamDownload param, int status) {
        String id = param.getDownloadId();
        // Same rules as for videos, applied to the resource statuses.
        boolean waiting = WAITING.equals(preferences().getStatusResource(id));
        if (status == 3 && waiting) {
            preferences().addPendingResource(id, COLLECTION);
        } else if (status == 4 && waiting) {
            preferences().removeResource(id);
        }
        onItemFinished(param, DataDownloadType.RESOURCE, status);
    }

    private void onItemFinished(IParamDownload param, DataDownloadType type, int status) {
        // Results for anything other than the running item, such as single downloads, do not move
        // the queue.
        if (!isCurrent(param, type)) {
            return;
        }
        // Cleared before any branch, so that a later downloadNext can start an item.
        currentItem = null;
        if (status == 1) {
            // The item stays queued and the queue goes on when the network is back.
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        } else if (status == 2) {
            // The queue stays as it is until the next start.
            if (LVATabUtilities.mainActivity != null) {
                LVATopToast.showFail();
            }
        } else {
            // Status 3, status 4 and any other code go straight on to the next WAITING item.
            downloadNext();
        }
    }

    public void onCollectionDownloaded(IParamDownload param, int status) {
        Utilities.reloadDownloadFragment();
    }

    public void onVideoCanceled(IParamDownload param) {
        // Only a cancel of the running video frees the slot; its stored status is left as it is.
        if (isCurrent(param, DataDownloadType.VIDEO)) {
            currentItem = null;
            downloadNext();
        }
    }

    /**
     * Stops the collection's download. What is already on disk stays and is listed as single
     * downloads.
     */
    public void cancelDownload(Tab tab) {
        if (tab == null) {
            return;
        }
        // Removing the collection status and the root first takes this tree out of
        // getQueuedCollections, so the final downloadNext moves on to other collections.
        preferences().removeCollection(tab.getTabId());
        preferences().removeRootCollection(tab.getTabId());
        IParamDownload running = null;
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(tab)) {
            // Items on disk lose their stored status here, and the downloads list shows videos
            // with no status as single downloads.
            if (isCollectionStatus(preferences().getStatusVideo(video.getVideoId()))) {
                preferences().removeVideo(video.getVideoId());
            }
            if (isCurrent(video, DataDownloadType.VIDEO)) {
                running = currentItem;
            }
        }
        for (Resource resource : CollectionDownloadHelper.getDownloadableResources(tab)) {
            if (isCollectionStatus(preferences().getStatusResource(resource.getResourceId()))) {
                preferences().removeResource(resource.getResourceId());
            }
            if (isCurrent(resource, DataDownloadType.RESOURCE)) {
                running = currentItem;
            }
        }
        // currentItem is cleared before the cancel, so any cancel callback finds no current item
        // in isCurrent and cannot move the queue forward a second time.
        if (running != null) {
            currentItem = null;
            cancelItem(running);
        }
        Utilities.reloadDownloadFragment();
        Utilities.reloadAudioFragment();
        downloadNext();
    }

    private static boolean isCollectionStatus(String status) {
        return WAITING.equals(status) || COLLECTION.equals(status);
    }

    private void cancelItem(IParamDownload item) {
        if (item instanceof Video) {
            VideoHelper.cancel((Video) item);
        } else if (item instanceof Resource) {
            getDownloader((Resource) item).cancelDownload(item);
        }
    }

    /**
     * Deletes every downloaded item of the collection tree and forgets the collection.
     */
    public void deleteDownloaded(Tab tab) {
        if (tab == null) {
            return;
        }
        // Cancelling first means nothing in the tree is running or queued while its files are
        // deleted.
        cancelDownload(tab);
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(tab)) {
            // Any video that is not PENDING, including DOWNLOADING and UNKNOWN, is passed to
            // VideoHelper.delete.
            if (VideoHelper.getStatusDownload(video) != DownloadStatus.PENDING) {
                VideoHelper.delete(video);
            }
        }
        for (Resource resource : CollectionDownloadHelper.getDownloadableResources(tab)) {
            if (getDownloader(resource).hasDownloaded(resource)) {
                getDownloader(resource).deleteDownloaded(resource);
            }
        }
        Utilities.reloadDownloadFragment();
        Utilities.reloadAudioFragment();
    }

    public void cancelCurrentCollectionDownload() {
        // Stored statuses are kept and downloadNext is not called, so the queue stays paused until
        // something calls it again. currentItem is cleared before the cancel for the same reason
        // as in cancelDownload.
        IParamDownload running = currentItem;
        currentItem = null;
        if (running != null) {
            cancelItem(running);
        }
    }

    public void clearAllCollectionDownload() {
        // Only forgets the running item: nothing is cancelled and the stored statuses stay.
        currentItem = null;
    }
}
