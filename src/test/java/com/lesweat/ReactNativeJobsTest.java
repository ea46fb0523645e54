/*
 * Drives the app's React Native layer under Robolectric the way a user and the JS side would. Each
 * test gets MainActivity from AppLaunch and taps the Calendar tab, so that a React context holding
 * NativeComponent exists; it then opens screens or calls module methods and checks the result.
 * Shown RN screens are found by walking the window for ReactRootViews and reading each one's
 * component name and initial props, so the checks compare props, not pixels. Asynchronous answers
 * are awaited by running AppHost's looper in bounded loops. The RNMigration property and the
 * device-event listener are undone in finally, because both live in static state that later tests
 * read.
 */
package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.event.Event;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.RNKajabiSignUpScreen;
import com.brideno.react.WorkoutFragment;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lesweat.R;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Robolectric runs Android views and lifecycle on the JVM, so taps, back presses and looper steps
 * are plain method calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeJobsTest {

    /** Every RN screen opens, the way the app opens it, with its component name and props. */
    @Test
    public void rnHostOpensEveryScreen() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // The tab: CalendarView is the first RN screen, so the React context (and NativeComponent) exists after it.
        tap(main, "Calendar");
        // Calendar's root view carries its own component name as its ReactView prop, which
        // identifies the tab's RN root.
        assertProp(main, "CalendarView", "ReactView", "CalendarView");
        // Taken only at this point, since the module comes from the React context that the
        // Calendar screen brought up.
        NativeComponent js = nativeComponent(main);
        // Each full-screen RN screen, opened as the app opens it, then closed with back.
        Runnable[] opens = {
            () -> main.findViewById(R.id.profile).performClick(), // the drawer button
            () -> deeplink("screen", "NotificationsView"),
            () -> deeplink("template", "39"),
            () -> deeplink("template", "41"),
            () -> FullScreenNavigator.open(TabHandler.getFragment("203", "34", null), "34"), // as a template link does
            () -> FullScreenNavigator.open(WorkoutFragment.newInstance("102")),
            () -> FullScreenNavigator.open(CalendarScheduleFragment.newInstance(LVATabUtilities.vidAppVideos.get("1001")), "CalendarScheduleFragment"),
            () -> FullScreenNavigator.open(CalendarPicker.newInstance("1002")),
            () -> FullScreenNavigator.open(RNKajabiSignUpScreen.newInstance(), "login"),
            () -> js.loadDayVC("2026-12-16", "[]"),
            () -> js.loadPDF("http://127.0.0.1/media/guide.pdf", "media/tab-102.jpg"),
        };
        // Row i describes the screen that opens[i] must show, so the two arrays must keep the same
        // length and order. A null value means the prop is absent or null, because assertProp
        // compares a missing prop as null.
        String[][] expected = { // component, a prop, its value
            {"Profile", "User", null}, // nobody signed in
            {"Notification", "AppId", LVATabUtilities.getAppId()},
            {"KajabiProduct", "TabId", ""},
            {"Search", "ShowFilter", "false"},
            {"Circuit", "TabId", "203"},
            {"WorkoutScreen", "TabId", "102"},
            {"CalendarSchedule", "Item.ItemId", "1001"},
            {"CalendarPicker", "Title", "Core Basics"},
            {"CheckEmail", "AppId", LVATabUtilities.getAppId()},
            {"Day", "date", "2026-12-16"},
            {"PDF", "pdfUri", "http://127.0.0.1/media/guide.pdf"},
        };
        // Each screen is opened, its prop checked, then closed with back, which asserts the screen
        // is gone before the next one opens.
        for (int i = 0; i < opens.length; i++) {
            opens[i].run();
            assertProp(main, expected[i][0], expected[i][1], expected[i][2]);
            back(main, expected[i][0]);
        }
        // The "More" tab's list: Library, Filter; JS's "view all" then pushes a collection screen in each template style.
        tap(main, "More");
        // This is a row of the More tab's list, so tap clicks it through the AdapterView's item
        // click.
        tap(main, "Library");
        assertProp(main, "Library", "IsPushFromNavigation", "false");
        back(main, "Library");
        tap(main, "Filter");
        assertProp(main, "Search", "FilterTemplate", "Videos (Small Thumbnails)");
        LVATabUtilities.appProperties.put("RNMigration", "RN"); // the app property that turns on RN collection screens
        // The finally removes the property even when an assertion fails, because appProperties is
        // static and a leftover RNMigration would change how collections open in later tests.
        try {
            String[][] styles = { // Explore (101) holds collections, so no style falls back to another
                {"Videos (Large Thumbnails Top Title)", "LargeThumbnailTitleAbove"},
                {"Videos (Large Thumbnails No Button)", "LargeThumbnailNoButton"},
                {"Videos (Horizontal Scroll)", "HorizontalScroll"},
                {"Videos (Collection Details Horizontal Scroll)", "FeatureImageHorizontalScroll"},
                {"Videos (Collection Details Large Thumbnail No Button)", "FeatureImageLargeThumbnailNoButton"},
                {"Videos (Small Thumbnails)", "SmallThumbnail"},
                {"Videos (Modular)", "ModularContent"},
                {"Videos (Large Thumbnails With Button)", "LargeThumbnailWithButton"},
                {"Videos (Large Thumbnails With Button), No Title", "LargeThumbnailWithButtonNoTitle"},
                {"Videos (Large Thumbnails Transparent Label)", "LargeThumbnailTransparentLabel"},
                {"Videos (Landscape Tile View)", "LandscapeTile"},
                {"Videos (Collection Details Large Thumbnail With Button)", "FeatureImageLargeThumbnailButton"},
                {"Videos (Collection Details Small Thumbnail)", "FeatureImageSmallThumbnail"},
                {"Videos (Large Thumbnail Carousel)", "LargeThumbnailCarousel"},
                {"Videos (Tile View - Title Below)", "TileViewTitleBelow"},
                {"Videos (Tile View)", "TileView"},
                {"Sub Nav View", "SubNavContent"},
            };
            // Each pair maps the template name JS passes to the RN component that must open for
            // it. Every one must open tab 101 and be closed with back before the next pair runs.
            for (String[] style : styles) {
                Thread.sleep(2100); // the app's shared click guard
                js.loadViewAllCollection("101", false, "", style[0]);
                assertProp(main, style[1], "TabId", "101");
                back(main, style[1]);
            }
            Thread.sleep(2100);
            js.loadCollectionVC("109"); // the Blog tab's "Website" template
            // The Website template opens a Webview component whose url prop points at the blog
            // page that AppHost serves on its port.
            assertProp(main, "Webview", "url", "http://127.0.0.1:" + AppHost.PORT + "/media/blog.html");
        } finally {
            LVATabUtilities.appProperties.remove("RNMigration");
        }
    }

    /** NativeComponent, called as the JS calls it; its events reach the host's listeners. */
    @Test
    public void nativeComponentAnswersJs() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        tap(main, "Calendar"); // an RN screen runs, so its JS can call
        NativeComponent js = nativeComponent(main);
        // React Native registers the module's JS methods by name, and refuses a name given twice.
        Set<String> exported = new HashSet<>();
        // Only methods carrying @ReactMethod are checked. HashSet.add returns false for a name
        // seen before, so two annotated methods sharing a name fail, with that name as the
        // message.
        for (Method method : NativeComponent.class.getDeclaredMethods()) {
            assertTrue(method.getName(), method.getAnnotation(ReactMethod.class) == null || exported.add(method.getName()));
        }
        // CopyOnWriteArrayList lets the listener add names from whatever thread emits them while
        // the test reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        DeviceEventManagerModule.RCTDeviceEventEmitter jsListener = (name, data) -> events.add(name);
        // The listener joins a static list, so the finally removes it; left in place, it would
        // keep collecting events during other tests.
        DeviceEventManagerModule.listeners.add(jsListener);
        try {
            // Catalogue data.
            WritableMap item = new WritableNativeMap();
            item.putString("ItemType", "video");
            item.putString("ItemId", "1002");
            WritableArray items = new WritableNativeArray();
            items.pushMap(item);
            // Callback answers carry the result in their second argument, hence index 1. The
            // one-item array must come back with that video's Title.
            assertEquals("Core Basics", ((ReadableArray) await(cb -> js.getVideoObjectsForItems(items, false, cb))[1]).getMap(0).getString("Title"));
            assertEquals("Extras", ((ReadableMap) await(cb -> js.getTab("203", cb))[1]).getString("Title"));
            // App config and settings.
            assertEquals("E91E63", ((ReadableMap) await(js::getAppProperties)[1]).getString("HighlightHEX"));
            js.changeDownloadViaWifi(false);
            assertEquals(false, await(js::getDownloadViaWifi)[1]);
            // Opening a native screen.
            js.loadVideoDetailsVC("1003");
            // loadVideoDetailsVC answers nothing, so the looper runs for a second before the
            // screen's texts are read.
            AppHost.runLooper(1000);
            assertTrue(AppHost.visibleTexts(main).contains("Guided Meditation"));
            // Sign-in, then the signed-in user.
            assertEquals(null, promise(p -> js.signIn("member@example.com", "secret123", p)));
            assertEquals("member@example.com", ((ReadableMap) await(js::fetchUser)[1]).getMap("User").getString("email"));
            // Favourites and watchlist, kept by the server.
            js.addVideoToFavorites("1006");
            js.addToWatchlist("1008", "video");
            assertTrue(events.contains("WatchListChanged"));
            // The add is sent without a promise: JS asks again once the server has answered.
            Object inWatchlist = false;
            // Polls at most 20 times at 250 ms, five seconds in all, and stops as soon as the
            // promise settles with TRUE.
            for (int i = 0; i < 20 && !Boolean.TRUE.equals(inWatchlist); i++) {
                AppHost.runLooper(250);
                inWatchlist = promise(p -> js.isAddedToWatchlist("1008", "video", p));
            }
            assertEquals(true, inWatchlist);
            // The favourites list is scanned for any entry whose VideoId is 1006, not for a fixed
            // position.
            ReadableArray favourites = (ReadableArray) promise(p -> js.getDataList("favorites", p));
            boolean found = false;
            for (int i = 0; i < favourites.size(); i++) {
                found |= "1006".equals(favourites.getMap(i).getString("VideoId"));
            }
            assertTrue(found);
            // A download and an audio download, until done.
            js.downloadVideo("1009");
            WritableMap audio = new WritableNativeMap();
            // The audio resource is built from key/value pairs, and its Url points at an MP3 that
            // AppHost serves.
            for (String[] kv : new String[][]{{"Type", "mp3"}, {"Title", "Talk"}, {"ResourceId", "rn2-talk"}, {"ParentId", "1003"},
                    {"ParentType", "video"}, {"Url", "http://127.0.0.1:" + AppHost.PORT + "/media/rn2-talk.mp3"}}) {
                audio.putString(kv[0], kv[1]);
            }
            js.startDownloadMp3(audio);
            // Both statuses are polled together. The loop ends only once the video and the MP3
            // each report 3, or after 60 steps of 500 ms (30 seconds); the asserts below then name
            // whichever one did not.
            for (int i = 0; i < 60 && !(Integer.valueOf(3).equals(promise(p -> js.getDownloadStatus("1009", null, null, p)))
                    && Integer.valueOf(3).equals(promise(p -> js.checkDownloadStatusMp3(audio, p)))); i++) {
                AppHost.runLooper(500);
            }
            assertEquals(3, promise(p -> js.getDownloadStatus("1009", null, null, p)));
            assertEquals(3, promise(p -> js.checkDownloadStatusMp3(audio, p)));
            // A collection's MP3, downloaded as JS asks, is listed among the audio downloads.
            ReadableArray courseResources = ((ReadableMap) await(cb -> js.getTab("202", cb))[1]).getArray("Resources");
            ReadableMap breathing = null;
            for (int i = 0; i < courseResources.size(); i++) {
                if ("Breathing audio".equals(courseResources.getMap(i).getString("Title"))) {
                    breathing = courseResources.getMap(i);
                }
            }
            // A copy that is never reassigned, because lambdas may only capture effectively final
            // locals and breathing changes inside the loop.
            ReadableMap courseAudio = breathing;
            js.startDownloadMp3(courseAudio);
            for (int i = 0; i < 60 && !Integer.valueOf(3).equals(promise(p -> js.checkDownloadStatusMp3(courseAudio, p))); i++) {
                AppHost.runLooper(500);
            }
            // Matched by ResourceId, the key the download was started with.
            ReadableArray audioDownloads = (ReadableArray) promise(p -> js.getDataList("audioDownloads", p));
            boolean listed = false;
            for (int i = 0; i < audioDownloads.size(); i++) {
                listed |= courseAudio.getString("ResourceId").equals(audioDownloads.getMap(i).getString("ResourceId"));
            }
            assertTrue(listed);
            // await blocks until the delete's callback runs, so the DownloadsListChanged check
            // follows a finished delete.
            await(cb -> js.deleteDownloadedVideo("1009", cb));
            assertTrue(events.contains("DownloadsListChanged"));
            // Scheduling: JS saves an event on the server, then has the app reload the month's events.
            String today = new SimpleDateFormat("yyyy-MM-dd 09:00:00", Locale.US).format(new Date());
            // The event is stored directly through AppHost's HTTP endpoint, as the JS would store
            // it, before saveSchedule asks the app to reload.
            http("PUT", "/" + LVATabUtilities.getAppId() + "/customers/cust-1/events",
                    "{\"ItemId\":\"1010\",\"ItemType\":\"video\",\"EventType\":\"scheduled\",\"EventDate\":\"" + today + "\"}");
            js.saveSchedule();
            boolean scheduled = false;
            // Polls at most 40 times at 250 ms. Each pass rescans the current month's events, so
            // scheduled turns true once any event has item 1010.
            for (int i = 0; i < 40 && !scheduled; i++) {
                AppHost.runLooper(250);
                for (Event event : LVATabUtilities.getCurrentMonthEvents()) {
                    scheduled |= "1010".equals(event.getItemId());
                }
            }
            assertTrue(scheduled);
        } finally {
            DeviceEventManagerModule.listeners.remove(jsListener);
        }
    }

    /** A video-only collection falls back to another RN screen, the RN flag off opens it natively, and back goes to JS first. */
    @Test
    public void rnScreenRulesAndBack() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        tap(main, "Calendar");
        NativeComponent js = nativeComponent(main);
        tap(main, "More");
        // Waits out the click guard before the first view-all call, as every later call does too.
        Thread.sleep(2100);
        // With RNMigration off, the view-all call must open the native CollectionOrVideoTab on the
        // tab stack.
        js.loadViewAllCollection("203", false, "", "Videos (Horizontal Scroll)");
        AppHost.runLooper(500);
        assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof CollectionOrVideoTab);
        // Back removes the native screen before the flag is turned on, so the second call starts
        // from the same place.
        main.onBackPressed();
        AppHost.runLooper(300);
        LVATabUtilities.appProperties.put("RNMigration", "RN");
        try {
            Thread.sleep(2100);
            js.loadViewAllCollection("203", false, "", "Videos (Horizontal Scroll)"); // 203 holds videos only
            // Horizontal Scroll is not what opens here: for this videos-only collection,
            // FeatureImageLargeThumbnailNoButton is shown instead.
            assertProp(main, "FeatureImageLargeThumbnailNoButton", "TabId", "203");
        } finally {
            LVATabUtilities.appProperties.remove("RNMigration");
        }
        List<String> events = new CopyOnWriteArrayList<>();
        DeviceEventManagerModule.RCTDeviceEventEmitter jsListener = (name, data) -> events.add(name);
        DeviceEventManagerModule.listeners.add(jsListener);
        try {
            // Circuit is opened under the name 34, the same name the template-link open uses in
            // the first test.
            FullScreenNavigator.open(CircuitFragment.newInstance("203"), "34");
            assertProp(main, "Circuit", "TabId", "203");
            back(main, "Circuit");
            // Equality with a one-element list requires that back sends hardwareBackPress to JS
            // and no other device event.
            assertEquals(Collections.singletonList("hardwareBackPress"), events);
        } finally {
            DeviceEventManagerModule.listeners.remove(jsListener);
        }
    }

    /** NativeComponent refuses a wrong password, unknown ids and a PDF without its address. */
    @Test
    public void nativeComponentRefusesBadCalls() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        tap(main, "Calendar");
        NativeComponent js = nativeComponent(main);
        // A rejected promise settles through the same callback, so a wrong password shows up as a
        // Throwable value.
        assertTrue(promise(p -> js.signIn("member@example.com", "wrong-rn2", p)) instanceof Throwable);
        // After the failed sign-in there is no user: the User entry is null.
        assertEquals(null, ((ReadableMap) await(js::fetchUser)[1]).getMap("User"));
        assertTrue(promise(p -> js.getDownloadStatus("no-such-video", null, null, p)) instanceof Throwable);
        // An empty address must yield no PDF root view. The looper runs first, so a screen that
        // did open would already be visible.
        js.loadPDF("", "media/tab-102.jpg");
        AppHost.runLooper(300);
        assertTrue(!screens(main).containsKey("PDF"));
    }

    /** Calls as JS does with a callback and waits for the answer. */
    private static Object[] await(Consumer<Callback> call) throws Exception {
        // A one-slot holder, because the lambda cannot assign a local; the callback stores its
        // argument array here.
        Object[][] answer = new Object[1][];
        call.accept(args -> answer[0] = args);
        // 100 steps of 100 ms give the answer up to ten seconds to arrive; a callback that is
        // never called fails with "no answer".
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            AppHost.runLooper(100);
        }
        assertNotNull("no answer", answer[0]);
        return answer[0];
    }

    /** Calls as JS does with a promise and waits for what it settles with. */
    private static Object promise(Consumer<Promise> call) throws Exception {
        // Both resolve and reject go to one callback, so its first argument is whatever the
        // promise settled with, value or error. Callers tell the two apart by type.
        return await(cb -> call.accept(new PromiseImpl(cb, cb)))[0];
    }

    private static String http(String method, String path, String body) throws Exception {
        // The request goes to AppHost on its local port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // Writing the body and then reading the input stream sends the request. HttpURLConnection
        // throws on an error status when the input stream is read, which fails the test.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Back, as a person presses it, closes the screen. */
    private static void back(MainActivity main, String component) throws Exception {
        // onBackPressed goes through the activity's own back handling, and 300 ms of looper lets
        // the screen close before the check.
        main.onBackPressed();
        AppHost.runLooper(300);
        assertTrue(component + " still open", !screens(main).containsKey(component));
    }

    private static void deeplink(String type, String id) {
        // The link string repeats the type and id as $type and $id query parameters, alongside the
        // DeeplinkData fields.
        DeeplinkHandler.handleDeeplink(new DeeplinkHandler.DeeplinkData(type, id, "https://link/?$type=" + type + "&$id=" + id));
    }

    private static NativeComponent nativeComponent(MainActivity main) {
        // Callers tap an RN tab first, so that a current React context exists to hold the module.
        return main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
    }

    private static void assertProp(Activity main, String component, String key, String value) throws Exception {
        // Runs the looper first, so that a screen opened just before has attached its root view.
        AppHost.runLooper(300);
        Map<String, Bundle> shown = screens(main);
        Bundle props = shown.get(component);
        assertNotNull(component + " not among " + shown.keySet(), props);
        // A dotted key walks nested Bundles. Item.ItemId splits into Item and ItemId: the Item
        // bundle is taken, then ItemId is read from it.
        String[] path = key.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
            props = props.getBundle(path[i]);
        }
        Object actual = props.get(path[path.length - 1]);
        // Props are compared as text, so a boolean false matches "false"; a missing prop compares
        // as null.
        assertEquals(component + "." + key, value, actual == null ? null : String.valueOf(actual));
    }

    /** The RN screens on the window: component name and initial props of each shown root view. */
    private static Map<String, Bundle> screens(Activity activity) {
        Map<String, Bundle> found = new HashMap<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, Map<String, Bundle> found) {
        // Only shown roots that have a component name count; getAppProperties supplies their
        // initial props.
        if (view.isShown() && view instanceof ReactRootView && ((ReactRootView) view).getJSModuleName() != null) {
            // Entries are keyed by component name, so when two shown roots share a component, only
            // the one visited last is kept.
            found.put(((ReactRootView) view).getJSModuleName(), ((ReactRootView) view).getAppProperties());
        }
        // Descends depth first into every child.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps the shown text as a person would: its clickable view, or its row in a list. */
    private static void tap(Activity activity, String text) throws Exception {
        // find returns the first shown TextView whose whole text matches, ignoring case.
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppHost.visibleTexts(activity), v);
        // Climbs from the text toward the root. A row of an AdapterView is tapped with
        // performItemClick, using its position and id; otherwise the first ancestor with a click
        // listener gets performClick. Reaching the root without either fails the test.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // At each level this check comes before the listener check, so a list row is clicked
            // as a row even if it has a listener of its own.
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                AppHost.runLooper(500);
                return;
            }
            if (p.hasOnClickListeners()) {
                p.performClick();
                AppHost.runLooper(500);
                return;
            }
        }
        fail("nothing to tap at " + text);
    }

    private static View find(View view, String text) {
        // A hidden view hides its whole subtree, so its children are not searched.
        if (!view.isShown()) {
            return null;
        }
        // The match is case-insensitive on the whole text, so "More" also finds a view showing
        // MORE.
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        // Depth first in child order: the first match found wins, even when a later sibling draws
        // over it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
