/*
 * A more-actions bottom sheet that adds the current item to, or removes it from, the watchlist and
 * favourites. updateWatchlistText and updateFavouriteText fetch each list, set the add or remove
 * label, and record membership in the two flags. The click handlers read those flags to choose
 * between a delete call and a put call. A successful call sends a refresh broadcast, and a failed
 * delete is ignored without any broadcast.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.lesweat.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class CollectionBottomSheet extends BaseActionMoreBottomSheet {

    /**
     * Set to true only when a fetched watchlist entry matches the current item. No code here sets
     * it back to false, so once true it stays true for the life of the sheet.
     */
    private boolean isWatchList;
    private boolean isFavorite;

    /**
     * Used for add calls. Only the arrival of a response matters here: it triggers the refresh
     * broadcast, and the response body is not read.
     */
    private Response.Listener<WatchlistResponse> watchlistResponseListener = new Response.Listener<WatchlistResponse>() {
        @Override
        public void onResponse(WatchlistResponse response) {
            SendBroadcast.refreshWatchList();
        }
    };

    private Response.Listener<FavouritesResponse> favouritesResponseListener = new Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };
    /**
     * Retrofit callback for favourite deletion. onFailure is empty, so a failed removal sends no
     * refresh broadcast.
     */
    private final Callback favoriteCallback = new Callback() {
        @Override
        @EverythingIsNonNull
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }

        @Override
        @EverythingIsNonNull
        public void onFailure(Call call, Throwable t) {

        }
    };

    public final Callback watchListCallback = new Callback() {
        @Override
        @EverythingIsNonNull
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshWatchList();
        }

        @Override
        @EverythingIsNonNull
        public void onFailure(Call call, Throwable t) {

        }
    };

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void clickWatchlist() {
        // The branch depends on the fetched flag, so a click that comes before the watchlist fetch
        // has answered is handled as an add.
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putWatchList(getItem(), watchlistResponseListener, null);
        }
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(), favouritesResponseListener, null);
        }
    }

    @Override
    protected void updateWatchlistText() {
        // The add label is shown first and is replaced only when a fetched entry matches. The text
        // therefore stays on add if the fetch returns no match or nothing at all.
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            // The result is dropped when the fragment is no longer attached, so views of a closed
            // sheet are not touched.
            if (!isAdded() || response.responses == null) return;
            for (BrowseResponse rs : response.responses) {
                // When a video is set it is checked in place of the tab. Several matching entries
                // just repeat the same label change and flag set.
                if (video != null) {
                    if (video.isCheck(rs)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(rs)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                }
            }
        }, null);
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();
        BrowseRepository.getInstance().getFavourites(response -> {
            if (!isAdded()) return;
            for (BrowseResponse rs : response.responses) {
                if (video != null) {
                    if (video.isCheck(rs)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(rs)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                }
            }
        }, null);
    }
}
