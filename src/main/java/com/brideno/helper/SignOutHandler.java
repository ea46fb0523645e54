package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.notifications.AlarmHandler;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import java.util.ArrayList;

/**
 * Signs the customer out: forgets the account and what came with it (purchases recorded on the
 * server, watched records, events and their reminders, cached lists), then relocks the content
 * and refreshes the drawer. Google Play purchases stay.
 */
public class SignOutHandler {

    public static void signOut() {
        Utilities.saveExternalCustomerID("");
        Utilities.saveCustomerEmail("");
        SharedPreferences.storePassword(LVATabUtilities.context, null);
        SharedPreferences.saveUserName(LVATabUtilities.context, "");
        SharedPreferences.saveUserAvatar(LVATabUtilities.context, "");
        SharedPreferences.saveAccessToken("");
        SharedPreferences.clearPassportId();
        SharedPreferences.clearPassportExpires();

        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            product.setPurchasedExternal(false);
        }
        DataProvider.getProvider().setWatchedVideos(null);
        LVATabUtilities.setCurrentMonthEvents(new ArrayList<>());
        AlarmHandler.cancelAllAlarm();

        BrowseRepository repository = BrowseRepository.getInstance();
        if (repository instanceof CacheBrowseRepository) {
            ((CacheBrowseRepository) repository).resetCache();
        }

        Utilities.updatePurchasedValuesAndRefresh();
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
        }
    }
}
