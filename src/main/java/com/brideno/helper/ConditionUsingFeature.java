/*
 * Derives feature switches from app properties, the data source name and stored preferences. Most
 * of the "HideSidebar..." checks follow one pattern: the "Pivotshare" source (compared ignoring
 * case) hides the item, a missing or empty property shows it, and only the exact value "1" hides
 * it. Several switches are fixed constants. The video detail helpers combine a switch with whether
 * the video is live.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoHelper;

public class ConditionUsingFeature {

    //****************************APP PROPERTIES FEATURE******************************************

    public static boolean allowUseTermsScreen() {
        String showTermsBeforePurchaseKey = "ShowTermsBeforePurchase";

        String showTermsBeforePurchaseValue = LVATabUtilities.getAppProperty(showTermsBeforePurchaseKey);
        // Applies only when the property is exactly "1" and no customer is logged in; in that case
        // the screen shows until the custom terms are accepted.
        if (!TextUtils.isEmpty(showTermsBeforePurchaseValue) && showTermsBeforePurchaseValue.equals("1") && !CheckoutApp.loggedIn()) {
            return !SharedPreferences.isCustomTermsAccepted();
        }
        return false;
    }

    public static boolean allowOnBoardScreen() {
        // Reading this also records it, so the first call returns true and every later call
        // returns false, even if the caller never showed the screen.
        if (SharedPreferences.isShowedOnBoardScreenFirstTime()) {
            return false;
        } else {
            SharedPreferences.setShowedOnBoardScreenFirstTime(true);
            return true;
        }
    }

    public static boolean checkFavouritesIconIsHeart() {
        String iconKey = "FavouritesIcon";
        // The lookup ignores case, so "Heart" or "HEART" also select the heart icon.
        if (LVATabUtilities.appProperties.get(iconKey) != null) {
            String iconValue = LVATabUtilities.appProperties.get(iconKey);
            return iconValue.toLowerCase().equals("heart");
        }
        return false;
    }

    public static boolean isShowWatchListIconInSideDetailVideoScreen() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideSideBarWatchListKey = "HideSidebarWatchlist";
        String hideSideBarWatchListValue = LVATabUtilities.getAppProperty(hideSideBarWatchListKey);
        if (TextUtils.isEmpty(hideSideBarWatchListValue)) {
            return true;
        }
        // Any value other than "1", such as "0" or "true", still shows the icon.
        return !hideSideBarWatchListValue.equals("1");
    }

    public static boolean isShowFavoriteIconInSideDetailVideoScreen() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideSideBarFavouritesKey = "HideSidebarFavourites";
        String hideSideBarFavouritesValue = LVATabUtilities.getAppProperty(hideSideBarFavouritesKey);
        if (TextUtils.isEmpty(hideSideBarFavouritesValue)) {
            return true;
        }
        return !hideSideBarFavouritesValue.equals("1");
    }

    public static boolean isShowSidebarDownloads() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideSidebarDownloadsKey = "HideSidebarDownloads";
        String hideSidebarDownloadsValue = LVATabUtilities.getAppProperty(hideSidebarDownloadsKey);
        if (TextUtils.isEmpty(hideSidebarDownloadsValue)) {
            return true;
        }
        return !hideSidebarDownloadsValue.equals("1");
    }


    public static boolean isShowProfileIcon() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideSideBarProfileKey = "HideSidebarProfile";
        String hideSideBarProfileValue = LVATabUtilities.getAppProperty(hideSideBarProfileKey);
        if (TextUtils.isEmpty(hideSideBarProfileValue)) {
            return true;
        }
        return !hideSideBarProfileValue.equals("1");
    }

    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideVideoSchedulingButtonKey = "HideVideoSchedulingButton";
        String hideVideoSchedulingButtonValue = LVATabUtilities.getAppProperty(hideVideoSchedulingButtonKey);
        if (TextUtils.isEmpty(hideVideoSchedulingButtonValue)) {
            return true;
        }
        return !hideVideoSchedulingButtonValue.equals("1");
    }

    public static boolean isDisplayAudioTabInsideBrowseFragment() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }
        String hideSidebarAudioDownloadsKey = "HideSidebarAudioDownloads";
        String hideSidebarAudioDownloadsValue = LVATabUtilities.getAppProperty(hideSidebarAudioDownloadsKey);
        if (TextUtils.isEmpty(hideSidebarAudioDownloadsValue)) {
            return true;
        }
        return !hideSidebarAudioDownloadsValue.equals("1");

    }

    /**
     * Fixed switches; each returns true regardless of data source or properties.
     */
    public static boolean isCreaseNumberMainTabUp8WithTablet() {
        return true;
    }

    public static boolean isDownloadableCollection() {
        return true;
    }


    public static boolean isUsingFontFromAPI() {
        return true;
    }

    public static boolean isOpenSupportOrFAQViaBrowser() {
        return true;
    }

    public static boolean allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() {
        // Only the MemberPress data source, compared ignoring case, accepts a username in the
        // email field.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("MemberPress")) {
            return true;
        }
        return false;
    }


    /**
     * Progress tracking is switched off for every configuration.
     */
    public static boolean isTrackingProgressVideo() {
        return false;
    }


    public static boolean isSetupMux() {
        // Unlike the sidebar checks, this comparison is case-sensitive, so "pivotshare" does not
        // enable Mux.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return true;
        }
        return false;
    }

    public static boolean isDisplayButtonsBellowImage() {
        String itemDetailDesignKey = "ItemDetailsDesign";
        String itemDetailDesignValue = LVATabUtilities.getAppProperty(itemDetailDesignKey);
        // True only for the two exact design names; other designs, including
        // "ButtonsBelowPlayerResources", return false.
        if (itemDetailDesignValue.equals("ButtonsBelowPlayerDropdown") || itemDetailDesignValue.equals("ButtonsBelowPlayerSegment")) {
            return true;
        }
        return false;
    }

    public static boolean allowResetPassword() {
        // Enabled whenever any reset URL is configured.
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("ResetPasswordURL"));
    }

    public static boolean allowFilterMatchAllTagsSelected() {
        return LVATabUtilities.getAppProperty("FilterMatchAllTagsSelected").equals("1");
    }


    public static boolean isEnableMarketingCommunicationInPurchaseScreen() {
        return LVATabUtilities.getDataSource().equals("Kajabi");
    }

    public static boolean isV1AppContentApi() {
        return LVATabUtilities.getAppProperty("ContentAPI").equals("V1");
    }

    public static boolean allowSendCompletedVideoRequest() {
        // Enabled when either scheduling and tracking or custom My Library playlists are
        // supported.
        return GetPropertiesApp.supportsSchedulingAndTracking() || GetPropertiesApp.isShowMyLibraryCustomPlaylists();
    }


    public static boolean authenticatePassportRequest() {
        // Requires a VHX or Kajabi data source, compared case-sensitively, together with password
        // login.
        if ((LVATabUtilities.getDataSource().equals("VHX") || LVATabUtilities.getDataSource().equals("Kajabi")) && LoginConfig.passwordRequiredForLogin()) {
            return true;
        }
        return false;

    }

    public static boolean requirePassportInHeaderForAllAPI() {
        // True only for a logged-in customer who also meets the passport authentication condition.
        return CheckoutApp.loggedIn() && authenticatePassportRequest() && LoginConfig.passwordRequiredForLogin();
    }

    public static boolean isVideosCanOnlyBeCompletedOnce() {
        if (LVATabUtilities.getAppProperty("VideosCanOnlyBeCompletedOnce").equals("1")) {
            return true;
        }
        return false;
    }

    public static boolean allowKajabiVideoDetailScreen() {
        // The "ButtonsBelowPlayerResources" design selects the Kajabi-style detail screen.
        return LVATabUtilities.getAppProperty("ItemDetailsDesign").equals("ButtonsBelowPlayerResources");
    }


    public static boolean isRNMigrationContentScreens() {
        return LVATabUtilities.getAppProperty("RNMigration").equals("RN");
    }

    //****************************APP PROPERTIES FEATURE ( VIDEO DETAIL )******************************************


    public static boolean allowPlayVideoOnThumbnailDetailVideo() {
        // Fixed detail and terms switches; each returns true in every configuration.
        return true;
    }

    public static boolean allowUseDrip() {
        return true;
    }

    public static boolean allowUseLocalTerms() {
        return true;
    }


    /**
     * When the switch is on, a null video shows the icon and a live video never does.
     */
    public static boolean displayFavoriteVideoDetail(Video videoModel) {
        if (isShowFavoriteIconInSideDetailVideoScreen()) {
            if (videoModel != null) {
                return !VideoHelper.isLiveVideo(videoModel);
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean displayFavoriteVideoDetail(String lvaVideoId) {
        // An unknown id yields null, so the icon shows whenever the sidebar switch allows it.
        return displayFavoriteVideoDetail(LVATabUtilities.vidAppVideos.get(lvaVideoId));
    }

    public static boolean displayWatchListOnVideoDetail(Video videoModel) {
        if (isShowWatchListIconInSideDetailVideoScreen()) {
            if (videoModel != null) {
                return !VideoHelper.isLiveVideo(videoModel);
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean displayWatchListOnVideoDetail(String lvaVideoId) {
        return displayWatchListOnVideoDetail(LVATabUtilities.vidAppVideos.get(lvaVideoId));
    }

    public static boolean displayMarkAsCompleteOnVideoDetail(Video videoModel) {
        // Uses scheduling and tracking support instead of a hide property; live videos still never
        // show the button.
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            if (videoModel != null) {
                return !VideoHelper.isLiveVideo(videoModel);
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean displayMarkAsCompleteOnVideoDetail(String lvaVideoId) {
        return displayMarkAsCompleteOnVideoDetail(LVATabUtilities.vidAppVideos.get(lvaVideoId));
    }
}
