/*
 * Wraps the watchlist calls of BrowseRepository for one screen and reports each outcome to a
 * single Callback, tagged with a type code: 0 for fetching the watchlist, 2 for adding and 3 for
 * removing. Each request looks up the repository for the given item and answers asynchronously, so
 * every response handler checks the callback again before using it. Calling dispose clears that
 * callback, and any response arriving afterwards is then dropped. checkLogin chooses between the
 * premium-confirmation prompt and the purchase options, and the Callback's default methods show
 * either one directly.
 */
package com.brideno.V2Refactor.utilities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WatchlistPresenter {
    /**
     * Set in the constructor and cleared by dispose; null means results are no longer delivered.
     */
    protected Callback callback;

    public WatchlistPresenter(Callback callback, IItem iItem) {
        this.callback = callback;
    }

    /**
     * Fetches the watchlist and passes its response list to onResponded with type 0, or calls
     * onFailed(0) on error; with no item or no callback it returns without making a request.
     */
    public void didWatchlist(IItem iItem) {
        if (iItem == null || callback == null) return;
        BrowseRepository.getInstance(iItem).getWatchList(browseObjectResponse -> {
            if (callback != null) {
                callback.onResponded(browseObjectResponse.responses, 0);
            }
        }, error -> {
            Log.e("Handler", "onErrorResponse: " + error);
            if (callback != null) {
                callback.onFailed(0);
            }
        });
    }

    /**
     * Reports whether the item matches any entry by comparing its item id with itemId, videoId and
     * sourceVideoId, and its source id with sourceItemId; for example, an item with id "7" matches
     * an entry whose videoId is "7". A null item id always gives false, and so does an empty list.
     */
    public boolean isItem(IItem item, List<BrowseResponse> browseObjectResponseList) {
        String id = item.getItemId();
        if (id == null)
            return false;
        boolean isItem = false;
        for (BrowseResponse response : browseObjectResponseList) {
            if (item.getItemId().equals(response.itemId)
                    || item.getSourceId().equals(response.sourceItemId)
                    || id.equals(response.videoId)
                    || id.equals(response.sourceVideoId)
            ) {
                isItem = true;
                break;
            }
        }
        return isItem;
    }

    /**
     * Adds the item to the watchlist and forwards the returned list with type 2, or calls
     * onFailed(2).
     */
    public void addWatchlist(IItem iItem) {
        if (iItem == null || callback == null) return;
        BrowseRepository.getInstance(iItem).putWatchList(iItem, browseObjectResponse -> {
            List<BrowseResponse> responseList = browseObjectResponse.responses;
            if (callback != null) {
                callback.onResponded(responseList, 2);
            }
        }, error -> {
            Log.e("Handler", "onErrorResponse: " + error);
            if (callback != null) {
                callback.onFailed(2);
            }
        });
    }

    /**
     * Removes the item through a plain Retrofit callback, so an HTTP error status has to be
     * checked here; the separate failure path handles network exceptions.
     */
    public void removeWatchlist(IItem iItem) {
        if (iItem == null || callback == null) return;
        BrowseRepository.getInstance(iItem).deleteWatchList(new retrofit2.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.e("Handler", "onResponse: " + response);
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onFailed(3);
                    }
                    return;
                }
                if (callback != null) {
                    // A successful removal returns no list, so the callback gets null with type 3.
                    callback.onResponded(null, 3);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Log.e("Handler", "onErrorResponse: " + t);
                if (callback != null) {
                    callback.onFailed(3);
                }
            }
        });
    }

    /**
     * After this call, pending requests still finish, but their results are ignored.
     */
    public void dispose() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * A locked video-detail screen asks for premium confirmation; otherwise the item's Video is
     * looked up by id and passed to the purchase options, and it may be null if that id is not
     * loaded.
     */
    public void checkLogin(IItem item) {
        if (Video.isLockVideoDetailScreenProperty()) {
            if (callback != null) {
                callback.showConfirmPremium();
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(item.getItemId());
            if (callback != null) {
                callback.showPurchaseOption(video);
            }
        }
    }

    /**
     * Implementers must handle onResponded and onFailed, whose type is 0, 2 or 3 as described
     * above; the two prompts can be overridden to stop them opening their default dialogs.
     */
    public interface Callback {
        void onResponded(List<BrowseResponse> browseResponses, int type);

        void onFailed(int type);

        default void showConfirmPremium() {
            ShowDialogMessage.showConfirmPremium();
        }

        default void showPurchaseOption(Video video) {
            LVATabUtilities.showPurchaseOption(video);
        }
    }
}
