/*
 * A more-actions sheet for an item that is already a favourite. The favourite action always
 * removes the item, and its label always reads remove. The watchlist action toggles like the
 * collection sheet: a fetch sets isWatchList and the label, and a click then deletes or adds. The
 * sheet itself listens for the add response and sends the watchlist refresh broadcast.
 */
package com.brideno.refactor.customView;

import com.android.volley.Response;
import com.lesweat.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class FavoriteBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<WatchlistResponse> {


    /**
     * Starts false, so a watchlist click made before the fetch answers is handled as an add.
     */
    private boolean isWatchList = false;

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
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
        } else {
            // The add call passes this sheet as the response listener, so onResponse below sends
            // the refresh broadcast.
            BrowseRepository.getInstance().putWatchList(getItem(), this, null);
        }
    }

    @Override
    protected void clickFavourite() {
        // There is no membership check: every click sends a delete for the current item.
        BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(response -> {
            if (!isAdded() || response.responses == null) return;
            for (BrowseResponse rs : response.responses) {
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
        // Always shows the remove label, matching the unconditional delete in clickFavourite.
        updateTextRemoveFromFavorite();
    }


    @Override
    public void onResponse(WatchlistResponse response) {
        SendBroadcast.refreshWatchList();
    }
}
