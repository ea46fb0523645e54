package com.brideno.helper;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

/**
 * Opens the purchase screen for a locked video on top of whatever is shown (search results,
 * details), unless a purchase screen is already open.
 */
public class ShowPurchaseScreenOnTopForSearchPageHandler {

    public static void purchaseButtonClicked(Video video) {
        showPurchaseScreenVideo(video);
    }

    public static void showPurchaseScreenVideo(Video video) {
        if (video == null || LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            return;
        }
        Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
    }
}
