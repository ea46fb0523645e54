/*
 * Resolves BrowseResponse entries to the app's cached Video and Tab objects, which
 * LVATabUtilities.vidAppVideos and vidAppTabs hold by id, and builds the BrowseBody request for an
 * item id. The lookup methods try several ids in a fixed order and return null when none matches.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.BrowseResponse;

public class WatchlistAndFavoriteHelper {

    /**
     * When itemType is set, it decides a single direct lookup by itemId. "collection" or "tab",
     * matched whole and case-insensitively, go to tabs, and anything else goes to videos. Only on
     * a miss does it fall to getItem, which retries with the other ids. With no itemType it
     * behaves like getItem.
     */
    public static IItem getItemWithItemIdIsHighPriority(BrowseResponse item) {
            if (TextUtils.isEmpty(item.itemType)) {
                IItem result = getVideo(item);
                return result == null ? getTab(item) : result;
            } else {
                Tab tab;
                Video video;
                if (item.itemType.toLowerCase().matches("collection|tab")) {
                    tab = LVATabUtilities.vidAppTabs.get(item.itemId);
                    if (tab != null) {
                        return tab;
                    }
                } else {
                    video = LVATabUtilities.vidAppVideos.get(item.itemId);
                    if (video != null) {
                        return video;
                    }
                }

                return getItem(item);

            }
    }

    public static IItem getItem(BrowseResponse item) {
        // With no type, a video match wins over a tab; null means neither table has the item.
        if (TextUtils.isEmpty(item.itemType)) {
            IItem result = getVideo(item);
            return result == null ? getTab(item) : result;
        } else {
            if (item.itemType.toLowerCase().matches("collection|tab")) {
                return getTab(item);
            } else {
                return getVideo(item);
            }
        }
    }

    /**
     * Ids are tried in this order: itemId, videoId, then sourceVideoId and sourceItemId converted
     * with Utilities.getVideoIdFromSourceId. The first hit is returned, and a later id is skipped
     * when it is null.
     */
    public static Video getVideo(BrowseResponse item) {
        Video video;
        String id = item.itemId;
        video = LVATabUtilities.vidAppVideos.get(id);
        if (video == null && item.videoId != null) {
            id = item.videoId;
            video = LVATabUtilities.vidAppVideos.get(id);
        }
        if (video == null && item.sourceVideoId != null) {
            id = Utilities.getVideoIdFromSourceId(item.sourceVideoId);
            video = LVATabUtilities.vidAppVideos.get(id);
        }
        if (video == null && item.sourceItemId != null) {
            id = Utilities.getVideoIdFromSourceId(item.sourceItemId);
            video = LVATabUtilities.vidAppVideos.get(id);
        }
        return video;
    }

    /**
     * Tries itemId, then sourceItemId as given, then sourceItemId converted with
     * Utilities.getTabIdFromSourceId.
     */
    public static Tab getTab(BrowseResponse item) {
        Tab tab = null;
        String id = item.itemId;
        tab = LVATabUtilities.vidAppTabs.get(id);
        if (tab == null) {
            id = String.valueOf(item.sourceItemId);
            tab = LVATabUtilities.vidAppTabs.get(id);
        }
        if (tab == null) {
            id = Utilities.getTabIdFromSourceId(item.sourceItemId);
            tab = LVATabUtilities.vidAppTabs.get(id);
        }
        return tab;
    }

    /**
     * Fills the type, data source and source id from the cached video, else from the cached tab;
     * with neither, only itemId and the token are set.
     */
    public static BrowseBody getBody(String itemId, boolean isWatchlist) {
        BrowseBody body = new BrowseBody();
        body.itemId = itemId;
        Video video = LVATabUtilities.vidAppVideos.get(body.itemId);
        if (video != null) {
            body.itemType = video.getType();
            body.dataSource = video.getDataSource();
            body.sourceItemId = video.getSourceId();
            // For this data source on watchlist requests, videoId and sourceVideoId both carry the
            // video's source id. Otherwise videoId is the app's own video id and sourceVideoId
            // stays unset.
            if (LVATabUtilities.getDataSource().equals("VHX") &&
                    isWatchlist) {
                body.videoId = video.getSourceId();
                body.sourceVideoId = video.getSourceId();
            } else {
                body.videoId = video.getVideoId();
            }
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(body.itemId);
            if (tab != null) {
                body.itemType = tab.getType();
                body.dataSource = tab.getDataSource();
                body.sourceItemId = tab.getSourceId();
            }
        }
        // The token is attached only when non-empty and left unset otherwise.
        String accessToken = SharedPreferences.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            body.accessToken = accessToken;
        }
        return body;
    }
}
