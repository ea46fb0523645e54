/*
 * Keeps user settings, session values and per-video data in the app's private preferences file,
 * named after the package name. Two access styles share that one file: the helpers without a
 * Context parameter go through LVATabUtilities.mainActivity or LVATabUtilities.context, and most
 * of them quietly do nothing or return a default when that field is null, while the others take a
 * Context and behave the same way on a null argument. Getters return a default for a missing key,
 * so an unset value and a stored default look alike. Writes use apply, which updates memory at
 * once and saves in the background; saveAccessToken alone uses commit.
 */
package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;

public class SharedPreferences {

    private static String USER_NAME = "user_name";

    private static String USER_IMAGE_URL = "user_image_url";

    /**
     * False both when the flag was never set and when no activity is available.
     */
    public static boolean isCustomTermsAccepted() {
        return getBoolean(CUSTOM_TEARMS_ACCEPTED());
    }

    public static void setCustomTermAccepted(boolean accepted) {
        storeBoolean(CUSTOM_TEARMS_ACCEPTED(), accepted);
    }

    public static void setShowedOnBoardScreenFirstTime(boolean isShowedFirstTime) {
        storeBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME(), isShowedFirstTime);
    }

    public static boolean isShowedOnBoardScreenFirstTime() {
        return getBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME());
    }

    /**
     * Without an activity the value is dropped, not queued, so a call made before the activity is
     * set has no lasting effect.
     */
    private static void storeBoolean(String key, boolean value) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Removes the key entirely, so later reads fall back to their defaults.
     */
    private static void clear(String key) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .remove(key)
                .apply();
    }

    private static boolean getBoolean(String key) {
        if (LVATabUtilities.mainActivity == null) {
            return false;
        }

        // The file name comes from LVATabUtilities.context, so this path needs that field set as
        // well; the package name, and so the file, is the same.
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0)
                .getBoolean(key, false);
    }

    /**
     * Public so callers can write any string key; getString reads it back from the same file
     * through context instead of mainActivity.
     */
    public static void storeString(String key, String value) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .putString(key, value)
                .apply();

    }

    /**
     * Returns an empty string both for a missing key and when context is null.
     */
    public static String getString(String key) {
        if (LVATabUtilities.context == null) {
            return "";
        }
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0)
                .getString(key, "");
    }

    /**
     * Mirrors storeBoolean: the write is skipped silently when there is no activity.
     */
    private static void storeInt(String key, int value) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .putInt(key, value)
                .apply();
    }

    private static void storeLong(String key, long value) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * Two distinct results: -1 when there is no activity, 0 when the key is absent, so a caller
     * can tell the cases apart.
     */
    private static long getLong(String key) {
        if (LVATabUtilities.mainActivity == null) {
            return -1;
        }
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .getLong(key, 0);
    }

    /**
     * Same split as getLong: -1 without an activity, 0 for a missing key.
     */
    private static int getInt(String key) {
        if (LVATabUtilities.mainActivity == null) {
            return -1;
        }
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
                .getInt(key, 0);
    }

    /**
     * Saved under one fixed key, so each call replaces the previously stored video ID.
     */
    public static void storeIdVideo(String idVideo) {
        storeString(ID_VIDEO_KEY, idVideo);
    }

    public static String getIdVideo() {
        return getString(ID_VIDEO_KEY);
    }


    /**
     * Each notification ID gets its own key by prefixing "notification-", e.g. ID 17 becomes
     * notification-17; a null ID becomes notification-null through string concatenation.
     */
    public static void storeNotification(Context context, String idNotification, boolean isNotify) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putBoolean("notification-" + idNotification, isNotify)
                .apply();

    }


    /**
     * False for a missing context or for an ID that was never stored.
     */
    public static boolean getNotification(Context context, String idNotification) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(context.getPackageName(), 0)
                .getBoolean("notification-" + idNotification, false);
    }

    /**
     * A null password is saved as an empty string without encryption; any other value goes through
     * AutoLoginCredential.encrypt first, so the file holds only that method's output.
     */
    public static void storePassword(Context context, String value) {
        if (context == null) {
            return;
        }
        if (value == null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putString(PASSWORD_KEY, "")
                    .apply();
        } else {
            String encoded = AutoLoginCredential.encrypt(value);
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putString(PASSWORD_KEY, encoded)
                    .apply();
        }
    }

    public static String getPassword(Context context) {
        if (context == null) {
            return "";
        }
        // When nothing was stored, an empty string is passed to decryptString, so the result for
        // that case is whatever that method returns for empty input.
        String encoded = context.getSharedPreferences(context.getPackageName(), 0)
                .getString(PASSWORD_KEY, "");
        return AutoLoginCredential.decryptString(encoded);

    }


    /**
     * Per the platform editor, putString with null removes the key, after which getUserName
     * returns an empty string.
     */
    public static void saveUserName(Context context, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putString(USER_NAME, value)
                .apply();

    }

    public static String getUserName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(context.getPackageName(), 0)
                .getString(USER_NAME, "");
    }

    public static void saveUserAvatar(Context context, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putString(USER_IMAGE_URL, value)
                .apply();
    }

    public static String getAvatar(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(context.getPackageName(), 0)
                .getString(USER_IMAGE_URL, "");
    }

    /**
     * Requires mainActivity to be non-null; an empty string means no token has been saved.
     */
    public static String getAccessToken() {
        return LVATabUtilities.mainActivity.getSharedPreferences(
                LVATabUtilities.mainActivity.getPackageName(), 0)
                .getString(ACCESS_TOKEN, "");
    }

    /**
     * commit writes synchronously on the calling thread before returning, unlike the apply calls
     * elsewhere; its boolean result is discarded.
     */
    public static void saveAccessToken(String accessToken) {
        LVATabUtilities.mainActivity.getSharedPreferences(
                LVATabUtilities.mainActivity.getPackageName(), 0)
                .edit()
                .putString(ACCESS_TOKEN, accessToken)
                .commit();
    }

    public static void saveDownloadViaWifiSetting(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putBoolean(DOWNLOAD_SETTING, value)
                .apply();

    }

    /**
     * Defaults to true both for a null context and when the setting was never saved.
     */
    public static boolean getDownloadViaWifiSetting(Context context) {
        if (context == null) {
            return true;
        }

        return context.getSharedPreferences(context.getPackageName(), 0)
                .getBoolean(DOWNLOAD_SETTING, true);
    }

    /**
     * Returns true for a null context even when the property-based default below would be false.
     */
    public static boolean getAutoPlayValue(Context context) {
        if (context == null) {
           return true;
        }

        // Only the exact text "1" in the AutoPlayDefault property gives true; "0", "true" or any
        // other value gives false. A saved user choice overrides this fallback.
        boolean defaultValue = LVATabUtilities.getAppProperty("AutoPlayDefault", "0").equals("1");
        return context.getSharedPreferences(context.getPackageName(), 0)
                .getBoolean(ALLOW_AUTO_PLAY, defaultValue);
    }

    public static void setAutoPlay(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putBoolean(ALLOW_AUTO_PLAY, value)
                .apply();
    }

    public static void saveContinueVideoInBackgroundSetting(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, value)
                .apply();

    }

    /**
     * Defaults to true when unset or when no context is given.
     */
    public static boolean getContinueVideoInBackgroundSetting(Context context) {
        if (context == null) {
           return true;
        }

        return context.getSharedPreferences(context.getPackageName(), 0)
                .getBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, true);

    }

    public static void saveAllowBackgroundAudioSetting(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, value)
                .apply();

    }

    /**
     * Defaults to false when unset or when no context is given.
     */
    public static boolean getAllowBackgroundAudioSetting(Context context) {
        if (context == null) {
           return false;
        }

        return context.getSharedPreferences(context.getPackageName(), 0)
                .getBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, false);

    }

    public static void saveDefaultQuality(Context context, int value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(context.getPackageName(), 0)
                .edit()
                .putInt(DEFAULT_QUALITY, value)
                .apply();

    }

    /**
     * Returns 1080 when no context is given or no quality has been saved.
     */
    public static int getDefaultQuality(Context context) {
        if (context == null) {
            return 1080;
        }

        return context.getSharedPreferences(context.getPackageName(), 0)
                .getInt(DEFAULT_QUALITY, 1080);
    }

    /**
     * Empty string both when unset and when no context is given.
     */
    public static String getIsScheduledToStart(Context context) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), 0)
                    .getString(IS_SCHEDULED_TO_START, "");
        }
        return "";

    }

    public static void setIsScheduledToStart(Context context, String value) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putString(IS_SCHEDULED_TO_START, value)
                    .apply();
        }
    }

    /**
     * The key is the prefix joined directly to the video ID with no separator, e.g. ID 99 gives
     * the prefix followed by 99. Returns null without a context but an empty string for a missing
     * entry, so callers must handle both.
     */
    public static String getFileJsonForJWPlayer(Context context, String videoID) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), 0)
                    .getString(SAVE_FILE_FOR_JWPPLAYER + videoID, "");
        }
        return null;
    }

    /**
     * Same key scheme and null-versus-empty results as the other per-video getter, under its own
     * prefix so the two kinds of entry never share a key.
     */
    public static String getFileJsonForVHX(Context context, String videoID) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), 0)
                    .getString(SAVE_FILE_FOR_VHX + videoID, "");
        }
        return null;
    }

    public static void setFileJsonForJWPlayer(Context context, String value, String videoID) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putString(SAVE_FILE_FOR_JWPPLAYER + videoID, value)
                    .apply();
        }
    }

    /**
     * True only after receivedNewNotification has run and before clearReceivedNotification resets
     * it.
     */
    public static boolean isReceivedNewNotification(Context context) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), 0)
                    .getBoolean(RECEIVE_NOTIFICATION, false);
        }
        return false;
    }

    public static void receivedNewNotification(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putBoolean(RECEIVE_NOTIFICATION, true)
                    .apply();
        }
    }

    /**
     * Writes false rather than removing the key; the getter treats both the same.
     */
    public static void clearReceivedNotification(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putBoolean(RECEIVE_NOTIFICATION, false)
                    .apply();
        }
    }

    public static void setFileJsonForVHX(Context context, String value, String videoID) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .putString(SAVE_FILE_FOR_VHX + videoID, value)
                    .apply();
        }
    }

    /**
     * Removes only this video's entry; entries for other IDs and under the other prefix remain.
     */
    public static void removeFileForJWPlayer(Context context, String videoID) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .remove(SAVE_FILE_FOR_JWPPLAYER + videoID)
                    .apply();
        }
    }

    public static void removeFileForVHX(Context context, String videoID) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), 0)
                    .edit()
                    .remove(SAVE_FILE_FOR_VHX + videoID)
                    .apply();
        }
    }

    private static final String LATEST_ACTION_ALARM = "com.brideno.core.ACTION_ALARM";
    /**
     * Key strings must stay unchanged, since renaming one leaves values already saved under the
     * old key unreachable.
     */
    public static String ACCESS_TOKEN = "accessToken";
    private static final String IS_SCHEDULED_TO_START = "is_scheduled_to_start";

    private static final String ID_VIDEO_KEY = "id_video_key";

    private static final String PASSWORD_KEY = "password_key";
    private static final String DEFAULT_QUALITY = "default_quality";
    private static final String ALLOW_BACKGROUND_AUDIO_SETTING = "allow_background_audio_setting";
    private static final String CONTINUE_VIDEO_IN_BACKGROUND_SETTING = "continue_video_in_background_setting";
    private static final String DOWNLOAD_SETTING = "download_setting";

    private static final String EVENTS_CALENDAR = "events_calender";
    private static final String PASSPORT_ID = "passport_Id";
    private static final String PASSPORT_EXPIRES = "passport_expires";
    private static final String ALLOW_AUTO_PLAY = "allow_auto_play";

    private static final String SAVE_FILE_FOR_JWPPLAYER = "save_file_for_jwplayer";
    private static final String SAVE_FILE_FOR_VHX = "save_file_for_vhx";
    private static final String RECEIVE_NOTIFICATION = "receive_notification";


    /**
     * Written through mainActivity by storeString and read through context by getString; both
     * resolve to the same file.
     */
    public static void setPassportId(String passportId) {
        storeString(PASSPORT_ID, passportId);
    }

    public static String getPassportId() {
        return getString(PASSPORT_ID);
    }

    public static void clearPassportId() {
        clear(PASSPORT_ID);
    }

    public static void setPassportExpires(long Expires) {
        storeLong(PASSPORT_EXPIRES, Expires);
    }

    /**
     * Returns 0 once cleared or never set, and -1 when no activity is available.
     */
    public static long getPassportExpires() {
        return getLong(PASSPORT_EXPIRES);
    }

    public static void clearPassportExpires() {
        clear(PASSPORT_EXPIRES);
    }

    /**
     * Changing the returned text makes previously accepted terms read as false, because getBoolean
     * then finds no entry.
     */
    private static String CUSTOM_TEARMS_ACCEPTED() {
        return "custom_terms_accepted";
    }

    /**
     * Changing this text resets the onboarding flag for existing installs, since getBoolean then
     * finds no entry.
     */
    private static String SHOW_ONBOARDSCREEN_FIRST_TIME(){
        return "show_onboardscreen_first_time";
    }
}
