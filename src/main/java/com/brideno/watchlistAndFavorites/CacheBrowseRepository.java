/*
 * Caches the last favourites and watchlist answers in memory on top of the server calls of
 * BrowseRepository. Gets after the first are answered at once, on the caller's thread, without a
 * request. Each write clears its list before calling the server, so a get made while the write is
 * in flight fetches afresh, and only a successful answer refills the cache. On failure the list
 * stays empty and the next get goes to the server.
 */
package com.brideno.watchlistAndFavorites;

import android.text.TextUtils;

import com.android.volley.Response;
import com.brideno.core.IItem;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Keeps the last lists fetched, so that the many views of one screen ask the server once. Adds
 * store the list the server answers with; removes drop the cached list. resetCache runs on sign
 * in and when the main activity goes.
 */
public class CacheBrowseRepository extends BrowseRepository {
    private FavouritesResponse favourites;
    private WatchlistResponse watchlist;

    public void resetCache() {
        favourites = null;
        watchlist = null;
    }

    private void dropWhenSignedOut() {
        // Checked on every get so that lists fetched for a customer who has since signed out are
        // never handed on.
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            resetCache();
        }
    }

    @Override
    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        dropWhenSignedOut();
        if (favourites != null) {
            if (listener != null) listener.onResponse(favourites);
            return;
        }
        // Only a successful fetch is stored; errors pass straight to the caller's error listener
        // and leave the cache empty.
        super.getFavourites(response -> {
            favourites = response;
            if (listener != null) listener.onResponse(response);
        }, errorListener);
    }

    @Override
    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        dropWhenSignedOut();
        if (watchlist != null) {
            if (listener != null) listener.onResponse(watchlist);
            return;
        }
        super.getWatchList(response -> {
            watchlist = response;
            if (listener != null) listener.onResponse(response);
        }, errorListener);
    }

    @Override
    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        // Cleared before the request, so until the server answers, gets fetch again rather than
        // return a list without this item.
        favourites = null;
        super.putFavourites(item, response -> {
            favourites = response;
            if (listener != null) listener.onResponse(response);
        }, errorListener);
    }

    @Override
    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        watchlist = null;
        super.putWatchList(item, response -> {
            watchlist = response;
            if (listener != null) listener.onResponse(response);
        }, errorListener);
    }

    @Override
    public void deleteFavourites(Callback<Object> callback) {
        // Cleared at once; a failed or refused remove leaves it empty, so the next get refetches.
        favourites = null;
        super.deleteFavourites(dropping(callback, false));
    }

    @Override
    public void deleteWatchList(Callback<Object> callback) {
        watchlist = null;
        super.deleteWatchList(dropping(callback, true));
    }

    /** Drops the cached list again when the remove answers, in case a fetch refilled it meanwhile. */
    private Callback<Object> dropping(Callback<Object> callback, boolean isWatchlist) {
        return new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                // Any response clears the list again, whatever its status code; onFailure passes
                // through and leaves the cache as it is.
                if (isWatchlist) watchlist = null; else favourites = null;
                if (callback != null) callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (callback != null) callback.onFailure(call, t);
            }
        };
    }
}
