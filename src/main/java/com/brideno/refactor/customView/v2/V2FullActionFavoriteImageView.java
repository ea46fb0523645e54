/*
 * Favourite toggle for one video, driven by a FavoritePresenter. autoCheck binds the item, shows
 * the unchecked look and asks the presenter whether the item is already a favourite. A tap flips
 * the look at once and sends an add or remove request, and the presenter's callbacks then set,
 * refresh or revert the state.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.V2Refactor.utilities.FavoritePresenter;
import com.brideno.core.IItem;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.utilities.SendBroadcast;

import java.util.List;

public class V2FullActionFavoriteImageView extends V2FavoriteImageView implements View.OnClickListener,
        FavoritePresenter.Callback{

    private IItem item;
    private FavoritePresenter favoritePresenter;

    public V2FullActionFavoriteImageView(Context context) {
        super(context);
    }

    public V2FullActionFavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2FullActionFavoriteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This must run before any tap, because onClick uses favoritePresenter without a null check.
     */
    public void autoCheck(Video video){
        this.item = video;
        this.setOnClickListener(this);
        this.goUncheckState();
        favoritePresenter = new FavoritePresenter(this, item);
        favoritePresenter.didFavorite(item);
    }

    /**
     * Code 0 answers the status query: the button is checked only when the response list is
     * non-empty and contains this item. Codes 2 and 3 broadcast a favourites refresh, and other
     * codes are ignored.
     */
    @Override
    public void onResponded(List<BrowseResponse> responses, int method) {
        if (method == 0) {
            if (responses != null && responses.size() > 0 && favoritePresenter.isItem(item, responses)) {
                this.goCheckState();
            } else {
                this.goUncheckState();
            }
        } else if (method == 2 || method == 3) {
            SendBroadcast.refreshFavourite();
        }
    }

    /**
     * A failed code 2 leaves the button unchecked and a failed code 3 leaves it checked; other
     * codes change nothing.
     */
    @Override
    public void onFailed(int method) {
        if (method == 2) {
            this.goUncheckState();
        } else if(method == 3){
            this.goCheckState();
        }
    }

    /**
     * A signed-out user goes to the presenter's login check and the look does not change.
     * Otherwise the look flips before the request is sent, and onFailed can revert it.
     */
    @Override
    public void onClick(View v) {
        if (!CheckoutApp.loggedIn()) {
            favoritePresenter.checkLogin(item);
        }else if(isCheckedState()){
            this.goUncheckState();
            favoritePresenter.removeFavorite(item);
        }else {
            this.goCheckState();
            favoritePresenter.addFavorite(item);
        }
    }

    /**
     * Releases the presenter but keeps the item and the click listener.
     */
    public void dispose() {
        if(favoritePresenter != null) {
            favoritePresenter.dispose();
        }
    }
}
