/*
 * Sends the customer's favourite and watchlist reads, adds and removes to the server through
 * Retrofit request objects, and hands the answers back to the caller. Every call first checks for
 * an external customer ID; when it is empty, the call fails at once through the caller's error
 * listener or callback and sends no request. getInstance always builds the caching subclass, so
 * all callers share one object. The item set by getInstance(IItem) stays on that object for the
 * removes until the next such call.
 */
package com.brideno.watchlistAndFavorites;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.DeletingBrowseItemRequest;
import com.brideno.core.api.request.GettingFavoriteRequest;
import com.brideno.core.api.request.GettingWatchlistRequest;
import com.brideno.core.api.request.PuttingFavoriteRequest;
import com.brideno.core.api.request.PuttingWatchlistRequest;
import com.brideno.helper.WatchlistAndFavoriteHelper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The signed-in customer's favourites and watchlist on the server. Lists and adds answer through
 * the given listeners (either may be null); removes act on the item given to getInstance(IItem).
 */
public class BrowseRepository {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BrowseRepository instance;
    /**
     * The item the removes act on; every caller shares the single instance, so the last
     * getInstance(IItem) call wins.
     */
    protected IItem item;

    public static BrowseRepository getInstance() {
        if (instance == null) {
            instance = new CacheBrowseRepository();
        }
        return instance;
    }

    public static BrowseRepository getInstance(IItem item) {
        BrowseRepository repository = getInstance();
        repository.item = item;
        return repository;
    }

    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        if (isSignedOut(errorListener)) return;
        new GettingFavoriteRequest().execute(toCallback(listener, errorListener));
    }

    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        if (isSignedOut(errorListener)) return;
        new GettingWatchlistRequest().execute(toCallback(listener, errorListener));
    }

    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        // A null item returns silently and neither listener is called, so a caller waiting on one
        // gets no answer.
        if (item == null || isSignedOut(errorListener)) return;
        // The helper's boolean picks the list the body is built for: false here, true for the
        // watchlist.
        new PuttingFavoriteRequest(WatchlistAndFavoriteHelper.getBody(item.getItemId(), false))
                .execute(toCallback(listener, errorListener));
    }

    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        if (item == null || isSignedOut(errorListener)) return;
        new PuttingWatchlistRequest(WatchlistAndFavoriteHelper.getBody(item.getItemId(), true))
                .execute(toCallback(listener, errorListener));
    }

    public void deleteFavourites(Callback<Object> callback) {
        delete(callback, false);
    }

    public void deleteWatchList(Callback<Object> callback) {
        delete(callback, true);
    }

    private void delete(Callback<Object> callback, boolean isWatchlist) {
        if (item == null || TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            if (callback != null) {
                // No request exists yet, so the callback gets a null Call, and receivers must not
                // rely on it.
                callback.onFailure(null, new IllegalStateException("not signed in"));
            }
            return;
        }
        // The callback is wrapped so that a null callback still lets the remove go out; its answer
        // is then dropped.
        new DeletingBrowseItemRequest(item.getItemId(), isWatchlist).execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    private static boolean isSignedOut(Response.ErrorListener errorListener) {
        // TextUtils.isEmpty counts both null and "" as signed out.
        if (!TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            return false;
        }
        if (errorListener != null) {
            errorListener.onErrorResponse(new VolleyError("not signed in"));
        }
        return true;
    }

    /**
     * Hands a Retrofit answer on to Volley-style listeners: a 2xx body to the listener, anything
     * else to the error listener.
     */
    protected static <T> Callback<T> toCallback(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // isSuccessful covers codes 200 to 299; a 2xx answer with no body, such as a 204,
                // still goes to the error listener, with the response's text as the message.
                if (response.isSuccessful() && response.body() != null) {
                    if (listener != null) {
                        listener.onResponse(response.body());
                    }
                } else if (errorListener != null) {
                    errorListener.onErrorResponse(new VolleyError(response.toString()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(new VolleyError(t));
                }
            }
        };
    }
}
