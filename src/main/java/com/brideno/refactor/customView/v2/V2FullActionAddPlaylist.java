/*
 * Add-to-playlist button bound to one video. autoCheck stores the item, registers this view as its
 * click listener and styles it. A tap from a signed-in user opens the playlist picker for that
 * item; otherwise checkLogin shows either the premium confirmation or the purchase options.
 * dispose drops the stored item.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class V2FullActionAddPlaylist extends AddPlaylistView implements View.OnClickListener {
    private IItem item;

    public V2FullActionAddPlaylist(Context context) {
        super(context);
    }

    public V2FullActionAddPlaylist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2FullActionAddPlaylist(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This must run before any tap, because onClick and checkLogin read item, which stays null
     * until this sets it.
     */
    public void autoCheck(Video video){
        this.item = video;
        this.setOnClickListener(this);
        setupView();
    }

    @Override
    public void onClick(View v) {
        if (!CheckoutApp.loggedIn()) {
            this.checkLogin(item);
        }else {
            FullScreenNavigator.openSingleFragment(AddToPlayListFragment.newInstanceItem(item), "AddToPlayList");
        }
    }

    public void checkLogin(IItem item) {
        if (Video.isLockVideoDetailScreenProperty()) {
            ShowDialogMessage.showConfirmPremium();
        }else {
            // Looks the video up in the shared videos map by the item's id rather than passing the
            // item itself.
            LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
        }
    }

    public void dispose() {
        if(item != null) {
            item = null;
        }
    }
}
