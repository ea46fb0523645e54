/*
 * Wires the favourite and watchlist buttons of a video's detail screen to presenters that talk to
 * the server. For each container that is given and enabled for the video, the constructor shows
 * the add state, creates a presenter, sets the tap handler, and then asks the presenter whether
 * the video is already in the list. The answer comes back through the inner callback, which sets
 * the button. A tap flips the button at once, before the request answers, and a failed request
 * flips it back. dispose releases both presenters.
 */
package com.brideno.watchlistAndFavorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.V2Refactor.utilities.FavoritePresenter;
import com.brideno.V2Refactor.utilities.WatchlistPresenter;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.customView.LVAFavoriteWatchlistToast;
import com.brideno.utilities.SendBroadcast;

import java.util.List;

/**
 * The favourite and watchlist buttons of the classic video detail screen. Each shows its state
 * from the server, and a tap adds or removes the video (signed-out users get the purchase or
 * premium prompt instead).
 */
public class WatchlistAndFavoritesHandler {
    private final Video video;
    private FavoritePresenter favoritePresenter;
    private WatchlistPresenter watchlistPresenter;
    private ImageView ivFavourite, ivWatchlist;
    private TextView txFavourite, txWatchlist;
    /**
     * The state the buttons show, not one the server has confirmed: a tap sets it before the
     * request answers, and a tap also reads it to choose between add and remove.
     */
    private boolean isFavourite, isWatchlist;

    public WatchlistAndFavoritesHandler(Video video, ViewGroup contentWatchlist, ViewGroup contentFavourite) {
        this.video = video;
        if (contentFavourite != null) {
            if (ConditionUsingFeature.displayFavoriteVideoDetail(video)) {
                contentFavourite.setVisibility(View.VISIBLE);
                ivFavourite = contentFavourite.findViewById(R.id.ivFavourites);
                txFavourite = contentFavourite.findViewById(R.id.tx_favourite);
                // Starts as add until the answer to didFavorite arrives, so the button never shows
                // a state nobody has checked.
                showFavourite(false);
                favoritePresenter = new FavoritePresenter(new FavoriteCallback(contentFavourite.getContext()), video);
                contentFavourite.setOnClickListener(v -> {
                    // When signed out, the tap changes nothing here; the presenter's checkLogin
                    // handles it and the button keeps its state.
                    if (!CheckoutApp.loggedIn()) {
                        favoritePresenter.checkLogin(video);
                    } else if (isFavourite) {
                        showFavourite(false);
                        favoritePresenter.removeFavorite(video);
                    } else {
                        showFavourite(true);
                        favoritePresenter.addFavorite(video);
                    }
                });
                // Asked last, once the views and the listener are ready for the answer to set.
                favoritePresenter.didFavorite(video);
            } else {
                contentFavourite.setVisibility(View.GONE);
            }
        }
        if (contentWatchlist != null) {
            if (ConditionUsingFeature.displayWatchListOnVideoDetail(video)) {
                contentWatchlist.setVisibility(View.VISIBLE);
                ivWatchlist = contentWatchlist.findViewById(R.id.ivWatchList);
                txWatchlist = contentWatchlist.findViewById(R.id.tx_watchlist);
                showWatchlist(false);
                // The presenter gets the container's context, which its callback uses for the
                // toasts.
                watchlistPresenter = new WatchlistPresenter(new WatchlistCallback(contentWatchlist.getContext()), video);
                contentWatchlist.setOnClickListener(v -> {
                    if (!CheckoutApp.loggedIn()) {
                        watchlistPresenter.checkLogin(video);
                    } else if (isWatchlist) {
                        showWatchlist(false);
                        watchlistPresenter.removeWatchlist(video);
                    } else {
                        showWatchlist(true);
                        watchlistPresenter.addWatchlist(video);
                    }
                });
                watchlistPresenter.didWatchlist(video);
            } else {
                contentWatchlist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps isFavourite and both views in step; a view missing from the layout is skipped, but the
     * flag is still set.
     */
    private void showFavourite(boolean added) {
        isFavourite = added;
        if (ivFavourite != null) {
            if (added) CustomizedAppProperty.setIconRemoveFavourite(ivFavourite);
            else CustomizedAppProperty.setIconAddFavourite(ivFavourite);
        }
        if (txFavourite != null) {
            if (added) CustomizedAppProperty.setLabelRemoveFavorite(txFavourite);
            else CustomizedAppProperty.setLabelAddFavorite(txFavourite);
        }
    }

    private void showWatchlist(boolean added) {
        isWatchlist = added;
        if (ivWatchlist != null) {
            if (added) CustomizedAppProperty.setIconRemoveWatchlist(ivWatchlist);
            else CustomizedAppProperty.setIconAddWatchlist(ivWatchlist);
        }
        if (txWatchlist != null) {
            if (added) CustomizedAppProperty.setLabelRemoveWatchlist(txWatchlist);
            else CustomizedAppProperty.setLabelAddWatchlist(txWatchlist);
        }
    }

    /**
     * A button that is hidden or whose container was not given leaves its presenter null, hence
     * the checks.
     */
    public void dispose() {
        if (favoritePresenter != null) {
            favoritePresenter.dispose();
        }
        if (watchlistPresenter != null) {
            watchlistPresenter.dispose();
        }
    }

    private class FavoriteCallback implements FavoritePresenter.Callback {
        private final Context context;

        FavoriteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResponded(List<BrowseResponse> response, int type) {
            if (type == 0) {
                // Type 0 sets the button from the list: it shows added only if the presenter finds
                // the video in it, and a null list shows add.
                showFavourite(response != null && favoritePresenter.isItem(video, response));
            } else if (type == 2) {
                // Types 2 and 3 leave the button alone, since the tap already set it, and only
                // show a toast and send the refresh.
                LVAFavoriteWatchlistToast.showAddedFavorite(context);
                SendBroadcast.refreshFavourite();
            } else if (type == 3) {
                LVAFavoriteWatchlistToast.showRemovedFavorite(context);
                SendBroadcast.refreshFavourite();
            }
        }

        @Override
        public void onFailed(int type) {
            // Type 2 sets the button back to add and type 3 back to remove, the reverse of what
            // each confirms on success; other types change nothing.
            if (type == 2) showFavourite(false);
            else if (type == 3) showFavourite(true);
        }
    }

    private class WatchlistCallback implements WatchlistPresenter.Callback {
        private final Context context;

        WatchlistCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResponded(List<BrowseResponse> response, int type) {
            if (type == 0) {
                // Follows the same rules as FavoriteCallback, applied to the watchlist button.
                showWatchlist(response != null && watchlistPresenter.isItem(video, response));
            } else if (type == 2) {
                LVAFavoriteWatchlistToast.showAddedWatchlist(context);
                SendBroadcast.refreshWatchList();
            } else if (type == 3) {
                LVAFavoriteWatchlistToast.showRemovedWatchlist(context);
                SendBroadcast.refreshWatchList();
            }
        }

        @Override
        public void onFailed(int type) {
            // Undoes the flip the tap made, as onFailed does for favourites.
            if (type == 2) showWatchlist(false);
            else if (type == 3) showWatchlist(true);
        }
    }
}
