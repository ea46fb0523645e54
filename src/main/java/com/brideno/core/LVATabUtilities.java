/*
 * Keeps the running app's shared state in static fields that the loaders fill and the screens
 * read: settings maps, the loaded tabs and videos, preview items, the Volley queue and cached
 * fonts. Most helpers go through context for resources, preferences, system services or fonts, so
 * context must be set first. Settings lookups do not return null: getAppProperty turns a missing
 * key into "". appId and dataSource are cached on first read, and setAppProperties replaces both.
 * The other members are small helpers for raw key=value files, localized text, connectivity,
 * purchase screens, store links, keyboard and input fields, screen metrics, a round button and
 * calendar events.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brideno.event.Event;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.font.FontStyle;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the running app (settings, loaded tabs/videos, Volley queue) and small helpers.
 */
public class LVATabUtilities {

    /**
     * Must be set before any helper that reads resources, preferences or system services; those
     * helpers use it without a null check.
     */
    public static Context context;
    /**
     * May be null. Most helpers that use it check first and then do nothing or fall back to
     * context.
     */
    public static MainActivity mainActivity;
    /**
     * Replaced as a whole by setAppProperties; a null argument becomes an empty map.
     */
    public static Map<String, String> appProperties = new HashMap<>();
    public static Map<String, String> appBasicInfo = new HashMap<>();
    /**
     * Cached values. Empty means not yet worked out, so the getters fill them on their next read.
     */
    public static String appId = "";
    public static String dataSource = "";
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    /**
     * Keyed by video id and replaced as a whole on each video load.
     */
    public static Map<String, Video> vidAppVideos = new HashMap<>();
    public static List<Tab> mainTabs = new ArrayList<>();
    /**
     * Filled by both the video and the tab loaders, which each append their items.
     */
    public static ArrayList<String> previewItems = new ArrayList<>();
    public static Map<String, String> localizedStrings = new HashMap<>();
    public static ViewPager viewPager;
    public static RequestQueue volleyRequestQueue;
    public static boolean isDoneLoadData = false;
    public static int lastSavedOrientation;
    public static Map<String, String> currentViewProperties;
    public static String productBeingPurchased = "";
    public static Map<String, String> iapProperties = new HashMap<>();
    public static Map<String, String> vimeoProperties = new HashMap<>();
    public static Map<String, String> iapBundles = new HashMap<>();
    public static Map<String, String> iapUpgrades = new HashMap<>();

    private static ArrayList<Event> currentMonthEvents = new ArrayList<>();
    private static Typeface defaultFont, customFont1, customFont2;

    // ---------------------------------------------------------------- settings

    public static void setAppProperties(Map<String, String> properties) {
        // appId is taken directly. dataSource is cleared and worked out again, because basic info
        // may already have supplied it.
        appProperties = properties != null ? properties : new HashMap<>();
        appId = getAppProperty("AppId");
        dataSource = "";
        getDataSource();
    }

    /**
     * Reads a raw resource of key=value lines (split at the first '='; blank lines and lines
     * starting with '#' are skipped). A missing resource gives an empty map.
     */
    public static Map<String, String> readPropertiesFile(String rawName) {
        Map<String, String> result = new HashMap<>();
        // Looks the resource up by name at run time. If the app's own package has none, the
        // package that R belongs to is tried.
        int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(rawName, "raw", "com.lesweat");
        }
        if (id == 0) {
            // An id of 0 means the resource was not found, and the empty map is returned instead
            // of an exception.
            return result;
        }
        try (InputStream in = context.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Splits at the first '=', so a value may contain '='. Example: "ApiKey = a=b"
                // gives the key ApiKey and the value a=b. A line that starts with '=' (split 0) or
                // has no '=' (split -1) is skipped.
                int split = trimmed.indexOf('=');
                if (trimmed.isEmpty() || trimmed.startsWith("#") || split <= 0) {
                    continue;
                }
                result.put(trimmed.substring(0, split).trim(), trimmed.substring(split + 1).trim());
            }
        } catch (Exception e) {
            // A read error keeps the pairs read before it.
            Log.e("BRIDENO", "readPropertiesFile " + rawName, e);
        }
        return result;
    }

    /** Never null: a missing key gives "". */
    public static String getAppProperty(String key) {
        if (appProperties == null || key == null) {
            return "";
        }
        String value = appProperties.get(key);
        return value == null ? "" : value;
    }

    public static String getAppProperty(String key, String defaultValue) {
        String value = getAppProperty(key);
        // A key whose stored value is empty also gives defaultValue.
        return value.isEmpty() ? defaultValue : value;
    }

    public static String getAppProperty(String key, int defaultStringRes) {
        String value = getAppProperty(key);
        // Reads the string resource through context, so context must be set.
        return value.isEmpty() ? context.getString(defaultStringRes) : value;
    }

    public static String getAppId() {
        // Looked up again on each call while it stays empty, for example when AppId is missing.
        if (TextUtils.isEmpty(appId)) {
            appId = getAppProperty("AppId");
        }
        return appId;
    }

    /** The app's data source: from the server's basic info, else from the app properties. */
    public static String getDataSource() {
        // Basic info wins when its DataSource is non-empty. The result is cached until dataSource
        // is cleared, and an empty result is looked up again on the next call.
        if (TextUtils.isEmpty(dataSource)) {
            String fromInfo = appBasicInfo != null ? appBasicInfo.get("DataSource") : null;
            dataSource = !TextUtils.isEmpty(fromInfo) ? fromInfo : getAppProperty("DataSource");
        }
        return dataSource;
    }

    public static String getSourceChannelId() {
        String fromInfo = appBasicInfo != null ? appBasicInfo.get("SourceChannelId") : null;
        // Unlike getDataSource, a present but empty value in basic info is returned as it is.
        return fromInfo != null ? fromInfo : getAppProperty("SourceChannelId");
    }

    public static Map<String, String> getTabProperties(int tabIndex, int unusedRow, int unusedColumn) {
        // An index outside mainTabs gives a new empty map, not null.
        if (mainTabs == null || tabIndex < 0 || tabIndex >= mainTabs.size()) {
            return new HashMap<>();
        }
        return mainTabs.get(tabIndex).getProperties();
    }

    // ---------------------------------------------------------------- localized strings / raw tables

    /** Raw file "localized_strings" (optional), key=value: built-in text = localized text. */
    public static void readLocalizedStringsFile() {
        // A missing file gives an empty map, so every text falls back to itself.
        localizedStrings = readPropertiesFile("localized_strings");
    }

    public static String getLocalizedString(String text) {
        if (text == null) {
            return "";
        }
        // The built-in text itself is the lookup key, and an empty translation is ignored.
        // Example: the line "Try again=Nochmal" makes "Try again" return "Nochmal".
        if (localizedStrings != null) {
            String localized = localizedStrings.get(text);
            if (!TextUtils.isEmpty(localized)) {
                return localized;
            }
        }
        return text;
    }

    public static String getLocalizedString(int stringRes) {
        return getLocalizedString(context.getString(stringRes));
    }

    public static void readIap() {
        // Each of these readers replaces its whole map, and a missing file gives an empty one.
        iapProperties = readPropertiesFile("iap");
    }

    public static void readVimeo() {
        vimeoProperties = readPropertiesFile("vimeo");
    }

    public static void readIapBundles() {
        iapBundles = readPropertiesFile("iap_bundles");
    }

    public static void readIapUpgrades() {
        iapUpgrades = readPropertiesFile("iap_upgrades");
    }

    // ---------------------------------------------------------------- network

    public static void setupVolley() {
        // Created once and shared by all requests.
        if (volleyRequestQueue == null) {
            volleyRequestQueue = Volley.newRequestQueue(context);
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        // Only a connected network of type TYPE_WIFI counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- purchases

    public static Boolean isIAPPurchased(String productId) {
        // Reads the local flag "Purchased" + productId from the preferences named after the
        // package; a missing flag is false. The value is boxed from a primitive, so it is never
        // null.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("Purchased" + productId, false);
    }

    /** Asks the server again for the customer's purchases (rentals included). */
    public static void updateRentalIAPStatusesFromVidappServer() {
        // Does nothing when signed out or when MainActivity or its loader is not set.
        if (mainActivity != null && mainActivity.getIntegrationVidApp() != null && Utilities.userIsSignedIn()) {
            mainActivity.getIntegrationVidApp().getExternalPurchases();
        }
    }

    public static void showPurchaseOption(IItem item) {
        if (item == null) {
            return;
        }
        // Only Video instances count as "video"; any other IItem goes to the purchase screen as
        // "collection".
        Utilities.showPurchaseScreen(new ItemToPurchase(item instanceof Video ? "video" : "collection", item.getItemId()));
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        // True if any of the three purchase-screen tags is open in the full-screen navigator.
        return FullScreenNavigator.findFragmentByTag("PurchaseScreen") != null
                || FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn") != null
                || FullScreenNavigator.findFragmentByTag("StartFreeTrial") != null;
    }

    public static boolean welcomeScreenAlreadyLoaded() {
        return FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null;
    }

    // ---------------------------------------------------------------- outside apps

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToAppInAppStore(String packageName) {
        goToAppStoreViaPackageName(packageName);
    }

    public static void goToAppStoreViaPackageName(String packageName) {
        goToAppStoreViaUrl("market://details?id=" + packageName);
    }

    public static void goToAppStoreViaUrl(String marketUrl) {
        try {
            openBrowser(marketUrl);
        } catch (ActivityNotFoundException e) {
            openBrowser(marketUrl.replace("market://", "https://play.google.com/store/apps/"));
        }
    }

    public static void openAppInGooglePlay() {
        goToAppStoreViaPackageName(context.getPackageName());
    }

    public static void openMySubscriptionsInGooglePlay() {
        openBrowser("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName());
    }

    public static boolean checkGooglePlayAvailable() {
        // Any error, as well as a result other than SUCCESS, reads as unavailable.
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The player finds the downloaded file of the video itself. */
    public static void playVideoFromFile(Video video, String timeStart) {
        PreviewVideoActivity.play(mainActivity, timeStart, video.getVideoId(), video.getTabId());
    }

    public static String getUrlPDF(String fileOrUrl) {
        if (fileOrUrl == null) {
            return "";
        }
        // Anything containing "http" is taken as a full URL; anything else is a file name placed
        // under the app's id on the storage host.
        return fileOrUrl.contains("http") ? fileOrUrl : String.format("https://storage.videohost.example/%s/%s", getAppId(), fileOrUrl);
    }

    // ---------------------------------------------------------------- input / keyboard

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard() {
        if (mainActivity == null) {
            return;
        }
        View view = mainActivity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = mainActivity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The clear icon shows while the field holds text; tapping it empties the field. */
    public static void setUpInputEdt(final EditText editText, final ImageView clearIcon) {
        if (editText == null || clearIcon == null) {
            return;
        }
        // Set once at the start, because the watcher only reacts to later edits.
        clearIcon.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        clearIcon.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public static void setUpShowPasswordButton(SwitchCompat switchCompat, final EditText password, int color) {
        if (switchCompat == null || password == null) {
            return;
        }
        switchCompat.setThumbTintList(android.content.res.ColorStateList.valueOf(color));
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked shows the plain text and unchecked masks it; the cursor is then put back at
            // the end of the text.
            password.setTransformationMethod(isChecked
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            password.setSelection(password.getText().length());
        });
    }

    // ---------------------------------------------------------------- screen / fonts

    public static int dpToPx(float dp) {
        // Example: 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * getScreenDensity());
    }

    public static int[] getScreenSize() {
        // Prefers the activity's resources and falls back to context when there is no activity.
        DisplayMetrics metrics = (mainActivity != null ? mainActivity.getResources() : context.getResources()).getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static Typeface getDefaultFont() {
        // Each font is loaded once and cached. A failed load caches Typeface.DEFAULT, so the load
        // is not tried again.
        if (defaultFont == null) {
            defaultFont = loadFont(FontStyle.BODY);
        }
        return defaultFont;
    }

    public static Typeface getCustomFont1() {
        if (customFont1 == null) {
            customFont1 = loadFont(FontStyle.HEADER);
        }
        return customFont1;
    }

    public static Typeface getCustomFont2() {
        if (customFont2 == null) {
            customFont2 = loadFont(FontStyle.SUB_HEADER);
        }
        return customFont2;
    }

    private static Typeface loadFont(FontStyle style) {
        try {
            // Fonts are read from assets/fonts under the name FontHandler gives for the style.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + FontHandler.getNameFont(style));
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /** A round button in the highlight colour with an arrow in the text colour. */
    public static ImageButton createRoundButton(String fontCode, int width, int highlightColor, int highlightTextColor) {
        // The activity is used when there is one, otherwise the application context.
        ImageButton button = new ImageButton(mainActivity != null ? mainActivity : context);
        button.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(highlightColor);
        button.setBackground(circle);
        button.setContentDescription(fontCode);
        // The bitmap is at least 1 px, because createBitmap rejects sizes below 1; the layout size
        // keeps width as given.
        int size = Math.max(width, 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(highlightTextColor);
        // The glyph is 70% of the size, centred horizontally, with its baseline at 72% of the
        // height. Example: width 100 gives 70 px text drawn at (50, 72).
        paint.setTextSize(size * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText("\u203A", size / 2f, size * 0.72f, paint);
        button.setImageBitmap(bitmap);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return button;
    }

    // ---------------------------------------------------------------- calendar events

    public static ArrayList<Event> getCurrentMonthEvents() {
        // Returns the stored list itself, so changes the caller makes show up here.
        return currentMonthEvents;
    }

    public static void setCurrentMonthEvents(List<Event> events) {
        // Stores a copy, so later changes to the caller's list do not show here; null becomes an
        // empty list.
        currentMonthEvents = events != null ? new ArrayList<>(events) : new ArrayList<>();
    }
}
