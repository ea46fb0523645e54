/*
 * Action sheet for a watchlist entry. clickWatchlist always deletes, and clickFavourite chooses
 * delete or add from the isFavorite flag that updateFavouriteText sets once the favourites fetch
 * returns. Each completed change sends a refresh broadcast from favoriteCallback,
 * watchListCallback or the sheet's own Volley onResponse; failures are ignored.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.lesweat.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Sheet for an item shown from the watchlist. Its watchlist action always removes; the favourite
 * row is checked against the fetched favourites. The sheet itself is the Volley listener for
 * favourite adds.
 */
public class WatchListBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<FavouritesResponse> {

    /**
     * Stays false until the favourites fetch finds the item, so a tap before the answer arrives
     * adds rather than removes.
     */
    private boolean isFavorite = false;

    /**
     * Retrofit callback for favourite deletes; onResponse also runs for HTTP error statuses, so
     * any reply sends the refresh broadcast.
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
        BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
        } else {
            // Adds use the shared repository instance and pass this sheet as the Volley listener,
            // whereas deletes bind the item through getInstance(getItem()).
            BrowseRepository.getInstance().putFavourites(getItem(), this, null);
        }
    }

    @Override
    protected void updateWatchlistText() {
        updateTextRemoveFromWatchList();
    }

    @Override
    protected void updateFavouriteText() {
        // The add label shows first and switches to remove only if the fetched list contains the
        // item.
        updateTextAddToFavorite();
        BrowseRepository.getInstance().getFavourites(response -> {
            // The answer may arrive after the sheet is dismissed, and then no views are touched.
            if (!isAdded()) return;
            for (BrowseResponse rs : response.responses) {
                // A video is checked before a tab. A match sets isFavorite and nothing in the loop
                // clears it, so a single match decides.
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

    @Override
    public void onResponse(FavouritesResponse response) {
        SendBroadcast.refreshFavourite();
    }
}
