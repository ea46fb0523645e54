/*
 * Exercises the app's native shell under Robolectric: the password gate, onboarding, tab bar and
 * More list, drawer, toolbars, back handling, update prompts, deep links, push notifications,
 * background reload and download settings. shipProperties fakes build-time app properties by
 * wrapping the application, so that reading the raw properties_app resource also yields extra
 * lines. The @After method puts the plain application back into LVATabUtilities.context. Screens
 * are driven through real views with click and openMoreRow, and frames draws the window repeatedly
 * so that animations settle. Views are inspected through texts, which joins shown texts with '|',
 * and through hit, which finds the view drawn on top at a point.
 */
package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.brideno.browse.AboutFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.masterproject.LVAPasswordScreen;
import com.brideno.masterproject.LVASplashScreen;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.NotificationFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.LVATabBarOverflowTab;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.updateVersion.RequireUpdateVersionFragment;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.lesweat.host.AppHost;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's shadows record started activities, broadcasts, toasts and dialogs, and the asserts
 * read them from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Runs after every test, so a properties wrapper installed by shipProperties never reaches the
     * next test.
     */
    @After
    public void shippedProperties() {
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
    }

    /** A build whose properties_app sets a Password asks for it; wrong shows the dialog, right unlocks for good. */
    @Test
    public void passwordGate() throws Exception {
        // The property is shipped before data is cleared and the app launched, so the app reads it
        // at start.
        shipProperties("Password=open-sesame");
        AppLaunch.clearData();
        Activity gate = AppHost.launch(() -> true);
        assertTrue(String.valueOf(gate), gate instanceof LVAPasswordScreen);
        EditText field = gate.findViewById(R.id.editText1);
        field.setText("guess");
        gate.findViewById(R.id.button1).performClick();
        assertEquals("Wrong password", shownDialogTitle());
        // A wrong password must start no activity; getNextStartedActivity returns null when none
        // was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        field.setText("open-sesame");
        gate.findViewById(R.id.button1).performClick();
        assertTrue("the gate leaves the back stack", gate.isFinishing());
        assertEquals(LVASplashScreen.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The next start goes past the gate to the tabs.
        MainActivity main = AppLaunch.mainActivity();
        // Passing the gate is remembered: a new launch reaches the tab bar, whose shown texts
        // begin with HOME and EXPLORE.
        assertTrue(screen(main), screen(main).startsWith("HOME|EXPLORE|"));
    }

    /** At the first start the OnboardingScreens property gives the pager its pages; skip closes it. */
    @Test
    public void onboardingPager() throws Exception {
        // Three entries, two of them with Type image. The asserts below expect two pages and two
        // indicator dots, so the background entry adds neither.
        shipProperties("OnboardingScreens=[{\"Type\":\"image\",\"ImageName\":\"launcher512.png\"},"
                + "{\"Type\":\"image\",\"ImageName\":\"intro-2.jpg\"},{\"Type\":\"background\",\"ImageName\":\"bg.jpg\"}]");
        // Set before launch so this start counts as the first one; Skip must clear it again.
        OnBoardingActivity.isFirstLoad = true;
        AppLaunch.clearData();
        Activity pager = AppHost.launch(() -> !LVATabUtilities.mainTabs.isEmpty());
        assertTrue(String.valueOf(pager), pager instanceof OnBoardingActivity);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.intro_indicator_list)).getChildCount());
        click(pager, "Skip");
        assertTrue(pager.isFinishing());
        assertFalse(OnBoardingActivity.isFirstLoad);
    }

    /** The tab bar switches tabs, "More" lists the other tabs, and the drawer's buttons open their screens. */
    @Test
    public void tabBarMoreAndDrawer() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "EXPLORE");
        // EXPLORE is the pager's second page, index 1; MORE is index 4.
        assertEquals(1, LVATabUtilities.viewPager.getCurrentItem());
        click(main, "MORE");
        assertEquals(4, LVATabUtilities.viewPager.getCurrentItem());
        // The More list shows the other tabs, each row's text followed by '|'.
        assertEquals("Library|Profile|Downloads|Filter|About|Blog|Videos|", texts(main.findViewById(R.id.overflow_list)));
        // Each drawer button is paired with the fragment class it must show, either on the tab
        // stack or full screen.
        Object[][] buttons = {{"About", AboutFragment.class}, {"Favourites", BrowseTab.class},
                {"My Library", MyLibraryTab.class}, {"Profile", ProfileScreen.class}, {"Sign in", FullScreenLoginFragment.class}};
        for (Object[] button : buttons) {
            // The drawer is reopened on every pass, since back closed the previous page; frames
            // lets the drawer's animation finish before the tap.
            main.openDrawerLayout();
            frames(main);
            // Taken while the drawer is open: the middle of the drawer panel is where a
            // full-screen page must later draw on top.
            int[] drawer = middle(main.findViewById(R.id.left_menu));
            click(main, (String) button[0]);
            frames(main);
            // When the root is visible, the button pushed onto the current tab, so the tab
            // navigator's top fragment is checked; otherwise the full-screen navigator's fragment
            // is checked.
            Fragment shown = FullScreenNavigator.isRootFragmentVisible() ? TabLayoutNavigator.getTheTopFragment()
                    : FullScreenNavigator.getCurrentFragment();
            assertEquals(button[0] + ": " + screen(main), button[1], shown.getClass());
            if (!FullScreenNavigator.isRootFragmentVisible()) {
                // hit returns the topmost drawing view at the drawer's former middle. It must
                // belong to full_content, which proves the page covers the drawer.
                View top = hit(main.getWindow().getDecorView(), drawer[0], drawer[1]);
                assertTrue(button[0] + " shows above the drawer", isInside(top, main.findViewById(R.id.full_content)));
            }
            main.onBackPressed();
            frames(main);
        }
        main.openDrawerLayout();
        frames(main);
        // Support hands off to another activity, and the started intent's data string must be the
        // support page.
        click(main, "Support");
        assertEquals("https://lesweat.example/support",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** Toolbars show the tab's title text or image and their buttons open menu, search, filter, notifications and go back. */
    @Test
    public void toolbar() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // Fragment 0 is the Home tab; its toolbar title text shows Home.
        View home = TabLayoutNavigator.getFragments()[0].getView();
        assertEquals("Home", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        home.findViewById(R.id.menu_button).performClick();
        frames(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.closeDrawerLayout();
        frames(main);
        click(main, "MORE");
        // The Videos tab, opened from the More list, shows an image title instead of text and no
        // unread dot.
        openMoreRow(main, "Videos");
        View videos = TabLayoutNavigator.getTheTopFragment().getView();
        assertTrue(videos.findViewById(R.id.title_image).isShown());
        assertEquals("", ((TextView) videos.findViewById(R.id.title_text)).getText().toString());
        assertFalse(videos.findViewById(R.id.circle).isShown());
        // buttons[i] must open the fragment tagged opens[i]; back after each one returns to the
        // Videos tab for the next button.
        int[] buttons = {cl.json.R.id.search_button, R.id.filter_button, R.id.content_notifi};
        String[] opens = {"SearchView", "FilterView", "NotificationsView"};
        for (int i = 0; i < buttons.length; i++) {
            videos.findViewById(buttons[i]).performClick();
            frames(main);
            assertEquals(opens[i], TabLayoutNavigator.getTheTopFragment().getTag());
            main.onBackPressed();
            frames(main);
        }
        // The toolbar's back button returns from Videos to the More list.
        videos.findViewById(R.id.back_button).performClick();
        frames(main);
        assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof LVATabBarOverflowTab);
        openMoreRow(main, "Filter");
        // The Filter tab's toolbar uses im_expand as its way back to the More list.
        View expand = TabLayoutNavigator.getTheTopFragment().getView().findViewById(R.id.im_expand);
        assertTrue("the Filter tab shows its back control", expand.isShown());
        expand.performClick();
        frames(main);
        assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof LVATabBarOverflowTab);
    }

    /** Back leaves a full-screen page, then the tab's pushed page, then warns before quitting. */
    @Test
    public void backNavigation() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "MORE");
        // About opened from the More list is pushed on the tab stack, which gives the count of 1
        // checked later.
        openMoreRow(main, "About");
        main.openDrawerLayout();
        frames(main);
        // The drawer's About opens a second About as a full screen above the tab stack.
        click(main, "About");
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof AboutFragment);
        // Back unwinds in order: the full screen first, then the tab's pushed page, then a warning
        // toast, then finishing the activity.
        main.onBackPressed();
        frames(main);
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
        assertEquals(1, TabLayoutNavigator.countFragments());
        main.onBackPressed();
        frames(main);
        assertEquals(0, TabLayoutNavigator.countFragments());
        main.onBackPressed();
        // The first back with nothing left to close only shows a toast and keeps the activity; a
        // second back finishes it.
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** An app older than MinimumSuggestedAndroidAppVersion is offered the update, which "Not now" dismisses. */
    @Test
    public void updatePrompt() throws Exception {
        // The large minimum makes this build count as older, as the prompt requires.
        shipProperties("MinimumSuggestedAndroidAppVersion=99999999");
        MainActivity main = AppLaunch.mainActivity();
        frames(main);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof SuggestUpdateVersionFragment);
        // texts joins with '|', so the heading is matched together with its separator.
        assertTrue(texts(main.findViewById(R.id.full_content)).contains("A new version is available|"));
        click(main, "Not now");
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
    }

    /** Branch and web links open a video, collection or template; a link before the data waits for it. */
    @Test
    public void deepLinks() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // branchLink feeds the Branch listener directly, with no Branch session involved.
        branchLink(main, "video", "1002");
        frames(main);
        assertTrue(texts(main.findViewById(R.id.full_content)).contains("|Core Basics|"));
        main.onBackPressed();
        frames(main);
        // A true return from shouldOverrideUrlLoading means the app handles the link itself
        // instead of loading it in the WebView.
        assertTrue(new LVAWebViewClient().shouldOverrideUrlLoading(new WebView(main),
                "https://lesweat.app.link/x?$type=collection&$id=202"));
        frames(main);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof CollectionOrVideoTab);
        assertTrue(texts(main.findViewById(R.id.full_content)).contains("Yoga Course|"));
        // A link that opens the app reaches MainActivity before its data.
        AppLaunch.clearData();
        MainActivity cold = (MainActivity) AppHost.start(new Intent(main, MainActivity.class));
        branchLink(cold, "template", "21");
        // The link is held back: isOpeningFromDeeplink stays true and nothing opens until the data
        // arrives.
        assertTrue(DeeplinkHandler.isOpeningFromDeeplink());
        assertNull(FullScreenNavigator.getCurrentFragment());
        // Waits at most 100 steps of 200 ms, twenty seconds, for the tabs to load.
        for (int i = 0; i < 100 && LVATabUtilities.mainTabs.isEmpty(); i++) {
            AppHost.runLooper(200);
        }
        frames(cold);
        // Once the data is in, the held template link is handled and the flag cleared; template 21
        // opens a BrowseTab.
        assertFalse(DeeplinkHandler.isOpeningFromDeeplink());
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof BrowseTab);
    }

    /** A push shown in the foreground lights the unread dot, opening it follows its link or lists the notifications; a tapped message's extras show a dialog. */
    @Test
    public void pushNotifications() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "MORE");
        openMoreRow(main, "Videos");
        View videos = TabLayoutNavigator.getTheTopFragment().getView();
        // The push carries a deep link in its additional data.
        OSNotification push = push(new JSONObject().put("deep_linking_url", "https://lesweat.app.link/n?$type=video&$id=1003"));
        // A push arriving in the foreground must light the unread circle on the open Videos tab's
        // toolbar.
        main.notificationWillShowInForeground(received(push));
        AppHost.runLooper(500);
        assertTrue(videos.findViewById(R.id.circle).isShown());
        main.notificationOpened(new OSNotificationOpenedResult(push, new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        frames(main);
        assertTrue(texts(main.findViewById(R.id.full_content)).contains("Guided Meditation|"));
        // A push with no additional data has no link, so opening it lists the notifications
        // instead.
        main.notificationOpened(new OSNotificationOpenedResult(push(null), new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        frames(main);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof NotificationFragment);
        // A tapped message starts the app from its launcher on a cold start.
        AppLaunch.clearData();
        // The launch intent carries title and body extras, and the app shows them as the dialog's
        // title and message.
        AppHost.launch(() -> !LVATabUtilities.mainTabs.isEmpty(), new Intent().putExtra("title", "Class moved").putExtra("body", "Starts at 6 pm."));
        assertEquals("Class moved", shownDialogTitle());
        assertEquals("Starts at 6 pm.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Coming back from the background after a while reloads the app's data. */
    @Test
    public void returnFromBackgroundReloads() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // Keeps the loaded map's identity. A reload replaces the map, so the reference inequality
        // below proves it happened, while equal key sets show the same videos came back.
        Map<String, Video> loaded = LVATabUtilities.vidAppVideos;
        // Instrumentation drives the pause, stop, restart, start and resume callbacks in the order
        // Android calls them.
        Instrumentation os = InstrumentationRegistry.getInstrumentation();
        os.callActivityOnPause(main);
        os.callActivityOnStop(main);
        Thread.sleep(1200);
        os.callActivityOnRestart(main);
        os.callActivityOnStart(main);
        os.callActivityOnResume(main);
        // Polls at most 50 times at 200 ms for the map reference to change.
        for (int i = 0; i < 50 && LVATabUtilities.vidAppVideos == loaded; i++) {
            AppHost.runLooper(200);
        }
        assertTrue(LVATabUtilities.vidAppVideos != loaded);
        assertEquals(loaded.keySet(), LVATabUtilities.vidAppVideos.keySet());
        List<String> sent = new ArrayList<>();
        // Every broadcast the app sent is read from the shadow application; the reload must have
        // sent both actions.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.toString(), sent.contains("today_refresh") && sent.contains("retry_video_data_completed"));
    }

    /** The settings screen's Wi-Fi-only switch decides whether a download starts on mobile data; app properties colour the screens. */
    @Test
    public void settings() throws Exception {
        shipProperties("NavBarTitleHEX=3F51B5");
        MainActivity main = AppLaunch.mainActivity();
        TextView title = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.title_text);
        // The six hex digits 3F51B5 gain an opaque alpha byte FF, so the toolbar title's colour is
        // 0xFF3F51B5.
        assertEquals(0xFF3F51B5, title.getCurrentTextColor());
        NativeComponent js = main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
        Video video = LVATabUtilities.vidAppVideos.get("1008");
        js.changeDownloadViaWifi(true);
        // With Wi-Fi only on, download refuses, returns false and explains why in a dialog.
        assertFalse(VideoHelper.download(video, null));
        assertEquals("Download over Wi-Fi only", shownDialogTitle());
        js.changeDownloadViaWifi(false);
        // With the setting off, the same download starts, and the loop waits up to ten seconds for
        // DOWNLOADED.
        assertTrue(VideoHelper.download(video, null));
        for (int i = 0; i < 50 && VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED; i++) {
            AppHost.runLooper(200);
        }
        assertEquals(DownloadStatus.DOWNLOADED, VideoHelper.getStatusDownload(video));
    }

    /** A Branch link without an id tells the user that the link is not valid. */
    @Test
    public void invalidLinkShowsDialog() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // An empty id makes the link invalid: a dialog shows and the deep-link state stays clear.
        branchLink(main, "video", "");
        assertEquals("This link is not valid.", shownDialogTitle());
        assertFalse(DeeplinkHandler.isOpeningFromDeeplink());
    }

    /** An app older than MinimumRequiredAndroidAppVersion can only update: back closes the app. */
    @Test
    public void requiredUpdateBlocksTheApp() throws Exception {
        shipProperties("MinimumRequiredAndroidAppVersion=99999999");
        MainActivity main = AppLaunch.mainActivity();
        frames(main);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof RequireUpdateVersionFragment);
        // Unlike the suggested update, the required update offers no Not now.
        assertFalse(texts(main.findViewById(R.id.full_content)).contains("Not now"));
        // Back offers no way into the app: it finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A build of the app whose raw properties_app holds these lines too. */
    private static void shipProperties(String... lines) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // The raw resource id of properties_app is looked up by name, so that only this resource
        // is changed.
        int id = base.getIdentifier("properties_app", "raw", app.getPackageName());
        // Newlines on both sides keep the added lines apart from the file's last line and from
        // each other. For A=1 and B=2, the bytes read are the file, then \nA=1\nB=2\n.
        byte[] extra = ("\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int rawId) {
                InputStream in = base.openRawResource(rawId);
                // SequenceInputStream reads the original resource to its end and then the extra
                // bytes; every other id passes through unchanged.
                return rawId == id ? new SequenceInputStream(in, new ByteArrayInputStream(extra)) : in;
            }
        };
        // Only getResources is overridden, so everything else reaches the real application; the
        // @After method swaps the application back.
        LVATabUtilities.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Hands MainActivity's Branch listener a session's link data, as Branch does. */
    private static void branchLink(MainActivity main, String type, String id) throws Exception {
        // The listener is a private field, so reflection reads it and calls it directly.
        Field field = MainActivity.class.getDeclaredField("branchReferralInitListener");
        field.setAccessible(true);
        // The keys are those that Branch session data carries: the referring link, $type, $id and
        // the clicked flag.
        JSONObject params = new JSONObject().put("~referring_link", "https://lesweat.app.link/t1")
                .put("$type", type).put("$id", id).put("+clicked_branch_link", true);
        ((Branch.BranchReferralInitListener) field.get(main)).onInitFinished(params, null);
    }

    /** A OneSignal notification as OneSignal builds it from a push's payload (additional data may be absent). */
    private static OSNotification push(JSONObject additionalData) throws Exception {
        // A nanoTime id under i makes each built notification distinct.
        JSONObject custom = new JSONObject().put("i", "n-" + System.nanoTime());
        if (additionalData != null) {
            custom.put("a", additionalData);
        }
        // custom is stored inside the payload as a JSON string, not as a nested object.
        JSONObject payload = new JSONObject().put("title", "New class").put("alert", "A new class is up.")
                .put("custom", custom.toString());
        // The JSONObject constructor is not public, so it is opened by reflection.
        Constructor<OSNotification> c = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(payload);
    }

    /** The event OneSignal hands the foreground handler for a push. */
    private static OSNotificationReceivedEvent received(OSNotification push) throws Exception {
        // The controller class is loaded by name and built by reflection, since the event's
        // constructor takes one.
        Class<?> controllerClass = Class.forName("com.onesignal.OSNotificationController");
        Constructor<?> cc = controllerClass.getDeclaredConstructor(Context.class,
                OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        cc.setAccessible(true);
        // The last argument is the current time in whole seconds.
        Object controller = cc.newInstance(RuntimeEnvironment.getApplication(), push, push.toJSONObject(), false, false,
                System.currentTimeMillis() / 1000);
        Constructor<OSNotificationReceivedEvent> ec =
                OSNotificationReceivedEvent.class.getDeclaredConstructor(controllerClass, OSNotification.class);
        ec.setAccessible(true);
        return ec.newInstance(controller, push);
    }

    private static String shownDialogTitle() {
        // Robolectric keeps the latest dialog built; its title is returned only if that dialog is
        // still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return shadowOf(dialog).getTitle().toString();
    }

    /** Taps the row of the "More" list that names this tab. */
    private static void openMoreRow(Activity activity, String name) throws Exception {
        ListView list = activity.findViewById(R.id.overflow_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only when its single shown text is the name, since texts ends each
            // text with '|'.
            if (texts(list.getChildAt(i)).equals(name + "|")) {
                // The child index serves as both position and id.
                list.performItemClick(list.getChildAt(i), i, i);
                frames(activity);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** Draws the window's frames for a second, as the screen does, so that animations run. */
    private static void frames(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the whole window can be drawn into it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 draws 50 ms apart plus a final 200 ms make 1.2 s of looper time in all.
        for (int i = 0; i < 20; i++) {
            AppHost.runLooper(50);
            root.draw(canvas);
        }
        AppHost.runLooper(200);
    }

    private static int[] middle(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // For a view at window position (10, 20) sized 100 by 50, this gives (60, 45).
        return new int[]{xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
    }

    /** The view that shows on top at this point of the window: later children draw over earlier ones. */
    private static View hit(View view, int x, int y) {
        Rect area = new Rect();
        // Views that are hidden, clipped out of sight or not covering the point are ruled out
        // together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(area) || !area.contains(x, y)) {
            return null;
        }
        // Children are tried from last to first, since later ones draw above; for a non-group view
        // the loop starts at -1 and is skipped.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        // A view counts as drawing if it has a background, is any TextView, or is an ImageView
        // with a drawable; && binds before ||, so the drawable test applies only to ImageViews. A
        // transparent container yields null, so the search moves on to earlier siblings.
        boolean draws = view.getBackground() != null || view instanceof TextView
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        return draws ? view : null;
    }

    private static boolean isInside(View view, View group) {
        // The view itself counts as inside; the walk stops when a parent is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in this view (of a pager, its current page only), joined by '|'. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (TextView text : shown(view, new ArrayList<>())) {
            // Each text is followed by '|', so a view showing Home and Videos gives Home|Videos|.
            out.append(text.getText()).append('|');
        }
        return out.toString();
    }

    private static List<TextView> shown(View view, List<TextView> found) {
        // Empty TextViews are left out, so they add no stray '|'.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view.isShown() && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // In a ViewPager, only the child whose left edge equals the scroll offset, the
                // current page, is walked.
                if (!(view instanceof ViewPager) || group.getChildAt(i).getLeft() == view.getScrollX()) {
                    shown(group.getChildAt(i), found);
                }
            }
        }
        return found;
    }

    /** Taps the last shown view with this text (the topmost), or the clickable view holding it. */
    private static void click(Activity activity, String text) throws Exception {
        View view = null;
        // The whole shown list is scanned and the last exact, case-sensitive match is kept,
        // because later views in the tree draw above earlier ones.
        for (TextView shown : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
            view = text.contentEquals(shown.getText()) ? shown : view;
        }
        assertTrue(text + " in " + screen(activity), view != null);
        // Climbs to the nearest clickable ancestor; if none is clickable, it stops at the topmost
        // View and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // A full second of looper lets the click's effects run before the caller asserts.
        AppHost.runLooper(1000);
    }
}
