/*
 * Watchlist toggle for one video, driven by a WatchlistPresenter. autoCheck binds the item, shows
 * the unchecked look and asks the presenter whether the item is already on the watchlist. A tap
 * flips the look at once and sends an add or remove request, and the presenter's callbacks confirm
 * it, broadcast a refresh or revert it.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.V2Refactor.utilities.WatchlistPresenter;
import com.brideno.core.IItem;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.utilities.SendBroadcast;

import java.util.List;

public class V2FullActionWatchlistImageView extends V2WatchlistImageView implements View.OnClickListener,
        WatchlistPresenter.Callback {

    private IItem item;
    private WatchlistPresenter watchlistPresenter;

    public V2FullActionWatchlistImageView(Context context) {
        super(context);
    }

    public V2FullActionWatchlistImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2FullActionWatchlistImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * This must run before any tap, because onClick uses watchlistPresenter without a null check.
     */
    public void autoCheck(Video video){
        this.item = video;
        this.setOnClickListener(this);
        this.goUnCheckStatue();
        watchlistPresenter = new WatchlistPresenter(this, item);
        watchlistPresenter.didWatchlist(item);
    }

    /**
     * Type 0 answers the status query: the button is checked only when the non-empty response list
     * contains this item. Types 2 and 3 broadcast a watchlist refresh, and any other type is
     * ignored.
     */
    @Override
    public void onResponded(List<BrowseResponse> responses, int type) {
        if (type == 0) {
            if (responses != null && responses.size() > 0 && watchlistPresenter.isItem(item, responses)) {
                this.goCheckState();
            } else {
                this.goUnCheckStatue();
            }
        } else if (type == 2 || type == 3) {
            SendBroadcast.refreshWatchList();
        }
    }

    /**
     * A failed type 2 leaves the button unchecked and a failed type 3 leaves it checked; other
     * types leave the look as it is.
     */
    @Override
    public void onFailed(int type) {
        if (type == 2) {
            this.goUnCheckStatue();
        } else if(type == 3){
            this.goCheckState();
        }
    }

    /**
     * A signed-out user goes to the presenter's login check and the look does not change.
     * Otherwise the state flips first and then the matching request is sent.
     */
    @Override
    public void onClick(View v) {
        if (!CheckoutApp.loggedIn()) {
            watchlistPresenter.checkLogin(item);
        }else if(isCheckedState()){
            this.goUnCheckStatue();
            watchlistPresenter.removeWatchlist(item);
        }else {
            this.goCheckState();
            watchlistPresenter.addWatchlist(item);
        }
    }

    /**
     * Releases the presenter; the item and the click listener stay in place.
     */
    public void dispose() {
        if(watchlistPresenter != null) {
            watchlistPresenter.dispose();
        }
    }
}
