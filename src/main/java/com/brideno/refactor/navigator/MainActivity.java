/*
 * Hosts the app's main screen. onCreate sets the layout, registers OneSignal handlers, starts
 * crash reporting, shows the splash image and starts billing. It then either rebuilds data from
 * the saved state or fetches the app properties. When setupDataApp is called, it builds a tab
 * pager that ignores swipes, a sliding tab bar, the left menu, and the onboarding or start screen.
 * Back presses go to the full-screen navigator first, then the current tab's child fragments, then
 * a press-twice-to-quit check. State is shared through static fields on LVATabUtilities, and the
 * status field decides when the mini audio notification is shown.
 */
package com.brideno.refactor.navigator;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bugsense.trace.BugSenseHandler;
import com.bumptech.glide.Glide;
import com.facebook.react.ReactInstanceManager;
import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.browse.AboutFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.core.IntegrationDAP;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseReactActivity;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SaveDataHelper;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.NotificationFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BroadcastChromecastAction;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.leftmenu.BaseLeftMenuHandler;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.toolbar.ToolBarPresenter;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.utilities.BranchIOHandler;
import com.brideno.utilities.SentryHelper;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends BaseReactActivity implements View.OnClickListener, OneSignal.OSNotificationOpenedHandler, OneSignal.OSNotificationWillShowInForegroundHandler {
    /**
     * Bundle key for the pager's current page index, written in onSaveInstanceState.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

    /**
     * Set to true when the splash timer ends, when there is no splash image, or in setupDataApp.
     */
    public Boolean isDoneSetup = false;
    public ProgressBar mainLoadingIcon;
    public RelativeLayout mainLayout;
    public ImageView splashScreen;
    public Toolbar toolbar;
    View horizontalBorder;
    LVAPagerAdapter lvaPagerAdapter;
    SlidingTabLayout slidingTabLayout;
    LinearLayout containTabLayoutAndMiniControler;
    MiniAudioPlayerNotification miniAudioPlayerNotification;
    private RelativeLayout slidingTabLayoutContainer;
    public enum Status{
        PAUSE, PLAY,
    }
    /**
     * PLAY while the activity is resumed and PAUSE after onPause. The notification play/pause
     * helpers act only while it is PAUSE.
     */
    public Status status = Status.PLAY;
    private ToolBarPresenter toolBarPresenter;
    /**
     * Time in epoch milliseconds of the last back press that showed the quit warning. Starting at
     * 0 makes the first press always warn.
     */
    public long latestBackPressedQuitApp = 0;
    private BaseLeftMenuHandler leftMenuHandler;
    private IntegrationVidApp integrationVidApp;
    /**
     * Result of SaveDataHelper.setupSavedDataRestore in onCreate. When true, setupDataApp skips
     * the onboarding and start screen.
     */
    private boolean didRestore;

    @Override
    @Deprecated
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    public IntegrationVidApp getIntegrationVidApp() {
        return integrationVidApp;
    }

    /**
     * Does nothing if onCreate has not yet created the integration.
     */
    public void reloadAPIs() {
        if (integrationVidApp != null) {
            integrationVidApp.reloadAPIs();
        }
    }

    public ToolBarPresenter getToolbarHandler() {
        return toolBarPresenter;
    }

    /**
     * The steps here depend on order: the static activity reference and the layout must exist
     * before any findViewById, and the splash needs mainLayout. Data loading runs last, so its
     * callbacks find the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Reset on every creation, because a recreated activity must not reuse a finished state
        // from before.
        isDoneSetup = false;
        Log.d("BRIDENO", "MainActivity onCreate()");

        super.onCreate(savedInstanceState);

        integrationVidApp = new IntegrationVidApp();
        // Published statically before the layout lookups, because the Pivotshare branch below
        // finds the toolbar through this reference.
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.isDoneLoadData = false;

        setContentView(com.lesweat.R.layout.activity_main);

        // For Pivotshare only, a presenter is built on the toolbar for a tab marked as the main
        // tab. displayApp later replaces it with one that also calls setupToolbarView.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            toolbar = LVATabUtilities.mainActivity.findViewById(R.id.toolbar);
            Tab mainTab = new Tab();
            mainTab.setIsMainTab("1");
            toolBarPresenter = new ToolBarPresenter(toolbar, mainTab);
        }

        // This activity handles both notification opens and foreground notifications. See
        // notificationOpened and notificationWillShowInForeground.
        OneSignal.setNotificationOpenedHandler(this);
        OneSignal.setNotificationWillShowInForegroundHandler(this);

        // These lookups need the layout set further up. mainLayout must also be set before
        // displaySplashScreen uses it.
        mainLayout = findViewById(R.id.mainContainer);
        containTabLayoutAndMiniControler = findViewById(R.id.contain_tablayout_and_minicontroler);
        mainLoadingIcon = findViewById(R.id.mainLoadingSpinner);

        LVATabUtilities.setupVolley();

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.addCrashExtraData("AppID", getPackageName());

        try {
            // If the package info lookup throws, the version recorded with crashes becomes an
            // error text and startup goes on.
            BugSenseHandler.addCrashExtraData("Version", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "");
        } catch (Exception e) {
            BugSenseHandler.addCrashExtraData("Version", "Error getting version");
        }

        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        displaySplashScreen();


        BillingHandler.getInstance().init(this);

        // If nothing was restored, only the app properties are requested here. When a restore
        // succeeds and setupApp returns true, Pivotshare is set up, or else the localized strings,
        // DAP, video data and tab data are loaded again.
        didRestore = SaveDataHelper.setupSavedDataRestore(savedInstanceState);
        if (didRestore) {
            if (integrationVidApp.setupApp()) {
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    IntegrationPivotshare.setUpPivotshare();
                } else {
                    LVATabUtilities.readLocalizedStringsFile();
                    IntegrationDAP.init();
                    integrationVidApp.getVideoData();
                    integrationVidApp.getTabData();
                }
            }
        } else {
            integrationVidApp.getAppProperties();
        }

        // A launch intent carrying a "title" extra shows a message dialog right away.
        showMessageNotification(getIntent());
    }

    public ReactInstanceManager getCurrentReactInstanceManager(){
        return getReactInstanceManager();
    }


    /**
     * fromTabIndex picks the sub-tab inside BrowseTab. If a main tab uses template "21" and has a
     * tab-bar page, the pager switches to it and the existing BrowseTab changes sub-tab. If that
     * tab sits under the overflow, a new BrowseTab opens full screen. With no such tab, a new
     * BrowseTab is pushed onto the current tab.
     */
    public void openMyLibrary(int fromTabIndex){
        int currentIndexMyLibrary = TabHelper.getPositionTemplateIdFromMainTab("21");
        if (currentIndexMyLibrary > -1){
            if (hasTabBarSlot(currentIndexMyLibrary)){
                LVATabUtilities.mainActivity.switchPage(currentIndexMyLibrary);
                // Bounds check before indexing fragments, because switchPage may have landed on
                // the overflow page instead.
                if (currentIndexMyLibrary < TabLayoutNavigator.fragments.length){
                    Fragment currentFragment = TabLayoutNavigator.fragments[currentIndexMyLibrary];
                    if (currentFragment instanceof BrowseTab){
                        ((BrowseTab)currentFragment).switchTab(fromTabIndex);
                    }
                }
            }else {
                LVAFragment browseTab = BrowseTab.newInstance("", fromTabIndex);
                FullScreenNavigator.open(browseTab, "BrowseTab");
            }
        }else {
            Fragment browseTab = BrowseTab.newInstance("", fromTabIndex);
            TabLayoutNavigator.add(browseTab, "BrowseTab");
        }
    }

    public void removeNotification() {
        if (miniAudioPlayerNotification != null) {
            miniAudioPlayerNotification.remove();
        }
    }

    /**
     * Only has an effect after onPause, when the mini notification may be showing.
     */
    public void pauseNotification(){
        if (miniAudioPlayerNotification!=null && status==Status.PAUSE){
            miniAudioPlayerNotification.pause();
        }
    }

    public void playNotification(){
        if (miniAudioPlayerNotification!=null && status==Status.PAUSE){
            miniAudioPlayerNotification.play();
        }
    }

    /**
     * Runs only when an audio item is loaded and playing. The first call gets the singleton, sets
     * its title and artwork, then shows it. Later calls show it again, set it to playing and
     * refresh the artwork and title, because the track may have changed.
     */
    private void showAudioNotification() {
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        if (audio != null && AudioPlayerImpl.getInstance().isPlaying()) {
            if (miniAudioPlayerNotification == null) {
                miniAudioPlayerNotification = MiniAudioPlayerNotification.getInstance();
                miniAudioPlayerNotification.setup(this,
                        audio.getTitle(),
                        AudioPlayerImpl.getInstance().getBitmapToShowInNotifition()
                );
                miniAudioPlayerNotification.show();
            } else {
                miniAudioPlayerNotification.show();
                miniAudioPlayerNotification.play();
                miniAudioPlayerNotification.image(AudioPlayerImpl.getInstance().getBitmapToShowInNotifition(), audio.getTitle());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, so the mini player notification is removed.
        status = Status.PLAY;

        removeNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = Status.PAUSE;
        // Kept in a static field so it is still there after this instance pauses.
        LVATabUtilities.lastSavedOrientation = getResources().getConfiguration().orientation; // GET ORIENTATION
        // The notification appears only if audio is still playing when the app leaves the
        // foreground.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            showAudioNotification();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any exception while saving is only printed, so a failed save never crashes the activity
        // during state saving.
        try {
            super.onSaveInstanceState(outState);
            // The pager exists only after setupDataApp, so an early save stores no page index.
            if (LVATabUtilities.viewPager != null) {
                Log.d("BRIDENO", "Saving navigation index - "  + LVATabUtilities.viewPager.getCurrentItem());
                outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, LVATabUtilities.viewPager.getCurrentItem());
            }
            SaveDataHelper.saveFlagSavedInstance(outState);
            SaveDataHelper.saveBasicApp(outState);
            SaveDataHelper.savePropertyData(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        try {
            // The main container is made visible before the superclass restores view state,
            // because a restored activity may not go through the splash path that normally shows
            // it. A failure here is only logged.
            ViewGroup mainLayoutTemp = findViewById(R.id.mainContainer);
            mainLayoutTemp.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRestoreInstanceState(inState);
    }

    /**
     * Teardown order: clear the static video and tab maps, disconnect billing, run the superclass,
     * then reset the Pivotshare response counters to 0 of 4, the browse cache, Chromecast and
     * progress tracking, and release audio that is still playing. The process then ends with
     * System.exit(0), so nothing after this runs.
     */
    @Override
    public void onDestroy() {
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.vidAppTabs.clear();

        BillingHandler.getInstance().disconnect();

        super.onDestroy();

        try {
            Runtime.getRuntime().gc();
            BillingHandler.getInstance().clearProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntegrationPivotshare.numberOfResponsesReceived = 0;
        IntegrationPivotshare.numberOfResponsesRequired = 4;

        BrowseRepository repository = BrowseRepository.getInstance();
        if (repository instanceof CacheBrowseRepository)
            ((CacheBrowseRepository) repository).resetCache();

        BroadcastChromecastAction.getInstance().dispose(this);

        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();

        // Audio is released only while it is playing. Paused audio is not released here.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().release();
        }

        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is logged for request 1, after checking the draw-over-other-apps
        // permission on Android M and later. The flow then falls through to the request-2 check,
        // which fails, and on to the super call at the end.
        if (requestCode == 1) {
            //DRAW OVER OTHER APPS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.e("VIDAPP", "SYSTEM_ALERT_WINDOW permission not granted");
                } else {
                    Log.e("VIDAPP", "SYSTEM_ALERT_WINDOW permission granted!");
                }
            } else {
                Log.e("VIDAPP", "SDK_INT LOWER THAN M");
            }
        } else if (requestCode == 18) {
            Utilities.showStartScreen();
            hideSplashScreen();
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // For request 2, a result naming a known video starts that video's download without the
        // Wi-Fi check and returns before the super call. If the result has no data, an empty id or
        // an unknown id, the pending collection download resumes instead.
        if (requestCode == 2) {
            if (data != null) {
                String videoId0 = data.getStringExtra("VideoId");

                if (!TextUtils.isEmpty(videoId0)) {
                    Video video0 = LVATabUtilities.vidAppVideos.get(videoId0);
                    if (video0 != null) {
                        VideoHelper.downloadIgnoreCheckWifi(video0);
                        return;
                    }
                }
            }
            CollectionDownloader.getInstance().autoDownloadPendingCollection();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The plain system back press never skips fragment handling.
     */
    @Override
    public void onBackPressed() {
        onBackPressed(false);
    }

    /**
     * Handles back navigation; when the flag is set, the fragments' own back handling is skipped.
     */
    public void onBackPressed(boolean ignoreFragmentOnBackPress) {

        try {
            // Runs only when a full-screen fragment sits above the navigator's root.
            if (!ignoreFragmentOnBackPress && !FullScreenNavigator.isRootFragmentVisible()) {
                LVAFragment fullScreenFragment = FullScreenNavigator.getCurrentFragment();
                if (fullScreenFragment != null) {
                    boolean ignore = fullScreenFragment.onBackPressed();
                    if (ignore) {
                        return;
                    }
                    Log.e("BRIDENO", "NAVIGATOR BACK!");
                    FullScreenNavigator.back();
                    return;
                }
            }
        } catch (ClassCastException e) {
        }

        try {
            // With no tab fragments, or a root fragment not yet added, the next step is the quit
            // check.
            if (TabLayoutNavigator.fragments == null || !TabLayoutNavigator.getRootFragmentCurrentIndex().isAdded()) {
                if (!displayWarningQuitApp()) {
                    super.onBackPressed();
                }
                return;
            }
            FragmentManager fm = TabLayoutNavigator.getRootFragmentCurrentIndex().getChildFragmentManager();
            // If the login fragment is on the tab's child back stack, back does not pop it and
            // goes to the quit check. Otherwise the top child entry is popped at once.
            if (fm.getBackStackEntryCount() > 0) {
                Fragment fragment = fm.findFragmentByTag("LoginFragment");
                if (fragment != null) {
                    if (!displayWarningQuitApp()) {
                        super.onBackPressed();
                    }
                    return;
                }
                fm.popBackStackImmediate();
                return;
            } else if (!ignoreFragmentOnBackPress) {
                Fragment fragment = TabLayoutNavigator.getRootFragmentCurrentIndex();
                if (fragment instanceof LVAFragment) {
                    LVAFragment backFragment = (LVAFragment) fragment;
                    boolean isComsumedBackPressed = backFragment.onBackPressed();
                    if (isComsumedBackPressed) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When the activity back stack is empty, the first press only warns and a second press
            // within the window lets the system finish the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                boolean isDisplayWarning = displayWarningQuitApp();
                if (!isDisplayWarning) {
                    super.onBackPressed();
                }
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when it showed the warning toast and false when the caller should let the app
     * exit. Example: a warning at 10000 ms and a press at 11500 gives 1500, which is not over
     * 2000, so it returns false. A press at 12500 gives 2500, so the toast shows again and the
     * stored time becomes 12500.
     */
    public boolean displayWarningQuitApp() {
        long currentTimeBackPressed = Calendar.getInstance().getTime().getTime();
        Log.d("test", "displayWarningQuitApp: " + (currentTimeBackPressed - latestBackPressedQuitApp));
        if (currentTimeBackPressed - latestBackPressedQuitApp > 2000) {
            String localizedString = LVATabUtilities.getLocalizedString(getString(R.string.press_again_to_quit_app));
            Toast.makeText(this, localizedString, Toast.LENGTH_SHORT).show();
            latestBackPressedQuitApp = currentTimeBackPressed;
            return true;
        }
        return false;
    }

    /**
     * IMAGE TEMPLATE LAUNCH
     */
    public void displaySplashScreen() {

        //Getting the resource id of the image
        int imageResId = getResources().getIdentifier("image_launch", "drawable", getPackageName());
        // Delay in milliseconds before the splash is removed if nothing hides it sooner.
        int timeWait = 5000;

        if (imageResId != 0) {
            splashScreen = findViewById(R.id.slashImage);
            Glide
                    .with(getApplicationContext())
                    .load(imageResId)
                    .centerCrop()
                    .into(splashScreen);

            // CREATE HANDLER FOR CALLING METHOD RUNS AFTER TIMER SHUTDOWN
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isDoneSetup = true;
                    showStatusBar(true);
                    splashScreen.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }

            }, timeWait);

        } else {
            isDoneSetup = true;
            mainLayout.setVisibility(View.VISIBLE);
            Log.e("BRIDENO", "Set content view to act...");
        }
    }

    /**
     * The property colors are stored without '#'. For example "FF0000" is parsed as "#FF0000", and
     * Color.parseColor throws on a malformed value. The spinner is tinted only when HighlightHEX
     * is set, and the background changes only when ColorScheme is set.
     */
    private void changeColorBackgroundAndProgressBar() {

        if (!TextUtils.isEmpty(LVATabUtilities.appProperties.get("HighlightHEX"))) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.mainLoadingSpinner);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.MULTIPLY);
        }
        if (!TextUtils.isEmpty(LVATabUtilities.appProperties.get("ColorScheme"))) {
            mainLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        }
    }

    /*
     * The pager ignores touch events, so pages change only programmatically.
     */
    private void setUpViewPager() {

        // Both touch hooks return false, so the pager never starts a drag and setCurrentItem is
        // the only way to change pages. The pager is stored statically so switchPage and
        // onSaveInstanceState can reach it.
        LVATabUtilities.viewPager = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };


        RelativeLayout.LayoutParams viewPagerLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LVATabUtilities.viewPager.setLayoutParams(viewPagerLayoutLP);
        // The pager is made in code, so it gets a fixed id from resources here.
        LVATabUtilities.viewPager.setId(R.id.id_viewpager);
        lvaPagerAdapter = new LVAPagerAdapter(getSupportFragmentManager());
        // The limit equals the number of tab-bar pages, so every tab page stays alive when the
        // user switches tabs.
        LVATabUtilities.viewPager.setOffscreenPageLimit(LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom());
        LVATabUtilities.viewPager.setAdapter(lvaPagerAdapter);
    }


    /**
     * Whether the main tab at this index of mainTabs has its own page in the tab bar: when the
     * tabs overflow, the last page is the "More" tab and the later tabs are listed there.
     */
    private static boolean hasTabBarSlot(int mainTabIndex) {
        // The && short-circuits, so fragments is indexed only for indexes below the tab-bar limit,
        // and fragments must be non-null.
        return mainTabIndex < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()
                && !(TabLayoutNavigator.fragments[mainTabIndex] instanceof LVATabBarOverflowTab);
    }

    /**
     * Returns whether a page was shown. Example with a limit of 5: index 3 selects page 3. Index 7
     * selects overflow page 4 and pushes fragments[7] onto it as "OverflowTab", but only if page 4
     * is the overflow tab. A negative index, no overflow tab, or any throwable, such as indexing
     * past fragments, returns false.
     */
    public boolean switchPage(int pageIndex) {
        if (pageIndex >= 0) {
            try {

                if (pageIndex < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
                    LVATabUtilities.viewPager.setCurrentItem(pageIndex);
                    return true;
                }
                if (TabLayoutNavigator.fragments[LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()-1] instanceof LVATabBarOverflowTab){
                    LVATabUtilities.viewPager.setCurrentItem(LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()-1);
                    TabLayoutNavigator.add(TabLayoutNavigator.fragments[pageIndex], "OverflowTab");
                    return true;
                }

            } catch (Throwable throwable) {

            }
        }
        return false;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so onStart's Branch call gets this intent and
        // not the launch intent.
        setIntent(intent);
        showMessageNotification(intent);
        BranchIOHandler.OnNewIntent(this, intent, branchReferralInitListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BranchIOHandler.OnStart(this, getIntent(), branchReferralInitListener);
    }

    /**
     * Acts only when Branch reports a non-empty "~referring_link". optString returns an empty
     * string for a missing "$id" or "$type", so those reach the deeplink handler empty, not null.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (referringParams != null) {
                String urlLink = referringParams.optString("~referring_link");
                if (!TextUtils.isEmpty(urlLink)) {
                    String deepLinkId = referringParams.optString("$id");
                    String deepLinkType = referringParams.optString("$type");
                    handleDeepLinkData(deepLinkType, deepLinkId, urlLink);
                }
            }
        }
    };

    private void handleDeepLinkData(String deepLinkType, String deepLinkId, String deepLinkUrl) {
        DeeplinkHandler.DeeplinkData deeplinkData = new DeeplinkHandler.DeeplinkData(deepLinkType, deepLinkId, deepLinkUrl);
        DeeplinkHandler.handleDeeplink(deeplinkData);
    }

    /**
     * Uses the "title" and "body" extras. With no extras or an empty title nothing happens. The OK
     * button has no listener, so it only closes the dialog.
     */
    private void showMessageNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String title = extras.getString("title");
        if (!TextUtils.isEmpty(title)) {
            String content = extras.getString("body");
            new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(LVATabUtilities.getLocalizedString(
                            LVATabUtilities.mainActivity.getString(R.string.ok)), null)
                    .show();
        }
    }

    /**
     * Runs only until the container is found. After that slidingTabLayoutContainer is non-null, so
     * repeat calls do nothing. Pivotshare uses its own container and gets a toolbar presenter
     * whose view is also set up.
     */
    private void displayApp() {
        if (slidingTabLayoutContainer == null) {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                toolbar = (Toolbar) LVATabUtilities.mainActivity.findViewById(R.id.toolbar);
                Tab tab = new Tab();
                tab.setIsMainTab("1");
                toolBarPresenter = new ToolBarPresenter(toolbar, tab);
                toolBarPresenter.setupToolbarView();
                slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainerForPivotshare);
            } else {
                slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainer);
            }
            slidingTabLayoutContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the main UI once the app data is ready. The steps must stay in this order, because
     * the pager must exist before the tab bar binds to it, and the container from displayApp must
     * exist before views are added to it.
     */
    public void setupDataApp() {
        SentryHelper.setupDSNSentry(com.brideno.core.LVATabUtilities.context);

        isDoneSetup = true;

        DeeplinkHandler.checkAndActionDeeplink();

        displayApp();

        changeColorBackgroundAndProgressBar();

        Log.e("BRIDENO", "displayApp!");

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.mainLoadingSpinner);
        progressBar.setVisibility(View.GONE);

        // SET UP PAGER
        setUpViewPager();
        slidingTabLayout = new SlidingTabLayout(this);

        RelativeLayout.LayoutParams slidingTabLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        slidingTabLayout.setLayoutParams(slidingTabLayoutLP);

        slidingTabLayout.setDistributeEvenly(true);

        slidingTabLayout.setViewPager(LVATabUtilities.viewPager);

        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Pivotshare tints the indicator with TabBarTintHEX. Other sources return 0, which
                // as an ARGB int is fully transparent, so no indicator shows.
                if (LVATabUtilities.getDataSource().equals("Pivotshare"))
                    return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarTintHEX"));
                return 0;
            }
        });

        horizontalBorder = new View(this);

        // A one-pixel-high full-width line placed at the top of the tab container by the
        // ALIGN_PARENT_TOP rule below.
        horizontalBorder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));

        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            horizontalBorder.setBackgroundColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("TabBarTintHEX")));
        } else {
            horizontalBorder.setBackgroundColor(Color.parseColor("#DDDDDD"));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horizontalBorder.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        Log.d("BRIDENO", "LVATabUtilities.viewPager - " + LVATabUtilities.viewPager);
        Log.d("BRIDENO", "mainLayout - " + mainLayout.getId());

        // The pager goes into the main layout, while the tab bar and its border go into the tab
        // container.
        mainLayout.addView(LVATabUtilities.viewPager);
        slidingTabLayoutContainer.addView(slidingTabLayout);
        slidingTabLayoutContainer.addView(horizontalBorder);
        leftMenuHandler = BaseLeftMenuHandler.getInstance((DrawerLayout) findViewById(R.id.drawer_layout), this);
        // After a restore the user is already past onboarding, so it is not shown again.
        if (!didRestore) {
            displayOnBoardingAndStartScreen();
        }
    }


    private void displayOnBoardingAndStartScreen() {
        // Onboarding applies only when OnboardingScreens is longer than two characters, nobody is
        // signed in through either check, and the source is not Pivotshare. For VidApp it also
        // requires OnBoardingActivity.isFirstLoad.
        boolean isDisplayBoarding = LVATabUtilities.appProperties.get("OnboardingScreens") != null
                && LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2
                && !Utilities.userIsSignedIn()
                && !LVATabUtilities.getDataSource().equals("Pivotshare")
                && !CheckoutApp.loggedIn()
                && (!LVATabUtilities.getDataSource().equals("VidApp") || OnBoardingActivity.isFirstLoad);
        // The start screen is shown right away unless the sign-in screen is launched first
        boolean isLaunchingSignIn = isDisplayBoarding && Utilities.showLoginScreenLaunchApp(18);
        // When the sign-in screen is launched, onActivityResult for request 18 shows the start
        // screen and hides the splash later.
        if (!isLaunchingSignIn) {
            Utilities.showStartScreen();
            hideSplashScreen();
        }
    }

    /**
     * Does nothing when the splash was never loaded or is already gone, so calling it again is
     * harmless.
     */
    public void hideSplashScreen() {
        if (splashScreen != null && splashScreen.getVisibility() == View.VISIBLE) {
            showStatusBar(true);
            splashScreen.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite its name, this only toggles the toolbar. In this class the toolbar is assigned only
     * on the Pivotshare paths, so for other sources it may be null and the call returns early.
     */
    public void showStatusBar(boolean shouldShow) {
        if(toolbar == null){
            return;
        }
        if (!shouldShow) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Left-menu items. Most of them close the drawer after navigating. About, support, FAQs,
        // subscription and sign-in open their screen without closing it.
        switch (view.getId()) {
            case R.id.about:
                FullScreenNavigator.open(AboutFragment.newInstance());
                break;
            case R.id.audio: {
                // The numbers passed to openMyLibrary are the sub-tab indexes inside BrowseTab.
                openMyLibrary(3);
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.downloads: {
                openMyLibrary(2);
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.watchlist: {
                openMyLibrary(1);
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.favourites: {
                openMyLibrary(0);
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.library: {
                // Same three paths as openMyLibrary, for the main tab with template "33": switch
                // to its tab-bar page, open it full screen when it sits under the overflow, or
                // push a new MyLibraryTab onto the current tab.
                int currentTabLibraryIndex = TabHelper.getPositionTemplateIdFromMainTab("33");
                if (currentTabLibraryIndex > -1){
                    if (hasTabBarSlot(currentTabLibraryIndex)){
                        LVATabUtilities.mainActivity.switchPage(currentTabLibraryIndex);
                    }else {
                        LVAFragment tab = MyLibraryTab.newInstance(null);
                        FullScreenNavigator.open(tab, "Library");
                    }
                }else {
                    Fragment tab = MyLibraryTab.newInstance(null);
                    TabLayoutNavigator.add(tab, "Library");
                }
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.profile: {
                // Same three-way choice for the main tab with template "31", using ProfileScreen.
                int currentTabProfileIndex = TabHelper.getPositionTemplateIdFromMainTab("31");
                if (currentTabProfileIndex > -1){
                    if (hasTabBarSlot(currentTabProfileIndex)){
                        LVATabUtilities.mainActivity.switchPage(currentTabProfileIndex);
                    }else {
                        FullScreenNavigator.open(ProfileScreen.newInstance(""), "Profile");
                    }
                }else {
                    TabLayoutNavigator.add(ProfileScreen.newInstance(""), "Profile");
                }
                if (leftMenuHandler!=null){
                    leftMenuHandler.closeDrawerLayout();
                }
            }
            break;
            case R.id.support:
                // The same URL opens in an external browser or in an in-app web view, depending on
                // ConditionUsingFeature.
                String msg = GetUrlPropertiesApp.getUrlSupport();
                if(ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()){
                    LVATabUtilities.openBrowser(msg);
                }else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(msg));
                }
                break;
            case R.id.faqs:
                msg = GetUrlPropertiesApp.getUrlFags();
                if(ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()){
                    LVATabUtilities.openBrowser(msg);
                }else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(msg));
                }
                break;
            // Two ids share this case. The subscription item opens Play subscriptions for VidApp,
            // offers the subscription alert if the app sells subscriptions, and otherwise shows a
            // notice. The sign-in item opens the login screen.
            case R.id.subscription:
            case R.id.tv_sign_in:
                if (view.getId() == R.id.subscription) {
                    if(LVATabUtilities.getDataSource().equals("VidApp")){
                        LVATabUtilities.openMySubscriptionsInGooglePlay();
                    }else if (Utilities.appOffersSubscriptionPurchases()) {
                        ShowDialogMessage.showAlertSubscription();
                    } else {
                        String msgDisplay = LVATabUtilities.getLocalizedString(R.string.confirm_no_subscription_management);
                        ShowDialogMessage.showDialog(null, msgDisplay);
                    }
                } else {
                    FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
                }
                break;
            case R.id.sign_out:
                // A signed-out user gets the plain login screen, or the purchase screen when
                // subscription bundles are offered.
                if (CheckoutApp.loggedIn()) {
                    SignOutHandler.signOut();
                    if (leftMenuHandler!=null){
                        leftMenuHandler.closeDrawerLayout();
                    }
                } else {
                    if (!Utilities.subscriptionBundlesOnOffer()) {
                        // NORMAL LOGIN
                        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
                    } else {
                        // OFFER SIGN-UP/SUBSCRIPTION OPTIONS LOGIN
                        // FAKE VIDEO DATA
                        Video video = new Video();
                        // The purchase screen works from a video id, so a video with id "-1111" is
                        // registered in vidAppVideos and named as the item to purchase.
                        video.setVideoId("-1111");
                        video.setTitle("This video is part of a subscription");
                        LVATabUtilities.vidAppVideos.put("-1111", video);
                        AnimationInterface purchaseMessage = null;
                        FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                        Utilities.showPurchaseFullScreen(purchaseMessage, "StartFreeTrial");
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * USED for SHOWING NEW MESSAGE NOTIFICATION ICON
     */
    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        // The new-notification flag is saved first, then a broadcast asks listeners to refresh the
        // notification icon. The broadcast is skipped when the shared context is not set.
        SharedPreferences.receivedNewNotification(this);
        if (LVATabUtilities.context != null) {
            Intent intent = new Intent("action_refresh_status_notification");
            LVATabUtilities.context.sendBroadcast(intent);
        }
        // Completing the event with the notification itself lets it still display in the
        // foreground.
        event.complete(event.getNotification());
    }

    /**
     * The drawer helpers below do nothing until setupDataApp has created the left-menu handler.
     */
    public void openDrawerLayout(){
        if (leftMenuHandler!=null){
            leftMenuHandler.openDrawerLayout();
        }
    }

    public void showSubscriptionBtn(){
        if (leftMenuHandler!=null){
            leftMenuHandler.updateSubscriptionView();
        }
    }

    public void closeDrawerLayout(){
        if (leftMenuHandler!=null){
            leftMenuHandler.closeDrawerLayout();
        }
    }

    public void setupSignInAndSignOutButton(){
        if (leftMenuHandler!=null){
            leftMenuHandler.setupSignInAndSignOutButton();
        }
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        // If the notification carries additional data, its "deep_linking_url" is passed on, or an
        // empty string when that key is absent. A notification with no additional data opens the
        // notification list.
        if (result != null && result.getNotification() != null) {
            JSONObject jsonObject = result.getNotification().getAdditionalData();
            if (jsonObject != null) {
                String target = jsonObject.optString("deep_linking_url");
                DeeplinkHandler.openTargetScreen(target, null);
            } else {
                LVAFragment fragment = new NotificationFragment();
                FullScreenNavigator.open(fragment);
            }
        }
    }
}
