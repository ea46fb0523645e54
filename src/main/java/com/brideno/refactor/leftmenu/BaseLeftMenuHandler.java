/*
 * Configures the left navigation drawer once per drawer. The constructor colours and fonts each
 * button, labels it from app settings or localized strings, and shows or hides it by feature
 * flags. It also sends every button's clicks to the one listener that getInstance receives. The
 * shared instance is rebuilt whenever getInstance gets a different drawer. updateSubscriptionView
 * and setupSignInAndSignOutButton can be called again after the sign-in or purchase state changes,
 * to refresh those buttons.
 */
package com.brideno.refactor.leftmenu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * The left drawer of the main screen: labels and shows its buttons from the app's settings and
 * hands their clicks to the main activity.
 */
public class BaseLeftMenuHandler {
    /**
     * Every clickable drawer entry. Each one found in the drawer gets the same click listener, so
     * the listener has to tell them apart by view id.
     */
    private static final int[] BUTTONS = {R.id.about, R.id.audio, R.id.downloads, R.id.watchlist,
            R.id.favourites, R.id.library, R.id.profile, R.id.support, R.id.faqs,
            R.id.subscription, R.id.tv_sign_in, R.id.sign_out};
    private static BaseLeftMenuHandler instance;
    private final DrawerLayout drawerLayout;

    /**
     * Sets the drawer up for this activity; a later call with another drawer replaces the handler.
     */
    public static BaseLeftMenuHandler getInstance(DrawerLayout drawerLayout, View.OnClickListener activity) {
        // Compared by identity. The same drawer reuses the handler and ignores the listener passed
        // this time, while another drawer builds a new handler.
        if (instance == null || instance.drawerLayout != drawerLayout) {
            instance = new BaseLeftMenuHandler(drawerLayout, activity);
        }
        return instance;
    }

    private BaseLeftMenuHandler(DrawerLayout drawerLayout, View.OnClickListener listener) {
        this.drawerLayout = drawerLayout;
        // With no drawer the handler does nothing: open, close, setText and setVisible all check
        // for a null drawer.
        if (drawerLayout == null) {
            return;
        }
        View menu = drawerLayout.findViewById(R.id.left_menu);
        if (menu != null) {
            menu.setBackgroundColor(GetPropertiesApp.getBackgroundLeftMenu());
        }
        for (int id : BUTTONS) {
            View button = drawerLayout.findViewById(id);
            if (button != null) {
                button.setOnClickListener(listener);
                // Only text views get the configured text colour and font; other views get only
                // the click listener.
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(GetPropertiesApp.getColorText());
                    FontHandler.setupFontForRest((TextView) button);
                }
            }
        }
        setText(R.id.about, LVATabUtilities.getLocalizedString(R.string.about));
        setText(R.id.audio, GetPropertiesApp.getAudioDownloadLabel());
        setText(R.id.downloads, GetPropertiesApp.getDownloadsLabel());
        setText(R.id.watchlist, GetPropertiesApp.getWatchlistLabel());
        setText(R.id.favourites, GetPropertiesApp.getFavoritesLabel());
        // The library entry uses the configured custom name only when custom playlists are shown;
        // otherwise it uses the localized default.
        setText(R.id.library, GetPropertiesApp.isShowMyLibraryCustomPlaylists()
                ? GetPropertiesApp.getNameMyLibrary() : LVATabUtilities.getLocalizedString(R.string.my_library));
        setText(R.id.profile, GetPropertiesApp.getProfileLabel());
        setText(R.id.support, GetPropertiesApp.getSupportLabel());
        setText(R.id.faqs, GetPropertiesApp.getFAQLabel());
        setText(R.id.subscription, LVATabUtilities.getLocalizedString(R.string.manage_subscription_title));
        setText(R.id.tv_sign_in, LVATabUtilities.getLocalizedString(R.string.login));

        setVisible(R.id.audio, ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment());
        setVisible(R.id.downloads, ConditionUsingFeature.isShowSidebarDownloads());
        setVisible(R.id.watchlist, ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen());
        setVisible(R.id.favourites, ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen());
        setVisible(R.id.profile, ConditionUsingFeature.isShowProfileIcon());
        // Support and FAQ show only when their URL is configured; a null or empty URL hides the
        // entry.
        setVisible(R.id.support, !TextUtils.isEmpty(GetUrlPropertiesApp.getUrlSupport()));
        setVisible(R.id.faqs, !TextUtils.isEmpty(GetUrlPropertiesApp.getUrlFags()));
        // The subscription and sign-in entries depend on state that can change later, so they are
        // set by public methods that the constructor calls once here.
        updateSubscriptionView();
        setupSignInAndSignOutButton();
    }

    public void openDrawerLayout() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawerLayout() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * The subscription button shows when the app sells subscriptions, or for a VidApp app (whose
     * subscriptions are managed in Google Play).
     */
    public void updateSubscriptionView() {
        // The data source name must match exactly, case included; either condition alone shows the
        // entry.
        setVisible(R.id.subscription, LVATabUtilities.getDataSource().equals("VidApp")
                || Utilities.subscriptionBundlesOnOffer());
    }

    /**
     * Signed in: only "sign out". Signed out: "sign in", plus the free-trial offer when the app
     * sells subscriptions.
     */
    public void setupSignInAndSignOutButton() {
        boolean loggedIn = CheckoutApp.loggedIn();
        setVisible(R.id.tv_sign_in, !loggedIn);
        // The sign_out view serves two purposes. Signed in, it reads sign out. Signed out, it
        // becomes the free-trial offer and is hidden when no subscriptions are on offer. A click
        // on it therefore means one or the other depending on the sign-in state at the time.
        if (loggedIn) {
            setText(R.id.sign_out, LVATabUtilities.getLocalizedString(R.string.sign_out));
            setVisible(R.id.sign_out, true);
        } else {
            setText(R.id.sign_out, LVATabUtilities.getLocalizedString(R.string.start_free_trial));
            setVisible(R.id.sign_out, Utilities.subscriptionBundlesOnOffer());
        }
    }

    /**
     * Ignores missing views and non-text views, just as setVisible ignores missing views.
     */
    private void setText(int id, String text) {
        View view = drawerLayout != null ? drawerLayout.findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void setVisible(int id, boolean visible) {
        View view = drawerLayout != null ? drawerLayout.findViewById(id) : null;
        if (view != null) {
            // Hidden entries use GONE, so they take no space in the menu.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
