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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.RNKajabiSignUpScreen;
import com.brideno.react.WorkoutFragment;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.facebook.react.ReactRootView;
import com.lesweat.R;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeJobsTest {

    /** Job 35: every RN screen opens, the way the app opens it, with its component name and props. */
    @Test
    public void rnHostOpensEveryScreen() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // The tab: CalendarView is the first RN screen, so the React context (and NativeComponent) exists after it.
        tap(main, "Calendar");
        assertProp(main, "CalendarView", "ReactView", "CalendarView");
        tap(main, "Home");
        NativeComponent js = nativeComponent(main);
        LVATabUtilities.appProperties.put("RNMigration", "RN"); // the app property that turns on RN collection screens
        try {
            // JS's "view all" opens the collection in each template style; Explore (101) holds collections.
            String[][] styles = {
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
            for (String[] style : styles) {
                Thread.sleep(2100); // the app's shared click guard
                js.loadViewAllCollection("101", false, "", style[0]);
                assertProp(main, style[1], "TabId", "101");
                closeAll(main);
            }
            Thread.sleep(2100);
            js.loadCollectionVC("109"); // the Blog tab's "Website" template
            assertProp(main, "Webview", "url", "media/blog.html");
            closeAll(main);
        } finally {
            LVATabUtilities.appProperties.remove("RNMigration");
        }
        js.loadDayVC("2026-12-16", "[]");
        assertProp(main, "Day", "date", "2026-12-16");
        closeAll(main);
        js.loadPDF("http://127.0.0.1/media/guide.pdf", "media/tab-102.jpg");
        assertProp(main, "PDF", "pdfUri", "http://127.0.0.1/media/guide.pdf");
        closeAll(main);
        // Drawer buttons: Library and Profile are past the tab bar, so they open full screen.
        main.findViewById(R.id.library).performClick();
        assertProp(main, "Library", "IsPushFromNavigation", "true");
        closeAll(main);
        main.findViewById(R.id.profile).performClick();
        assertProp(main, "Profile", "User", null); // nobody signed in
        closeAll(main);
        // Deep links to a screen and to templates.
        deeplink("screen", "NotificationsView");
        assertProp(main, "Notification", "AppId", LVATabUtilities.getAppId());
        closeAll(main);
        deeplink("template", "39");
        assertProp(main, "KajabiProduct", "TabId", null);
        closeAll(main);
        deeplink("template", "41");
        assertProp(main, "Search", "ShowFilter", "false");
        closeAll(main);
        // Screens the app opens with FullScreenNavigator.
        FullScreenNavigator.open(TabHandler.getFragment("203", "34", null), "34");
        assertProp(main, "Circuit", "TabId", "203");
        closeAll(main);
        FullScreenNavigator.open(WorkoutFragment.newInstance("102"));
        assertProp(main, "WorkoutScreen", "TabId", "102");
        closeAll(main);
        FullScreenNavigator.open(CalendarScheduleFragment.newInstance(LVATabUtilities.vidAppVideos.get("1001")), "CalendarScheduleFragment");
        assertEquals("1001", screens(main).get("CalendarSchedule").getBundle("Item").getString("ItemId"));
        closeAll(main);
        FullScreenNavigator.open(CalendarPicker.newInstance("1002"));
        assertProp(main, "CalendarPicker", "Title", "Core Basics");
        closeAll(main);
        FullScreenNavigator.open(RNKajabiSignUpScreen.newInstance(), "login");
        assertProp(main, "CheckEmail", "AppId", LVATabUtilities.getAppId());
        closeAll(main);
        // The "More" tab's list.
        tap(main, "More");
        tap(main, "Filter");
        assertProp(main, "Search", "FilterTemplate", "Videos (Small Thumbnails)");
    }

    private static void deeplink(String type, String id) {
        DeeplinkHandler.handleDeeplink(new DeeplinkHandler.DeeplinkData(type, id, "https://link/?$type=" + type + "&$id=" + id));
    }

    static NativeComponent nativeComponent(MainActivity main) {
        return main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
    }

    private static void assertProp(Activity main, String component, String key, String value) throws Exception {
        AppHost.runLooper(300);
        Map<String, Bundle> shown = screens(main);
        Bundle props = shown.get(component);
        assertNotNull(component + " not among " + shown.keySet(), props);
        Object actual = props.get(key);
        assertEquals(component + "." + key, value, actual == null ? null : String.valueOf(actual));
    }

    /** The RN screens on the window: component name and initial props of each shown root view. */
    static Map<String, Bundle> screens(Activity activity) {
        Map<String, Bundle> found = new HashMap<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, Map<String, Bundle> found) {
        if (view.isShown() && view instanceof ReactRootView && ((ReactRootView) view).getJSModuleName() != null) {
            found.put(((ReactRootView) view).getJSModuleName(), ((ReactRootView) view).getAppProperties());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Closes the full-screen stack and the current tab's stack. */
    static void closeAll(MainActivity main) throws Exception {
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment root = TabLayoutNavigator.getRootFragmentCurrentIndex();
        if (root != null && root.isAdded()) {
            root.getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        AppHost.runLooper(200);
    }

    /** Taps the shown text as a person would: its clickable view, or its row in a list. */
    static void tap(Activity activity, String text) throws Exception {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppHost.visibleTexts(activity), v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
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
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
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
