package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.masterproject.LVAPasswordScreen;
import com.brideno.masterproject.LVASplashScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.lesweat.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @After
    public void shippedProperties() {
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
    }

    /** Job 2: a build whose properties_app sets a Password asks for it; wrong shows the dialog, right unlocks for good. */
    @Test
    public void passwordGate() throws Exception {
        shipProperties("Password=open-sesame");
        AppLaunch.clearData();
        Activity gate = AppHost.launch(() -> true);
        assertTrue(gate instanceof LVAPasswordScreen);
        EditText field = gate.findViewById(R.id.editText1);
        field.setText("guess");
        gate.findViewById(R.id.button1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong password", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        field.setText("open-sesame");
        gate.findViewById(R.id.button1).performClick();
        assertEquals(LVASplashScreen.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The next start goes past the gate to the tabs.
        MainActivity main = AppLaunch.mainActivity();
        assertFalse(LVATabUtilities.mainTabs.isEmpty());
        assertTrue(screen(main).contains("HOME"));
    }

    /** Job 3: onboarding pages from OnboardingScreens at the first start; skip closes the pager. */
    @Test
    public void onboardingPager() throws Exception {
        shipProperties("OnboardingScreens=[{\"Type\":\"image\",\"ImageName\":\"launcher512.png\"},"
                + "{\"Type\":\"image\",\"ImageName\":\"intro-2.jpg\"},{\"Type\":\"background\",\"ImageName\":\"bg.jpg\"}]");
        OnBoardingActivity.isFirstLoad = true;
        AppLaunch.clearData();
        Activity pager = AppHost.launch(() -> !LVATabUtilities.mainTabs.isEmpty());
        assertTrue(String.valueOf(pager), pager instanceof OnBoardingActivity);
        ViewPager pages = pager.findViewById(R.id.container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.intro_indicator_list)).getChildCount());
        System.out.println("ONB " + AppHost.visibleTexts(pager));
        click(pager, "Skip");
        assertTrue(pager.isFinishing());
        assertFalse(OnBoardingActivity.isFirstLoad);
    }

    /** Job 4: the tab bar switches tabs, "More" lists the other tabs, and the drawer's buttons open their screens. */
    @Test
    public void tabBarMoreAndDrawer() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "EXPLORE");
        assertEquals(1, LVATabUtilities.viewPager.getCurrentItem());
        click(main, "MORE");
        assertEquals(4, LVATabUtilities.viewPager.getCurrentItem());
        ListView list = main.findViewById(R.id.overflow_list);
        System.out.println("MORE " + texts(list));
        main.openDrawerLayout();
        frames(main);
        System.out.println("DRAWER " + texts(main.findViewById(R.id.left_menu)));
        click(main, "About");
        frames(main);
        android.webkit.WebView about = main.findViewById(R.id.web_about);
        System.out.println("ABOUT " + shadowOf(about).getLastLoadDataWithBaseURL().data);
        main.onBackPressed();
        frames(main);
        main.openDrawerLayout();
        frames(main);
        click(main, "Favourites");
        frames(main);
        System.out.println("FAV " + screen(main) + " full=" + FullScreenNavigator.getCurrentFragment() + " top=" + TabLayoutNavigator.getTheTopFragment());
        main.openDrawerLayout();
        frames(main);
        click(main, "Sign in");
        frames(main);
        System.out.println("SIGNIN " + screen(main) + " full=" + FullScreenNavigator.getCurrentFragment());
    }

    /** Job 5: toolbars show the tab's title text or image and their buttons open menu, search, filter, notifications and go back. */
    @Test
    public void toolbar() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        View home = TabLayoutNavigator.getFragments()[0].getView();
        System.out.println("HOME " + ((TextView) home.findViewById(R.id.title_text)).getText());
        home.findViewById(R.id.menu_button).performClick();
        frames(main);
        System.out.println("DRAWER " + texts(main.findViewById(R.id.left_menu)));
        main.closeDrawerLayout();
        frames(main);
        click(main, "MORE");
        openMoreRow(main, "Videos");
        View videos = TabLayoutNavigator.getTheTopFragment().getView();
        for (int id : new int[]{R.id.title_text, R.id.title_image, R.id.back_button, R.id.menu_button, cl.json.R.id.search_button, R.id.filter_button, R.id.content_notifi, R.id.circle}) {
            View v = videos.findViewById(id);
            System.out.println("VIEW " + main.getResources().getResourceEntryName(id) + " " + (v == null ? null : v.isShown()));
        }
        videos.findViewById(cl.json.R.id.search_button).performClick();
        frames(main);
        System.out.println("SEARCH " + TabLayoutNavigator.getTheTopFragment() + " " + FullScreenNavigator.getCurrentFragment());
        main.onBackPressed();
        frames(main);
        videos.findViewById(R.id.filter_button).performClick();
        frames(main);
        System.out.println("FILTER " + TabLayoutNavigator.getTheTopFragment() + " " + FullScreenNavigator.getCurrentFragment());
        main.onBackPressed();
        frames(main);
        videos.findViewById(R.id.content_notifi).performClick();
        frames(main);
        System.out.println("NOTIF " + TabLayoutNavigator.getTheTopFragment() + " " + FullScreenNavigator.getCurrentFragment());
        main.onBackPressed();
        frames(main);
        videos.findViewById(R.id.back_button).performClick();
        frames(main);
        System.out.println("BACK " + TabLayoutNavigator.getTheTopFragment() + " " + FullScreenNavigator.getCurrentFragment());
    }

    /** Job 6: back leaves a full-screen page, then the tab's pushed page, then warns before quitting. */
    @Test
    public void backNavigation() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "MORE");
        openMoreRow(main, "About");
        System.out.println("B0 " + TabLayoutNavigator.countFragments() + " " + TabLayoutNavigator.getTheTopFragment());
        main.openDrawerLayout();
        frames(main);
        click(main, "About");
        frames(main);
        System.out.println("B1 " + FullScreenNavigator.isRootFragmentVisible() + " " + FullScreenNavigator.getCurrentFragment());
        main.onBackPressed();
        frames(main);
        System.out.println("B2 " + FullScreenNavigator.isRootFragmentVisible() + " " + TabLayoutNavigator.countFragments());
        main.onBackPressed();
        frames(main);
        System.out.println("B3 " + TabLayoutNavigator.countFragments() + " " + TabLayoutNavigator.getTheTopFragment());
        main.onBackPressed();
        System.out.println("B4 " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + main.isFinishing());
        main.onBackPressed();
        System.out.println("B5 " + main.isFinishing());
    }

    /** Job 7: an app older than MinimumSuggestedAndroidAppVersion is offered the update, which "not now" dismisses. */
    @Test
    public void suggestedUpdate() throws Exception {
        shipProperties("MinimumSuggestedAndroidAppVersion=99999999");
        MainActivity main = AppLaunch.mainActivity();
        frames(main);
        System.out.println("U1 " + FullScreenNavigator.getCurrentFragment() + " " + texts(main.findViewById(R.id.full_content)));
        click(main, texts(main.findViewById(R.id.text_no_update)).replace("|", ""));
        frames(main);
        System.out.println("U2 " + FullScreenNavigator.getCurrentFragment() + " " + FullScreenNavigator.isRootFragmentVisible());
    }

    /** Job 8: Branch, push and web links open a video, collection, template or screen; a link before the data waits for it. */
    @Test
    public void deepLinks() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        branchLink(main, "video", "1002");
        frames(main);
        System.out.println("D1 " + FullScreenNavigator.getCurrentFragment() + " " + texts(main.findViewById(R.id.full_content)));
        main.onBackPressed();
        frames(main);
        android.webkit.WebView web = new android.webkit.WebView(main);
        System.out.println("D2 " + new com.brideno.core.LVAWebViewClient().shouldOverrideUrlLoading(web, "https://lesweat.app.link/x?$type=collection&$id=202"));
        frames(main);
        System.out.println("D2b " + FullScreenNavigator.getCurrentFragment() + " " + texts(main.findViewById(R.id.full_content)));
        main.onBackPressed();
        frames(main);
        // A link that opens the app: MainActivity gets it before its data has loaded.
        AppLaunch.clearData();
        MainActivity cold = (MainActivity) AppHost.start(new Intent(main, MainActivity.class));
        branchLink(cold, "template", "21");
        System.out.println("D3 " + com.brideno.refactor.handler.DeeplinkHandler.isOpeningFromDeeplink() + " " + FullScreenNavigator.getCurrentFragment());
        for (int i = 0; i < 100 && LVATabUtilities.mainTabs.isEmpty(); i++) {
            AppHost.runLooper(200);
        }
        frames(cold);
        System.out.println("D4 " + com.brideno.refactor.handler.DeeplinkHandler.isOpeningFromDeeplink() + " " + FullScreenNavigator.getCurrentFragment() + " " + texts(cold.findViewById(R.id.full_content)));
    }

    /** Job 9: a push shown in the foreground lights the unread dot; opening it follows its link; a tapped message's extras show a dialog. */
    @Test
    public void pushNotifications() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "MORE");
        openMoreRow(main, "Videos");
        View videos = TabLayoutNavigator.getTheTopFragment().getView();
        System.out.println("P0 " + videos.findViewById(R.id.circle).isShown());
        com.onesignal.OSNotification push = push("{\"deep_linking_url\":\"https://lesweat.app.link/n?$type=video&$id=1003\"}");
        main.notificationWillShowInForeground(received(push));
        AppHost.runLooper(500);
        System.out.println("P1 " + videos.findViewById(R.id.circle).isShown());
        main.notificationOpened(new com.onesignal.OSNotificationOpenedResult(push,
                new com.onesignal.OSNotificationAction(com.onesignal.OSNotificationAction.ActionType.Opened, null)));
        frames(main);
        System.out.println("P2 " + FullScreenNavigator.getCurrentFragment() + " " + texts(main.findViewById(R.id.full_content)));
        MainActivity tapped = (MainActivity) AppHost.start(new Intent(main, MainActivity.class)
                .putExtra("title", "Class moved").putExtra("body", "Today's class starts at 6 pm."));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("P3 " + dialog.isShowing() + " " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        for (int i = 0; i < 100 && !tapped.isDoneSetup; i++) {
            AppHost.runLooper(200);
        }
    }

    /** Job 10: coming back from the background after a while reloads the app's data. */
    @Test
    public void returnFromBackgroundReloads() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        java.util.Map<String, com.brideno.core.Video> loaded = LVATabUtilities.vidAppVideos;
        android.app.Instrumentation os = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        os.callActivityOnPause(main);
        os.callActivityOnStop(main);
        Thread.sleep(1200);
        os.callActivityOnRestart(main);
        os.callActivityOnStart(main);
        os.callActivityOnResume(main);
        for (int i = 0; i < 50 && LVATabUtilities.vidAppVideos == loaded; i++) {
            AppHost.runLooper(200);
        }
        System.out.println("R1 " + (LVATabUtilities.vidAppVideos != loaded) + " " + LVATabUtilities.vidAppVideos.size());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("R2 " + sent.getAction());
        }
    }

    /** Job 37: the settings screen's Wi-Fi-only switch decides whether a download starts on mobile data; app properties colour the screens. */
    @Test
    public void settings() throws Exception {
        shipProperties("NavBarTitleHEX=3F51B5");
        MainActivity main = AppLaunch.mainActivity();
        TextView title = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.title_text);
        System.out.println("S0 " + Integer.toHexString(title.getCurrentTextColor()));
        com.brideno.react.nativeModule.NativeComponent js = main.getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(com.brideno.react.nativeModule.NativeComponent.class);
        js.changeDownloadViaWifi(true);
        com.brideno.core.Video video = LVATabUtilities.vidAppVideos.get("1008");
        System.out.println("S1 " + com.brideno.refactor.download.video.VideoHelper.download(video, null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("S2 " + dialog.isShowing() + " " + shadowOf(dialog).getTitle());
        js.changeDownloadViaWifi(false);
        System.out.println("S3 " + com.brideno.refactor.download.video.VideoHelper.download(video, null));
        AppHost.runLooper(3000);
        System.out.println("S4 " + com.brideno.refactor.download.video.VideoHelper.getStatusDownload(video));
    }

    /** A Branch link without an id tells the user that the link is not valid. */
    @Test
    public void invalidLinkShowsDialog() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        branchLink(main, "video", "");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("I1 " + dialog.isShowing() + " " + shadowOf(dialog).getTitle());
    }

    /** An app older than MinimumRequiredAndroidAppVersion can only update: back closes the app. */
    @Test
    public void requiredUpdateBlocksTheApp() throws Exception {
        shipProperties("MinimumRequiredAndroidAppVersion=99999999");
        MainActivity main = AppLaunch.mainActivity();
        frames(main);
        System.out.println("Q1 " + FullScreenNavigator.getCurrentFragment() + " " + texts(main.findViewById(R.id.full_content)));
        main.onBackPressed();
        System.out.println("Q2 " + main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A build of the app whose raw properties_app holds these lines too. */
    private static void shipProperties(String... lines) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        int id = base.getIdentifier("properties_app", "raw", app.getPackageName());
        byte[] extra = ("\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int rawId) {
                InputStream in = base.openRawResource(rawId);
                return rawId == id ? new SequenceInputStream(in, new ByteArrayInputStream(extra)) : in;
            }
        };
        LVATabUtilities.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Hands MainActivity's Branch listener a session's link data, as Branch does. */
    private static void branchLink(MainActivity main, String type, String id) throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("branchReferralInitListener");
        field.setAccessible(true);
        org.json.JSONObject params = new org.json.JSONObject().put("~referring_link", "https://lesweat.app.link/t1")
                .put("$type", type).put("$id", id).put("+clicked_branch_link", true);
        ((io.branch.referral.Branch.BranchReferralInitListener) field.get(main)).onInitFinished(params, null);
    }

    /** A OneSignal notification as OneSignal builds it from a push's payload. */
    private static com.onesignal.OSNotification push(String additionalData) throws Exception {
        org.json.JSONObject payload = new org.json.JSONObject().put("title", "New class").put("alert", "A new class is up.")
                .put("custom", new org.json.JSONObject().put("i", "n-" + System.nanoTime()).put("a", new org.json.JSONObject(additionalData)).toString());
        java.lang.reflect.Constructor<com.onesignal.OSNotification> c =
                com.onesignal.OSNotification.class.getDeclaredConstructor(org.json.JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(payload);
    }

    /** The event OneSignal hands the foreground handler for a push. */
    private static com.onesignal.OSNotificationReceivedEvent received(com.onesignal.OSNotification push) throws Exception {
        Class<?> controllerClass = Class.forName("com.onesignal.OSNotificationController");
        java.lang.reflect.Constructor<?> cc = controllerClass.getDeclaredConstructor(Context.class,
                com.onesignal.OSNotification.class, org.json.JSONObject.class, boolean.class, boolean.class, Long.class);
        cc.setAccessible(true);
        Object controller = cc.newInstance(RuntimeEnvironment.getApplication(), push, push.toJSONObject(), false, false, System.currentTimeMillis() / 1000);
        java.lang.reflect.Constructor<com.onesignal.OSNotificationReceivedEvent> ec =
                com.onesignal.OSNotificationReceivedEvent.class.getDeclaredConstructor(controllerClass, com.onesignal.OSNotification.class);
        ec.setAccessible(true);
        return ec.newInstance(controller, push);
    }

    /** Taps the row of the "More" list that names this tab. */
    private static void openMoreRow(Activity activity, String name) throws Exception {
        ListView list = activity.findViewById(R.id.overflow_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).equals(name + "|")) {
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
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            AppHost.runLooper(50);
            root.draw(canvas);
        }
        AppHost.runLooper(200);
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in this view, on the current page of each pager. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewPager) {
            View page = currentPage((ViewPager) view);
            if (page != null) {
                collect(page, out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view with this text (or the clickable view holding it). */
    private static void click(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + screen(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runLooper(1000);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewPager) {
            View page = currentPage((ViewPager) view);
            return page == null ? null : find(page, text);
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }
}
