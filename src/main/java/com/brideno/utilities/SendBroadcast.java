package com.brideno.utilities;

import com.brideno.react.nativeModule.LVARNEventEmitter;

/**
 * Tells the screens that show the watchlist or the favourites that the list changed.
 */
public class SendBroadcast {
    public static void refreshWatchList() {
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    public static void refreshFavourite() {
        LVARNEventEmitter.getInstance().sendFavoriteListChanged();
    }
}
