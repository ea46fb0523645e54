/*
 * Resolves the app's theme colors, UI labels, version strings and feature flags from the app
 * properties held in LVATabUtilities, with fixed light or dark values as fallbacks. Most color
 * getters try GetPropertiesFromAPI first and catch its exceptions to use GetPropertiesDefault
 * instead. Several getters cache their result in static int fields, where 0 means not computed
 * yet. init clears those caches and sets the shared isDark flag from the ColorScheme property, so
 * it has to run before the cached getters if their light or dark choice is to match the scheme.
 * The CustomURL property is parsed once into a static map that feeds a query-string builder and
 * two parameter-map getters.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.graphics.ColorUtils;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetPropertiesApp {
    /**
     * Pattern for getOSVersion: the release string follows "Android" directly, with no space
     * between them.
     */
    private static final String OS_VERSION_FORMAT = "Android%s";

    /**
     * Lazily filled color caches, where 0 means not computed yet, so each getter parses on first
     * use and init clears them all. A color that itself equals 0, fully transparent black, is
     * never kept and is recomputed on every call.
     */
    private static int HIGHLIGHT_HEX = 0;
    private static int NAV_BAR_HIGHLIGHT = 0;
    private static int BACKGROUND_NAV_BAR = 0;
    private static int TEXT_NORMAL = 0;
    private static int PRIMARY_ITEM_HEX = 0;
    private static int SECONDARY_ITEM_HEX = 0;
    private static int TEXT_NO_VIDEO_COLOR = 0;
    private static int BACKGROUND_LEFT_MENU = 0;
    private static int TEXT_RUNNING_TIME = 0;
    private static int BACKGROUND_RUNNING_TIME = 0;

    /**
     * Set by init from the ColorScheme property and read by the getters here and in
     * GetPropertiesDefault. Colors cached before it changes stay as they are until init runs
     * again.
     */
    public static boolean isDark = false;
    /**
     * Parsed CustomURL pairs, filled once by getAllCustomUrl. Null means not parsed yet, and an
     * empty map means the property is absent or unparsable. init does not reset it.
     */
    private static Map<String, String> customURLs;

    /**
     * Should run after the app properties are loaded and before the cached getters, because
     * getTextNormal and getBackgroundLeftMenu keep whichever of their two colors matched isDark at
     * their first call.
     */
    public static void init() {
        HIGHLIGHT_HEX = 0;
        NAV_BAR_HIGHLIGHT = 0;
        BACKGROUND_NAV_BAR = 0;
        TEXT_NORMAL = 0;
        PRIMARY_ITEM_HEX = 0;
        SECONDARY_ITEM_HEX = 0;
        TEXT_NO_VIDEO_COLOR = 0;
        BACKGROUND_LEFT_MENU = 0;
        TEXT_RUNNING_TIME = 0;
        BACKGROUND_RUNNING_TIME = 0;
        // Falls back to "Light" when the properties map or the key is missing. Any value other
        // than exactly "Dark" (case-sensitive) also counts as light.
        String colorScheme = LVATabUtilities.appProperties != null && LVATabUtilities.appProperties.get("ColorScheme") != null ? (String)LVATabUtilities.appProperties.get("ColorScheme") : "Light";
        if (colorScheme.equals("Dark")) {
            isDark = true;
        } else {
            isDark = false;
        }
    }

    /**
     * The "Pivotshare" data source gets -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
     * Every other source gets the resolved background.
     */
    public static int getColorScheme() {

        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return -1;
        } else {
            return getBackgroundHex();
        }
    }

    public static int getDisabledItemHEX() {
        if (!isDark) {
            return Color.parseColor("#CECECE");
        } else {
            return Color.parseColor("#666666");
        }
    }

    /**
     * The API getter throws when BackgroundHEX is empty or unparsable, and any exception selects
     * the scheme default. Nothing is cached, so the property is read again on each call.
     */
    public static int getBackgroundHex() {
        try {
            return GetPropertiesFromAPI.getBackgroundHexFromAPI();
        } catch (Exception e){
            return GetPropertiesDefault.getBackgroundHex();
        }
    }


    public static int getColorFilter() {
        return GetPropertiesDefault.getColorFilter();
    }

    /**
     * When the properties map is missing or the value is bad, the catch leaves 0, so the next call
     * tries again. GetPropertiesDefault.getSubNavUnderlineHEX also returns this value.
     */
    public static int getHighlightHEX() {
        if (HIGHLIGHT_HEX == 0) {
            try {
                // If get returns null for an absent key, the string becomes "#null", which
                // parseColor rejects.
                HIGHLIGHT_HEX = Color.parseColor("#"+ LVATabUtilities.appProperties.get("HighlightHEX"));
            } catch (Exception e) {
                HIGHLIGHT_HEX = 0;
            }
        }
        return HIGHLIGHT_HEX;
    }

    public static int getCircuitFinishButtonHEX() {

        try {
            // Not cached. An absent or unparsable value falls back to the same green that
            // GetPropertiesDefault.getBgWorkoutButton uses.
            return Color.parseColor("#" + LVATabUtilities.appProperties.get("CircuitFinishButtonHEX"));
        } catch (Exception e) {
            return Color.parseColor("#68B84D");
        }

    }

    public static int getNavBarHighlight() {
        if (NAV_BAR_HIGHLIGHT == 0) {
            try {

                // An absent value or exactly "FFFFFF" gives Color.WHITE directly. A lowercase
                // "ffffff" takes the parse path and also ends up white.
                if (LVATabUtilities.getAppProperty("NavBarTitleHEX") != null && !LVATabUtilities.getAppProperty("NavBarTitleHEX").equals("FFFFFF") ) {
                    NAV_BAR_HIGHLIGHT = Color.parseColor("#"+ LVATabUtilities.appProperties.get("NavBarTitleHEX"));
                }else{
                    NAV_BAR_HIGHLIGHT = Color.WHITE;
                }

            } catch (Exception e) {
                NAV_BAR_HIGHLIGHT = 0xff000000;
            }
        }

        return NAV_BAR_HIGHLIGHT;
    }

    public static int getBackgroundNavBar() {
        if (BACKGROUND_NAV_BAR == 0) {
            // If the property comes back null, the string becomes "#null". Only
            // IllegalArgumentException is caught, which covers parseColor's rejection, and white
            // is then cached.
            String colorCode = "#" + LVATabUtilities.getAppProperty("NavBarBackgroundHEX");
            try {
                BACKGROUND_NAV_BAR = Color.parseColor(colorCode);

            }catch (IllegalArgumentException e){
                BACKGROUND_NAV_BAR = Color.WHITE;
            }

        }

        return BACKGROUND_NAV_BAR;
    }

    public static int getTextNormal() {
        if (TEXT_NORMAL == 0) {
            // Picks the dark or light text color from isDark at the first call and keeps it until
            // init clears the cache.
            TEXT_NORMAL = Color.parseColor(isDark ? "#FEFEFE" : "#484848");

        }

        return TEXT_NORMAL;
    }

    public static int getColorText() {
        if (isDark) {
            return Color.WHITE;
        } else {
            return Color.BLACK;
        }
    }

    public static int getPrimaryItemHEX() {
        if (PRIMARY_ITEM_HEX == 0) {
            try {
                // Throws when PrimaryItemHEX is missing or invalid, and the scheme default is
                // cached instead. A property loaded later is therefore ignored until init runs.
                PRIMARY_ITEM_HEX = GetPropertiesFromAPI.getPrimaryItemHEX();
            } catch (Exception e) {
                PRIMARY_ITEM_HEX =  GetPropertiesDefault.getPrimaryItemHEX();

            }

        }

        return PRIMARY_ITEM_HEX;
    }

    public static int getSecondaryItemHEX() {
        if (SECONDARY_ITEM_HEX == 0) {
            try {
                SECONDARY_ITEM_HEX = GetPropertiesFromAPI.getSecondaryItemHEX();

            } catch (Exception e) {
                SECONDARY_ITEM_HEX =  GetPropertiesDefault.getSecondaryItemHEX();

            }

        }

        return SECONDARY_ITEM_HEX;
    }

    public static int getPrimaryElevationHEX(){
        try {

            return GetPropertiesFromAPI.getPrimaryElevationHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getPrimaryElevationHEX();

        }

    }

    public static int getSecondaryElevationHEX(){
        try {

            return GetPropertiesFromAPI.getSecondaryElevationHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getSecondaryElevationHEX();
        }
    }

    public static int getSelectedText() {
        if (isDark) {
            return Color.parseColor("#3E3E3E");
        } else {
            return Color.parseColor("#E7E7E7");
        }
    }

    public static int getLindSeparate() {
        if (isDark) {
            return Color.parseColor("#0a0a0a");
        } else {
            return Color.parseColor("#FEFEFE");
        }
    }

    public static int getBackGroundColorItemCollection() {
        if (isDark) {
            return Color.parseColor("#141414");
        } else {
            return Color.parseColor("#ffffff");
        }
    }

    public static String getAndroidFeatureGraphicImage() {
        String graphic = (String)LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        // A value without "http" anywhere in it is treated as a file name under the app's images
        // folder on the content CDN. For example, "banner.jpg" becomes the CDN prefix, then the
        // app id, then "/images/banner.jpg". A value containing "http" is returned as is, and a
        // missing one gives null.
        return graphic == null ? null : (!graphic.contains("http") ? "https://storage.content-cdn.example/" + LVATabUtilities.getAppId() + "/images/" + graphic : graphic);
    }

    public static String getFavoritesLabel() {
        // A non-empty CustomFavoritesLabel wins, and null or "" falls back to the localized
        // favourites string resource. The label getters below follow the same rule, each with its
        // own property and resource.
        String label = LVATabUtilities.getAppProperty("CustomFavoritesLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.favourites));
    }

    public static String getWatchlistLabel() {
        String label = LVATabUtilities.getAppProperty("CustomWatchlistLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.my_list));
    }

    public static String getAddToPlayListLabel() {
        // Unlike its neighbours, this label has no custom override property.
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.add_to_playlist));

    }

    public static String getDownloadsLabel() {
        String label = LVATabUtilities.getAppProperty("CustomDownloadsLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.downloads));
    }

    public static String getAudioDownloadLabel() {
        String label = LVATabUtilities.getAppProperty("CustomAudioDownloadsLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio_download_label));
    }

    public static String getProfileLabel() {
        String label = LVATabUtilities.getAppProperty("CustomProfileLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.profile));
    }

    public static String getFAQLabel() {
        String label = LVATabUtilities.getAppProperty("CustomFAQLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.faqs));
    }

    public static String getSupportLabel() {
        String label = LVATabUtilities.getAppProperty("CustomSupportLabel");
        return !TextUtils.isEmpty(label) ? label : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.support));

    }

    public static Integer getCurrentVersionApp() {
        // Fixed number. getVersionName returns the same digits as a String.
        return 68607310;
    }

    public static String getCodeVersion() {
        // Joins two string resources into "AND-<ANDROID_TAG> RN-<RN_TAG>".
        return "AND-" + LVATabUtilities.context.getResources().getString(R.string.ANDROID_TAG) + " RN-" + LVATabUtilities.context.getResources().getString(R.string.RN_TAG);
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return String.format(OS_VERSION_FORMAT, Build.VERSION.RELEASE);
    }

    public static Boolean sendProgressTrackingUpdates() {
        // True only for exactly "1", so "true" or "01" read as false.
        return LVATabUtilities.getAppProperty("SendProgressTrackingUpdates").equals("1");
    }

    public static Boolean supportsSchedulingAndTracking() {
        // Walks mainTabs in order and stops at the first tab whose template name is "Calendar
        // View". An empty list or no match returns false.
        Iterator iterator = LVATabUtilities.mainTabs.iterator();

        Tab tab;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            tab = (Tab)iterator.next();
        } while(!tab.getTemplateName().equals("Calendar View"));

        return true;
    }

    public static float getMinimumRequiredAppVersion() {
        // Defaults to "0". A value such as "3.2" parses to 3.2f, and anything Float.parseFloat
        // rejects also yields 0, the same as the default.
        String version = LVATabUtilities.getAppProperty("MinimumRequiredAndroidAppVersion", "0");

        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    public static float getMinimumSuggestedAppVersion() {
        String version = LVATabUtilities.getAppProperty("MinimumSuggestedAndroidAppVersion", "0");
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    public static boolean isColorDark(int color) {
        // Relative luminance runs from 0 to 1. Mid-gray #808080 comes to about 0.22, so it counts
        // as dark, and only colors at 0.5 or above count as light.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static int getTextColorNoVideo(){
        if (TEXT_NO_VIDEO_COLOR == 0) {
            TEXT_NO_VIDEO_COLOR = Color.parseColor("#A1A1A1");
        }
        return TEXT_NO_VIDEO_COLOR;
    }

    public static int getIconColor() {
        if (isDark) {
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty_dark);
        } else{
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty);
        }
    }

    public static int getBackgroundLeftMenu(){
        if (BACKGROUND_LEFT_MENU == 0) {
            // Cached like getTextNormal, so the scheme at the first call decides the color until
            // init runs.
            BACKGROUND_LEFT_MENU = Color.parseColor(isDark ? "#141414" : "#FEFEFE");
        }
        return BACKGROUND_LEFT_MENU;
    }

    public static int getTextColorLabelRunningTime(){
        if (TEXT_RUNNING_TIME == 0) {
            TEXT_RUNNING_TIME = Color.parseColor("#FEFEFE");
        }
        return TEXT_RUNNING_TIME;
    }

    public static int getBackgroundColorLabelRunningTime(){
        if (BACKGROUND_RUNNING_TIME == 0) {
            // The leading 0x99 byte is alpha, 153 of 255, so this is black at about 60% opacity.
            BACKGROUND_RUNNING_TIME = Color.parseColor("#99000000");
        }
        return BACKGROUND_RUNNING_TIME;
    }

    public static int getCustomPlayButtonColor() {
        // Returns -1 when the property is null or empty. That int equals opaque white, so callers
        // see white unless they test for -1 first.
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPlayButtonColor")) ? Color.parseColor("#" + LVATabUtilities.getAppProperty("CustomPlayButtonColor")) : -1;
    }

    public static int getBgTabBarColor() {

        try {
            return GetPropertiesFromAPI.getBgTabBarColor();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgTabBarColor();

        }

    }

    public static int getBackgroundDescription() {
        return isDark ?
               Color.parseColor("#101010")
               : Color.WHITE;
    }

    public static int getBgWorkoutButton() {
        try {
            return GetPropertiesFromAPI.getBgWorkoutButton();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgWorkoutButton();
        }

    }

    public static int getTransparentLabel60() {
        // The API getter returns 0 instead of throwing when transparentLabelHEX is empty or
        // invalid, so 0 is the cue to use the default.
        int value = GetPropertiesFromAPI.getTransparentLabel60();
        if (value == 0) {
            value = GetPropertiesDefault.getTransparentLabel60();
        }

        return value;

    }

    public static int getTabBarTintHEX() {
        try {
            return GetPropertiesFromAPI.getTabBarTintHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getTabBarTintHEX();
        }

    }

    /**
     * The default here is the highlight color, so this can return 0 when HighlightHEX is also
     * unusable.
     */
    public static int getSubNavUnderlineHEX() {
        try {
          return GetPropertiesFromAPI.getSubNavUnderlineHEX();
        } catch (Exception e) {
          return GetPropertiesDefault.getSubNavUnderlineHEX();
        }
    }

    public static boolean isHideItemStampsForCollection() {
        // A missing property counts as false, and only exactly "1" counts as true.
        // isHideItemStampsForVideo applies the same rule to its own property.
        String value = LVATabUtilities.getAppProperty("HideItemCountOnCollectionThumbnails");
        if (value != null && value.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Title of the My Library main tab. It stays null until setMyLibraryMainTab runs, and that
     * null is what makes isShowMyLibraryCustomPlaylists return false.
     */
    private static String nameMyLibrary;
    public static void setMyLibraryMainTab(String titleTab) {

        // A null or empty title stores the localized default name instead.
        if (!TextUtils.isEmpty(titleTab)) {
            nameMyLibrary = titleTab;
        } else {
            nameMyLibrary = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.my_library));
        }
    }

    public static boolean isShowMyLibraryCustomPlaylists() {
        if (!TextUtils.isEmpty(nameMyLibrary)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getNameMyLibrary() {
        return nameMyLibrary;
    }

    public static boolean isHideItemStampsForVideo() {

        String value = LVATabUtilities.getAppProperty("HideTimestampOnVideoThumbnails");
        if (value != null && value.equals("1")) {
            return true;
        }

        return false;

    }

    public static boolean isCalendarHideMarkCompletePreviously() {
        return LVATabUtilities.getAppProperty("CalendarHideMarkCompletePreviously").equals("1");
    }


    public static Map<String, String> getAllCustomUrlForBody() {
        // Returns the cached pairs as they are, or null when there are none. Unlike the GET
        // variant, the keys carry no CustomURL prefix.
        Map<String, String> customURLs = getAllCustomUrl();
        return customURLs;
    }

    public static Map<String, String> getAllCustomUrlForGetMethod() {
        // Each key gets a "CustomURL" prefix, e.g. {"ref":"abc"} becomes {"CustomURLref":"abc"}.
        // Null is returned when there are no pairs, and entries with null values are left out.
        Map<String, String> mapParam = new HashMap<>();
        Map<String, String> customURLs = getAllCustomUrl();

        if (customURLs == null || customURLs.isEmpty()) {
            return null;
        }

        for (String key : customURLs.keySet()) {
            String value = customURLs.get(key);

            if (value != null) {
                mapParam.put("CustomURL"+key, customURLs.get(key));
            }


        }
        return mapParam;
    }


    // Parses the "CustomURL" JSON property once and caches it; an empty map marks it as absent or invalid.
    private static Map<String, String> getAllCustomUrl() {
        // Parsing happens on the first call only. Later calls find the field set and return it, or
        // null if it is empty.
        if (customURLs == null) {


            String customUrl = LVATabUtilities.appProperties.get("CustomURL");

            if (TextUtils.isEmpty(customUrl)) {
                // Stores an empty map so the missing property is not looked up again. This call
                // returns null, just as later ones will.
                customURLs = Collections.emptyMap();
                return null;
            }


            try {

                JSONObject jsonObject = new JSONObject(customUrl);
                // ArrayMap iterates in key-hash order rather than JSON order, so parameters
                // appended from it follow that order.
                customURLs = new ArrayMap<>();

                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = jsonObject.getString(key);

                    customURLs.put(key, value);

                }

            } catch (Throwable e) {
                // Any parse or read failure discards the pairs gathered so far and marks the
                // property as unusable for all later calls.
                customURLs = Collections.emptyMap();
                return null;
            }

            return customURLs;

        } else {
            if (customURLs.isEmpty()) {
                return null;
            } else {
                return customURLs;
            }
        }

    }



    public static String appendAllCustomUrl(String api) {


        // Null when there are no pairs, in which case api comes back unchanged.
        Map<String, String> customURLs = getAllCustomUrl();

        if (customURLs != null) {
            StringBuilder customBuilder = new StringBuilder(api);
            for (String key : customURLs.keySet()) {
                String value = customURLs.get(key);
                try {
                    String encoded = URLEncoder.encode(value, "UTF-8");

                    // Every pair is joined with "&", so api should already carry a query string.
                    // For example, api "list?page=1" with {"ref":"a b"} gives
                    // "list?page=1&CustomURLref=a+b", because URLEncoder turns spaces into "+".
                    customBuilder.append("&");
                    customBuilder.append("CustomURL"+key);
                    customBuilder.append("=");
                    customBuilder.append(encoded);

                } catch (UnsupportedEncodingException e) {
                    // A pair whose value cannot be encoded is skipped, and the rest are still
                    // appended.
                    e.printStackTrace();
                }
            }

            api = customBuilder.toString();
        }

        return api;
    }

    public static String getVersionName() {
        return "68607310";
    }


}
