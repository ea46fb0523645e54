/*
 * Decides whether a tab item shows a lock icon and what happens when it is tapped, as an abstract
 * base that concrete screens extend. Items whose lowercased type is exactly "tab" or "collection"
 * take the collection path, which checks sign-in locks, purchase state and login before opening
 * the collection details. Every other type takes the video path, which opens either the video
 * details or the purchase screen. Opening detail, purchase and login screens passes through a
 * shared two-second debounce held in mLastClickTime, so clicks are throttled per handler instance.
 * Tabs and videos are looked up in the maps held by LVATabUtilities.
 */
package com.brideno.refactor.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.IItemPurchase;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;

public abstract class FexiableSetupTabItemHandler extends AutoUpdateErrorNullVideoTab {
    /**
     * Starts at construction time, so a click within two seconds of creating the handler is also
     * rejected.
     */
    private long mLastClickTime = System.currentTimeMillis();
    private static final long CLICK_TIME_INTERVAL = 2000;


    public void setupLockIcon(final TabItem tabItem, final View symbolLock) {
        Log.e("BRIDENO", "setUpTabItem");
        // matches requires the whole string to fit, so "Collection" or "TAB" take the tab path,
        // while "collections" or "video" take the video path.
        if (!tabItem.getType().toLowerCase().matches("tab|collection")) {
            setupLockIconVideo(tabItem, symbolLock);
        } else {
            setupLockIconTab(tabItem, symbolLock);
        }
    }

    private void setupLockIconVideo(TabItem tabItem, View symbolLock) {
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        // The lock is shown only for a known, unpurchased video; an item with no attached video
        // shows no lock.
        if (video != null && !video.isPurchased()) {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.VISIBLE);
            }
        } else {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
        }
    }

    private void setupLockIconTab(final TabItem tabItem, View symbolLock) {
        Tab collectionTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // The lock is shown only when the child collection is known, has properties, is locked
        // until sign-in and the item is not purchased. An unknown child id hides it.
        if (collectionTab != null && collectionTab.getProperties() != null && collectionTab.isLockedUntilSignInTab()) {
            if (tabItem.isPurchased()) {
                if (symbolLock != null) {
                    symbolLock.setVisibility(View.GONE);
                }
            } else {
                if (symbolLock != null) {
                    symbolLock.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
        }
    }

    public void handleClickItem(final TabItem tabItem, Tab itemTab) {
        if (tabItem == null) {
            Log.e("BRIDENO", "setUpTabItem tabItem is null");
            return;
        }
        Log.e("BRIDENO", "setUpTabItem");
        // Collections are opened with no previous tab; itemTab is used only by the video path.
        if (!tabItem.getType().toLowerCase().matches("tab|collection")) {
            handleClickItemIsVideo(tabItem, itemTab);
        } else {
            handleClickItemIsTab(tabItem, null);
        }
    }

    public void handleClickItemFromHorizontalView(final TabItem tabItem, Tab itemTab) {
        // The purchase check runs, and may show a purchase or login screen, only when the tab is
        // sign-in locked and the user is logged out. If it finds the item purchased, the click
        // goes on to handleClickItem.
        if ((itemTab != null && itemTab.isLockedUntilSignInTab()) && !CheckoutApp.loggedIn() && !checkOpenCollection(tabItem)) {
            return;
        }

        handleClickItem(tabItem, itemTab);
    }

    /**
     * Opens the collection of the given item with the given template
     */
    public void handleClickViewAll(TabItem tabItem, String previousTab) {
        // Unlike handleClickItem, this skips the type check and passes previousTab through.
        handleClickItemIsTab(tabItem, previousTab);
    }


    @Override
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup layout, final Tab tab) {
        // Only "media" features get a listener, and the Video built here carries just the id.
        if (feature != null && layout != null && feature.getFeatureType().equals("media")) {
            final Video videoBeingDisplayed = new Video();
            videoBeingDisplayed.setVideoId(String.valueOf(feature.getVideoId()));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Video vid = LVATabUtilities.vidAppVideos.get(videoBeingDisplayed.getVideoId());
                    // The cached lookup only confirms that the id is known; the id-only object is
                    // what gets passed on.
                    if (vid != null) {
                        Utilities.showDetailsScreen(videoBeingDisplayed, tab);
                    }
                }
            });
        }
    }

    private void handleClickItemIsVideo(TabItem tabItem, Tab tab) {
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        // An item without an attached video gets one built from its own fields, so navigation
        // always has a Video to pass.
        if (video == null) {
            video = new Video();
            video.setTabId(tabItem.getTabId());
            video.setVideoId(tabItem.getItemId());
            video.setTitle(tabItem.getTitle());
            video.setThumbnails(tabItem.getUrlThumbnail());
            video.setDurationSeconds((String.valueOf(tabItem.getDurationSeconds())));
        }
        if (video != null && !video.isPurchased()) {
            getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video);
        } else {
            getGoToAnotherViewClickWithPurchasedHandler(tabItem, video);
        }
    }

    /**
     * Get the VideoDetailScreen by clicking on item in collection screen it was PURCHASED
     */
    private void getGoToAnotherViewClickWithPurchasedHandler(TabItem tabItem, Video video) {
        if (isClickableValid()) {
            Log.e("BRIDENO", "on Click collections or tab");
            Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
        }
    }

    /**
     * Get the PurchasePageScreen by clicking on item it was NOT PURCHASED when the detail screen is locked
     * or the click is from search results, otherwise get the VideoDetailScreen
     */
    private void getGoToAnotherViewClickWithNotPurchasedHandler(final TabItem tabItem, final Video video) {
        if (isLockedVideoScreenUtilAccessed(tabItem)) {
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
            }
        } else {
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
            }
        }
    }

    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        // Either a global lock property or a click from search results sends an unpurchased video
        // to the purchase screen.
        return Video.isLockVideoDetailScreenProperty() || (isSearchScreen(tabItem));
    }

    /**
     * Checking if this click is from search results
     */
    private boolean isSearchScreen(TabItem tabItem) {
        // Search results carry the literal tab id "SearchScreen" instead of a real tab.
        return tabItem.getTabId().equals("SearchScreen");
    }

    /**
     * Check if this click is valid
     */
    private boolean isClickableValid() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // Example: with the last accepted click at 10000 ms, a click at 11500 gives 1500 and is
        // rejected without moving the timestamp. A click at 12100 gives 2100, is accepted and
        // becomes the new reference.
        if (elapsedTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentClickTime;
        return true;
    }

    private void handleClickItemIsTab(final TabItem tabItem, String previousTab) {
        Tab collectionTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // Logged-in users, and collections that are unlocked or unknown, open directly. Otherwise
        // the collection opens only if checkOpenCollection finds it purchased.
        if ((collectionTab != null && collectionTab.isLockedUntilSignInTab()) && !CheckoutApp.loggedIn()) {
            if (checkOpenCollection(tabItem)) {
                setUpTabItemClickHandlerToOpenCollection(tabItem, previousTab);
            }
        } else {
            setUpTabItemClickHandlerToOpenCollection(tabItem, previousTab);
        }
    }

    /**
     * Returns true if the collection is purchased; otherwise shows the purchase
     * or login screen and returns false
     */
    private boolean checkOpenCollection(final IItemPurchase tabItem) {
        if (tabItem.isPurchased()) {
            return true;
        } else {
            if (tabItem.isPurchasable()) {
                if (isClickableValid()) {
                    Utilities.showPurchaseScreen(new ItemToPurchase("collection", tabItem.getItemId()));
                }
            } else {
                if (isClickableValid()) {
                    Utilities.showLoginScreenForCollection();
                }
            }
            // Also returns false when the debounce suppressed the screen, so callers cannot tell
            // the two cases apart.
            return false;
        }
    }

    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem, String previousTab) {
        if (tabItem != null) {
            // Not debounced, so repeated taps on an unlocked collection each try to open it.
            Utilities.openCollectionDetials(tabItem.getChildId(), previousTab);

        }
    }
}
