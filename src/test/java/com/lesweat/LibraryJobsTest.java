/*
 * Robolectric tests drive MainActivity through a customer's library actions: favourites,
 * watchlist, marking videos complete, scheduling with alarm reminders, playlists and comments.
 * Each test checks the result both on screen and in the string that `server` returns for the
 * customer's paths. A test launches the main activity and usually signs in with `signIn`. It then
 * opens a details screen by title with `openDetails` and taps its buttons, calling
 * `AppHost.runLooper` after each step so requests and fragment changes settle before the asserts.
 * Static settings in `LVATabUtilities` (`appProperties`, `dataSource`) are changed inside a test
 * and reset before it ends.
 */
package com.lesweat;

import static com.lesweat.AppLaunch.server;
import static com.lesweat.AppLaunch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Prefix for the customer's server paths; "favourites", "watchlist" and "events" are appended
     * to it.
     */
    private static final String CUSTOMER = "/api/lesweat/customers/cust-1/";

    /** Favourite and watchlist buttons of a video add and remove it; the drawer lists them. */
    @Test
    public void favouritesAndWatchlist() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        signIn(main);
        View details = openDetails(main, "Core Basics");
        // The same toggle check runs for both lists, and the list name picks which button is
        // tapped.
        for (String list : new String[]{"favourites", "watchlist"}) {
            View button = details.findViewById(list.equals("watchlist") ? R.id.content_watchlist : R.id.content_favourite);
            // `before` records whether item 1002 was already listed, so the test works from either
            // starting state; one click must flip membership.
            boolean before = server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\"");
            button.performClick();
            AppHost.runLooper(1500);
            assertEquals(list, !before, server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\""));
            // If 1002 was listed, the first click removed it, so a second click restores it.
            // Either way 1002 ends up listed for the drawer check below.
            if (before) {
                button.performClick();
                AppHost.runLooper(1500);
                assertTrue(list, server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\""));
            }
        }
        // The drawer entry opens a pager, and the title must appear in the view of each of its
        // first two page fragments.
        main.findViewById(R.id.favourites).performClick();
        AppHost.runLooper(2000);
        ViewPager pages = main.findViewById(R.id.browse_view_pager);
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page);
            AppHost.runLooper(1000);
            assertNotNull("listed on page " + page, find(((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView(), "Core Basics"));
        }
        // Back returns to the same details view, whose favourite button now removes 1002 from
        // favourites again.
        main.onBackPressed();
        AppHost.runLooper(500);
        details.findViewById(R.id.content_favourite).performClick();
        AppHost.runLooper(1500);
        assertFalse(server("GET", CUSTOMER + "favourites").contains("\"ItemId\":\"1002\""));
    }

    /**
     * Mark a video complete now and on a past day, schedule it (the reminders ring 12 h
     * and 1 h before and open the app; signing out clears them), and play a custom playlist.
     */
    @Test
    public void completeScheduleRemindersAndPlaylists() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        signIn(main);
        View details = openDetails(main, "Stretch");
        details.findViewById(R.id.content_completed).performClick();
        // The completion dialog offers "now" or "previously"; "now" records a watched event dated
        // today.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_now).performClick();
        AppHost.runLooper(1500);
        // The date is formatted with `Locale.US` and matched without a closing quote, so any time
        // that follows it in `EventDate` still matches.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(server("GET", CUSTOMER + "events/watched?ItemId=1008").contains("\"EventDate\":\"" + today));

        details.findViewById(R.id.content_completed).performClick();
        // "Previously" opens a React screen tagged "Preview". The test calls the native method
        // that its JS would call, passing a fixed past timestamp.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_previously).performClick();
        AppHost.runLooper(1000);
        NativeComponent js = nativeComponent(FullScreenNavigator.findFragmentByTag("Preview"));
        js.dismissModalVCAndCompletePastVideo("1008", "2026-01-02 07:30:00");
        AppHost.runLooper(1500);
        assertTrue(server("GET", CUSTOMER + "events/watched?ItemId=1008").contains("2026-01-02 07:30:00"));

        details.findViewById(R.id.contentSchedule).performClick();
        AppHost.runLooper(1000);
        js = nativeComponent(FullScreenNavigator.findFragmentByTag("CalendarScheduleFragment"));
        // The event is set 13 h ahead so that both reminders, 12 h and 1 h before, lie in the
        // future. For example, at 08:00 the event is at 21:00 and the reminders fall at 09:00 and
        // 20:00.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 13 * 3600_000L));
        // The scheduled event is written straight to the server with a PUT; `saveSchedule` is then
        // called as the calendar screen's JS would call it.
        server("PUT", CUSTOMER + "events", "{\"ItemId\":\"1008\",\"ItemType\":\"video\",\"EventType\":\"scheduled\",\"EventDate\":\"" + at + "\"}");
        js.saveSchedule();
        AppHost.runLooper(2000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        List<PendingIntent> reminders = new ArrayList<>();
        // Only alarms whose saved intent has the extra "title" equal to "Stretch" count, and
        // exactly two must exist.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("Stretch".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"))) {
                reminders.add(alarm.operation);
            }
        }
        assertEquals(2, reminders.size());
        // Sending the PendingIntent directly stands in for the alarm firing, and it must post a
        // notification titled with the video.
        reminders.get(0).send();
        AppHost.runLooper(500);
        Notification reminder = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Stretch", shadowOf(reminder).getContentTitle());
        // Tapping the notification starts an activity; resolving it must give MainActivity with
        // singleTask launch mode, so the running instance is reused.
        reminder.contentIntent.send();
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        ActivityInfo opened = main.getPackageManager().resolveActivity(open, PackageManager.GET_META_DATA).activityInfo;
        assertEquals(MainActivity.class.getName(), opened.name);
        assertEquals("the running main screen takes it", ActivityInfo.LAUNCH_SINGLE_TASK, opened.launchMode);

        WritableNativeArray ids = new WritableNativeArray();
        ids.pushString("1002");
        ids.pushString("1001");
        // The IDs are pushed in the order 1002, then 1001, and the second argument is passed as
        // null; the result must open a DetailsScreen that lists "Core Basics".
        js.loadVideoList(ids, null);
        AppHost.runLooper(2000);
        View playlist = FullScreenNavigator.findFragmentByTag("DetailsScreen").getView();
        assertNotNull(find(playlist, "Core Basics"));
        main.findViewById(R.id.sign_out).performClick();
        AppHost.runLooper(1000);
        // After sign-out no alarm of any kind may remain, not just the two reminders.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Where a video can be completed only once, completing it on a past day shows it complete and stops a second completion. */
    @Test
    public void completedOnceOnAPastDay() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // `appProperties` is static, so the `finally` block removes the flag even when an assert
        // fails and keeps it out of later tests.
        LVATabUtilities.appProperties.put("VideosCanOnlyBeCompletedOnce", "1");
        try {
            signIn(main);
            View details = openDetails(main, "Core Basics");
            details.findViewById(R.id.content_completed).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes_previously).performClick();
            AppHost.runLooper(1000);
            nativeComponent(FullScreenNavigator.findFragmentByTag("Preview")).dismissModalVCAndCompletePastVideo("1002", "2026-01-02 07:30:00");
            AppHost.runLooper(1500);
            assertTrue(server("GET", CUSTOMER + "events/watched?ItemId=1002").contains("2026-01-02 07:30:00"));
            // With the flag set, a completed video's button must stop taking clicks.
            assertFalse(details.findViewById(R.id.content_completed).isClickable());
        } finally {
            LVATabUtilities.appProperties.remove("VideosCanOnlyBeCompletedOnce");
        }
    }

    /** Comments of a video: signed out the sign-in row; signed in list, post and reply. */
    @Test
    public void comments() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        View details = openDetails(main, "Morning Flow");
        commentsTab(details);
        // Signed out, the comments tab shows the sign-in prompt and keeps the input disabled.
        assertNotNull(find(details, main.getString(R.string.sign_in_before_read_comment)));
        assertFalse(details.findViewById(R.id.txtComment).isEnabled());
        main.onBackPressed();
        signIn(main);
        details = openDetails(main, "Morning Flow");
        commentsTab(details);
        // Climbs from the text view of an existing comment to its row, whose parent is the
        // comments RecyclerView.
        View row = find(details, "Lovely flow!");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // `nanoTime` makes the text unique, so posts from earlier runs kept on the server cannot
        // satisfy the assert.
        String mine = "Great class " + System.nanoTime();
        ((EditText) details.findViewById(R.id.txtComment)).setText(mine);
        details.findViewById(R.id.tvPost).performClick();
        AppHost.runLooper(1500);
        assertTrue(listed(list, mine));
        list.scrollToPosition(0);
        AppHost.runLooper(300);
        // After scrolling to position 0, child 0 is the top row. The JSON check below expects the
        // reply under the comment whose `SourceCommentId` is "1", so that comment must be the top
        // row.
        list.getChildAt(0).findViewById(R.id.reply_comment).performClick();
        ((EditText) details.findViewById(R.id.txtComment)).setText("Re: " + mine);
        details.findViewById(R.id.tvPost).performClick();
        AppHost.runLooper(1500);
        assertTrue(listed(list, "Re: " + mine));
        String replies = "";
        for (JsonElement comment : JsonParser.parseString(server("GET", "/api/lesweat/comments?ItemId=1001")).getAsJsonObject().getAsJsonArray("Comments")) {
            if (comment.getAsJsonObject().get("SourceCommentId").getAsString().equals("1")) {
                replies = comment.getAsJsonObject().get("Responses").toString();
            }
        }
        assertTrue(replies, replies.contains("Re: " + mine));
        // Kajabi's comments show newest first, and a refresh keeps that order.
        LVATabUtilities.dataSource = "Kajabi";
        list.scrollToPosition(0);
        ((BaseCommentsAdapter) list.getAdapter()).refreshData();
        AppHost.runLooper(300);
        List<String> shown = BrowsingJobsTest.texts(list);
        ((BaseCommentsAdapter) list.getAdapter()).refreshData();
        AppHost.runLooper(300);
        List<String> refreshed = BrowsingJobsTest.texts(list);
        LVATabUtilities.dataSource = "";
        assertEquals(shown, refreshed);
    }

    /** Scrolls the list as a user would until a row shows the text. */
    static boolean listed(RecyclerView list, String text) throws Exception {
        // A RecyclerView only binds rows near the visible range, so each position is scrolled into
        // view before `find` searches the attached views. The method returns false after every
        // position has been tried, or at once when the adapter is empty.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.runLooper(100);
            if (find(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    static void commentsTab(View details) throws Exception {
        LVATabLayout tabs = details.findViewById(R.id.tab_layout);
        // The comments tab is the one at `getPositionSpecialTab()`; its tab view is tapped as a
        // user would tap it.
        tabs.getTabAt(tabs.getPositionSpecialTab()).view.performClick();
        AppHost.runLooper(500);
    }

    /** Signed out, favourite, watchlist, complete and schedule open the purchase screen only. */
    @Test
    public void signedOutActionsOpenThePurchaseScreen() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // Snapshot of all three lists before the taps; comparing it afterwards proves that no tap
        // wrote anything.
        String lists = server("GET", CUSTOMER + "favourites") + server("GET", CUSTOMER + "watchlist") + server("GET", CUSTOMER + "events");
        View details = openDetails(main, "Core Basics");
        for (int button : new int[]{R.id.content_favourite, R.id.content_watchlist, R.id.content_completed, R.id.contentSchedule}) {
            details.findViewById(button).performClick();
            AppHost.runLooper(1000);
            // The button's resource entry name labels the failure.
            assertTrue(main.getResources().getResourceEntryName(button), LVATabUtilities.purchaseScreenAlreadyLoaded());
            // Back closes the purchase screen so that the next button is tapped on the details
            // view again.
            main.onBackPressed();
            AppHost.runLooper(1000);
        }
        assertEquals(lists, server("GET", CUSTOMER + "favourites") + server("GET", CUSTOMER + "watchlist") + server("GET", CUSTOMER + "events"));
    }

    /** Comments: none yet asks for the first; offline the list says so and a post only warns. */
    @Test
    public void commentsEmptyAndOffline() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        signIn(main);
        View details = openDetails(main, "Stretch");
        commentsTab(details);
        // "Stretch" has no comments, so the tab asks for the first one.
        assertNotNull(find(details, main.getString(R.string.the_first_person_comment)));
        main.onBackPressed();
        // With no active network the app sees itself offline for the rest of this test.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details = openDetails(main, "Morning Flow");
        commentsTab(details);
        // The offline message is the two strings joined with ". ".
        assertNotNull(find(details, main.getString(R.string.no_internet_connection_) + ". " + main.getString(R.string.error_try_again_later)));
        ((EditText) details.findViewById(R.id.txtComment)).setText("Offline " + System.nanoTime());
        details.findViewById(R.id.tvPost).performClick();
        AppHost.runLooper(1000);
        // Posting offline only raises an alert titled with the no-connection string, and the
        // server gets no comment.
        assertEquals(main.getString(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(server("GET", "/api/lesweat/comments?ItemId=1001").contains("Offline "));
    }

    /** Signs in on the drawer's sign-in screen as the stand-in server's customer. */
    static void signIn(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        // The email field's root view gives the login screen wherever it is attached, so the
        // password field and the button can be found from it.
        View login = main.findViewById(R.id.input_email).getRootView();
        ((EditText) login.findViewById(R.id.input_email)).setText("member@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret123");
        login.findViewById(R.id.continue_button).performClick();
        // Polls up to 40 × 200 ms = 8 s of looper time until login completes, then lets the
        // screens that follow settle.
        for (int i = 0; i < 40 && !CheckoutApp.loggedIn(); i++) {
            AppHost.runLooper(200);
        }
        assertTrue("signed in", CheckoutApp.loggedIn());
        AppHost.runLooper(1000);
    }

    /** Taps the first item with this title on the current screen and returns the details screen. */
    static View openDetails(MainActivity main, String title) throws Exception {
        // Lists ignore taps within 2 s (real time) of being bound or tapped, as a person would wait.
        AppHost.runLooper(2000);
        // The tap guard counts real time, so the thread sleeps 2100 ms, 100 ms past the 2 s
        // window.
        Thread.sleep(2100);
        View view = find(main.getWindow().getDecorView(), title);
        assertNotNull(title, view);
        // The matched text view may not take clicks itself, so the loop climbs to the nearest
        // ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runLooper(2000);
        // Details open as a fragment tagged "DetailsScreen"; its root view is returned for button
        // lookups.
        LVAFragment details = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        assertNotNull("details of " + title, details);
        return details.getView();
    }

    /** The app's native module, as the JS of the React screen on top reaches it. */
    static NativeComponent nativeComponent(Fragment screen) {
        assertNotNull("React screen", screen);
        ReactRootView root = findRoot(screen.getView());
        // Reaches the module through the React context of the root view inside the screen, the
        // same instance its JS calls.
        return root.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
    }

    /**
     * Depth-first search that returns the first ReactRootView in child order, or null if none is
     * found.
     */
    static ReactRootView findRoot(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        // The `instanceof` test in the loop condition makes leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ReactRootView found = findRoot(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }


}
