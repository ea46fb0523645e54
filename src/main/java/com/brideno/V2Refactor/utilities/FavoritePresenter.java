/*
 * Sends favourite fetch, add and remove requests through the BrowseRepository instance for an item
 * and reports each result to one Callback. Each result carries a request code: 0 for fetch, 2 for
 * add, 3 for remove. The constructor sets the callback and dispose clears it. Every request is
 * skipped while the callback is null, and each asynchronous reply checks it again, so a disposed
 * presenter stays silent. isItem lets a caller search a fetched list for an item, and checkLogin
 * chooses between the premium prompt and the purchase options.
 */
package com.brideno.V2Refactor.utilities;

import android.util.Log;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FavoritePresenter {
    protected FavoritePresenter.Callback callback;

    /**
     * Implementers may keep the two default dialog methods, which call the shared static helpers.
     */
    public interface Callback {
        void onResponded(List<BrowseResponse> response, int type);

        void onFailed(int type);

        default void showConfirmPremium() {
            ShowDialogMessage.showConfirmPremium();
        }

        default void showPurchaseOption(Video v) {
            LVATabUtilities.showPurchaseOption(v);
        }
    }

    /**
     * Mark item as didFavorite
     * change base on result
     */
    public void didFavorite(IItem item) {
        if (item == null) {
            return;
        }

        if (callback != null) {
            BrowseRepository repository = BrowseRepository.getInstance(item);
            // On success the fetched responses go to onResponded with code 0. Any error is logged
            // and reported as onFailed(0).
            repository.getFavourites(
                    browseBatchResponse -> {
                        if (callback != null) {
                            callback.onResponded(browseBatchResponse.responses, 0);
                        }
                    },
                    error -> {
                        Log.e("Handler", "onErrorResponse: " + error);
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
            );
        }
    }

    /**
     * check item is  didFavorite or not
     */
    public boolean isItem(IItem item, List<BrowseResponse> responses) {
        String id;
        id = item.getItemId();
        if (id == null) {
            return false;
        }
        for (BrowseResponse response : responses) {
            // An item matches in either of two ways: its id equals the response's item id, video
            // id or source video id, or its source id equals the response's source item id. The
            // first match ends the loop, and an empty list gives false.
            if (id.equals(response.itemId) || item.getSourceId().equals(response.sourceItemId) || id.equals(response.videoId) || id.equals(response.sourceVideoId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request add favorite
     * change base on result
     */
    public void addFavorite(IItem item) {
        if (item == null) {
            return;
        }

        if (callback != null) {
            BrowseRepository repository = BrowseRepository.getInstance(item);
            // The add reply's responses go to onResponded with code 2, and errors go to
            // onFailed(2).
            repository.putFavourites(item, p -> {
                        List<BrowseResponse> response = p.responses;
                        if (callback != null) {
                            callback.onResponded(response, 2);
                        }
                    },

                    error -> {
                        Log.e("Handler", "onErrorResponse: " + error);
                        if (callback != null) {
                            callback.onFailed(2);
                        }
                    }
            );
        }
    }

    /**
     * Request remove favorite
     * change base on result
     */
    public void removeFavorite(IItem item) {
        if (item == null) {
            return;
        }

        if (callback != null) {
            BrowseRepository repository = BrowseRepository.getInstance(item);
            repository.deleteFavourites(
                    new retrofit2.Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (callback != null) {
                                // A delete reply carries no list, so success sends null with code
                                // 3. A non-successful status is reported the same way as a network
                                // failure.
                                if (response.isSuccessful()) {
                                    callback.onResponded(null, 3);
                                } else {
                                    callback.onFailed(3);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            Log.e("Handler", "onErrorResponse: " + t);
                            if (callback != null) {
                                callback.onFailed(3);
                            }
                        }
                    }
            );
        }
    }

    public void dispose() {
        if (callback != null) {
            callback = null;
        }
    }

    public void checkLogin(IItem itemDetail) {
        // When the video detail screen is locked, the premium prompt is shown. Otherwise the
        // purchase options are shown for the video cached under the item's id.
        if (Video.isLockVideoDetailScreenProperty()) {
            if (callback != null) {
                callback.showConfirmPremium();
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(itemDetail.getItemId());
            if (callback != null) {
                callback.showPurchaseOption(video);
            }
        }
    }

    public FavoritePresenter(Callback callback, IItem item) {
        this.callback = callback;
    }


}
