/*
 * Exercises the app's browsing screens through Robolectric on a tall screen: the Explore sub-nav
 * pages and their list styles, the modular Home tab, a collection's detail pages, the workout
 * overview, the About and web tabs, search and filtering through the React native module, and an
 * item's More sheet. Each test launches with AppLaunch and then navigates by tapping views found
 * by their text through click, explore and select. fragment finds screens by class and TabId
 * argument across nested fragment managers. labels gathers the visible, non-empty text views, and
 * texts, find and row are built on it. signIn and get let tests check signed-in behaviour and what
 * the server stored.
 */
package com.lesweat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.core.AboutTab;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.TabItem;
import com.brideno.core.details_video.CommentDetailFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.fragment.WebViewInsideNestedScrollView;
import com.brideno.refactor.webview.LVAWebTab;
import com.brideno.fullScreenWebview.FullScreenWebViewFragment;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.LVATabBarOverflowTab;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.react.WorkoutFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.material.tabs.TabLayout;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The h1600dp qualifier gives a tall screen, so lists lay out more rows at once for the text
 * lookups to find.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BrowsingJobsTest {

    /** Every Explore page lists its collection in its template's style, with locks; taps open detail or purchase. */
    @Test
    public void collectionOrVideoTabs() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        SubNavTab explore = explore(main);
        Map<String, String> styles = new HashMap<>();
        // Maps each template name to the adapter class its page must use; the pairs are
        // "name=adapter", and each key gets the "Videos (" prefix.
        for (String pair : ("Large Thumbnail Carousel=CarouselAdapter;Large Thumbnail Carousel - Title Below=CarouselTitleBelowAdapter;"
                + "Large Thumbnails Transparent Label=VideoLargeThumbnailTransparentLabelAdapter;Small Thumbnails=VideoSmallThumbnailsAdapter;"
                + "Collection Details Small Thumbnail=VideoCollectionDetailsSmallThumbnail;Large Thumbnails Top Title=VideosLargeThumbnailsTopTitleAdapter;"
                + "Large Thumbnails With Button), No Title=VideoLargeThumbnailsWithButtonNoTitleAdapter;Large Thumbnails No Button=VideosLargeThumbnailsNoButtonAdapter;"
                + "Collection Details Large Thumbnail No Button=DetailsLargeThumbnailNoButtonAdapter;Tile View - Title Below=TileWithTitleBelowAdapter;"
                + "Tile View=VideosTileViewAdapter;Landscape Tile View - Title Below=VideosLandscapeTileTitleBelowViewAdapter;"
                + "Landscape Tile View=VideosLandscapeTileViewAdapter;Collection Details Horizontal Scroll=DetailsLargeThumbnailNoButtonAdapter").split(";")) {
            String[] p = pair.split("=");
            // A name that already holds ")" gets no closing parenthesis: "Large Thumbnails With
            // Button), No Title" becomes "Videos (Large Thumbnails With Button), No Title", while
            // "Tile View" becomes "Videos (Tile View)".
            styles.put("Videos (" + p[0] + (p[0].contains(")") ? "" : ")"), p[1]);
        }
        int styled = 0;
        // The item list is copied, so the loop walks a snapshot of Explore's pages while it
        // selects them.
        for (TabItem item : new ArrayList<>(LVATabUtilities.vidAppTabs.get("101").getItemList())) {
            Tab child = LVATabUtilities.vidAppTabs.get(item.getChildId());
            if (styles.containsKey(child.getTemplateName())) {
                styled++;
                // Each styled page must use its mapped adapter and show the title of its first
                // item.
                View page = select(explore, child.getTabId());
                RecyclerView list = page.findViewById(R.id.recyclerView);
                assertEquals(child.getTemplateName(), styles.get(child.getTemplateName()), list.getAdapter().getClass().getSimpleName());
                assertTrue(child.getTemplateName(), texts(page).contains(child.getItemList().get(0).getTitle()));
                if (styles.get(child.getTemplateName()).startsWith("Carousel")) {
                    // A carousel whose tab has no items left lays out no row.
                    ((BaseAdapter<TabItem, ?>) list.getAdapter()).setDataSource(new ArrayList<>());
                    list.getAdapter().notifyDataSetChanged();
                    AppHost.runLooper(300);
                    assertEquals(0, list.getChildCount());
                }
            }
        }
        assertEquals(14, styled); // the 13 styled pages and the today page
        View small = select(explore, "213");
        // On the small thumbnails page 213, Daily Stretch shows no lock and Advanced Flow does; on
        // the tile page 220, Members Only is locked and Featured is not.
        assertEquals(View.GONE, lock(row(small, "Daily Stretch")));
        assertEquals(View.VISIBLE, lock(row(small, "Advanced Flow")));
        // Lists ignore taps for 2 s after they are built, so the test sleeps just over that before
        // tapping.
        Thread.sleep(2100);
        click(small, "Daily Stretch");
        assertNotNull(FullScreenNavigator.findFragmentByTag("DetailsScreen"));
        main.onBackPressed();
        AppHost.runLooper(1000);
        View tiles = select(explore, "220");
        assertEquals(View.VISIBLE, lock(row(tiles, "Members Only")));
        assertEquals(View.GONE, lock(row(tiles, "Featured")));
        Thread.sleep(2100);
        click(tiles, "Members Only");
        // A locked item opens the purchase screen instead of its details.
        assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn"));
    }

    /** The modular Home tab pages a long section behind "Show more"; the sub-nav tab's pages, among them today's. */
    @Test
    public void modularSubNavAndTodayTabs() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // Home is the modular tab 100; scrolling to the last row binds the last section, whose
        // "All Classes" header must then show.
        View home = fragment(main.getSupportFragmentManager(), ModularTab.class, "100").getView();
        RecyclerView list = home.findViewById(R.id.list_item);
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        AppHost.runLooper(300);
        assertTrue(texts(home).contains("All Classes"));
        click(home, "Show more");
        // Example: with 10 rows, the first "Show more" gives 12, and the second still gives 12,
        // because the last child takes the place of the "Show more" row.
        assertEquals(rows + 2, list.getAdapter().getItemCount());
        list.scrollToPosition(rows + 1);
        AppHost.runLooper(300);
        click(home, "Show more");
        // The last child joins the list and the "Show more" row goes.
        assertEquals(rows + 2, list.getAdapter().getItemCount());
        list.scrollToPosition(rows + 1);
        AppHost.runLooper(300);
        assertTrue(find(home, "Show more") == null);
        // A section in either horizontal scroll style is one scrolling row, with no header.
        Tab section = new Tab();
        Map<String, TabItem> sections = new HashMap<>();
        for (TabItem item : LVATabUtilities.vidAppTabs.get("101").getItemList()) {
            if (item.getChildId().equals("223")) {
                sections.put("223", item);
            }
        }
        section.setTabItems(sections);
        assertEquals(1, new ModularAdapter(section, main.getLayoutInflater(), 0, 0).getDataSource().size());

        SubNavTab explore = explore(main);
        TabLayout tabs = explore.getView().findViewById(R.id.tab_layout);
        List<TabItem> pages = LVATabUtilities.vidAppTabs.get("101").getItemList();
        // Explore's tab bar must have one tab per page, with titles in the same order as the item
        // list.
        assertEquals(pages.size(), tabs.getTabCount());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(pages.get(i).getTitle(), tabs.getTabAt(i).getText().toString());
        }
        // Videos read again after the tabs (the load error's "try again") list today's video once.
        Map<String, Video> videos = LVATabUtilities.vidAppVideos;
        // The reload replaces the video map, so the loop polls for a new map reference for up to
        // 100 looper runs of 100 ms.
        main.getIntegrationVidApp().getVideoData();
        for (int i = 0; i < 100 && LVATabUtilities.vidAppVideos == videos; i++) {
            AppHost.runLooper(100);
        }
        View today = select(explore, "226");
        assertTrue(fragment(explore.getChildFragmentManager(), ToDaySubNavFragment.class, "226") != null);
        // The today page 226 must show exactly one time and one title, so the reloaded videos did
        // not list today's video twice.
        assertEquals(List.of("05:00", "Daily Stretch"), texts(today));
    }

    /** A collection's detail pages: its items, about, resources and comments. */
    @Test
    public void collectionDetail() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        SubNavTab explore = explore(main);
        View tiles = select(explore, "220");
        Thread.sleep(2100);
        // Yoga Course on the tile page opens the detail tab of collection 202.
        click(tiles, "Yoga Course");
        CollectionDetailTab detail = fragment(main.getSupportFragmentManager(), CollectionDetailTab.class, "202");
        TabLayout tabs = detail.getView().findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tapping each tab creates its page fragment before the titles are collected and the
            // pages are read.
            tabs.getTabAt(i).view.performClick();
            AppHost.runLooper(500);
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Videos", "About", "Resources", "Comments (1)"), titles);
        FragmentManager pages = detail.getChildFragmentManager();
        assertTrue(texts(fragment(pages, SubNavChildCollectionOrVideoFragment.class, "202").getView()).containsAll(List.of("Advanced Flow", "Morning Flow")));
        WebView about = fragment(pages, AboutDetailDataFragment.class, null).getView().findViewById(R.id.web_about);
        // The About page's web view gets its HTML through loadDataWithBaseURL, read back from the
        // shadow.
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("A four-week course"));
        assertTrue(texts(fragment(pages, ResourceCollectionFragment.class, null).getView()).contains("Course plan"));
        // The server's count shows in the title; signed out, the page asks to sign in instead of listing them.
        assertTrue(texts(fragment(pages, CommentDetailFragment.class, null).getView()).contains("Please sign in to read and write comments"));
    }

    /** The workout overview lists its sections; the workout downloads, then starts (signed in). */
    @Test
    public void workoutOverview() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main.getWindow().getDecorView(), "WORKOUT");
        // The workout overview is the fragment for tab 102, found by its TabId argument.
        View workout = fragment(main.getSupportFragmentManager(), OverviewWorkoutTab.class, "102").getView();
        assertTrue(texts(workout).containsAll(List.of("Warm up", "Main set", "A short full-body circuit.")));
        // The user allows downloads over mobile data (the host's network is not Wi-Fi).
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        click(workout, "Download workout");
        // The download is polled for up to 120 rounds of 500 ms of looper time plus 200 ms of real
        // time; the button turns into "Start workout" once it is done.
        for (int i = 0; i < 120 && find(workout, "Start workout") == null; i++) {
            AppHost.runLooper(500);
            Thread.sleep(200);
        }
        // Signed out, Start workout opens the purchase screen; after signIn the same tap opens the
        // workout fragment.
        click(workout, "Start workout");
        assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn"));
        main.onBackPressed();
        AppHost.runLooper(500);
        signIn(main);
        click(workout, "Start workout");
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof WorkoutFragment);
    }

    /** The About and web tabs, a web page inside a sub-nav tab, and a full-screen web video. */
    @Test
    public void aboutAndWebTabs() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        View decor = main.getWindow().getDecorView();
        // About and Blog are reached through the MORE overflow tab.
        click(decor, "MORE");
        View more = fragment(main.getSupportFragmentManager(), LVATabBarOverflowTab.class, null).getView();
        click(more, "About");
        AboutTab about = fragment(main.getSupportFragmentManager(), AboutTab.class, "108");
        WebView aboutWeb = about.getView().findViewById(R.id.web_about);
        assertTrue(shadowOf(aboutWeb).getLastLoadDataWithBaseURL().data.contains("About the studio"));
        main.onBackPressed();
        AppHost.runLooper(500);
        click(more, "Blog");
        LVAWebTab blog = fragment(main.getSupportFragmentManager(), LVAWebTab.class, "109");
        WebView blogWeb = blog.getView().findViewById(R.id.web_view_tab);
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/media/blog.html", shadowOf(blogWeb).getLastLoadedUrl());
        // A link to an app that is not installed opens its fallback page in the browser.
        shadowOf(blogWeb).getWebViewClient().shouldOverrideUrlLoading(blogWeb,
                "intent://shop#Intent;scheme=https;package=com.example.absent;S.browser_fallback_url=https%3A%2F%2Flesweat.example%2Fshop;end");
        assertEquals("https://lesweat.example/shop", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());

        SubNavTab explore = explore(main);
        TabLayout tabs = explore.getView().findViewById(R.id.tab_layout);
        // The last Explore tab is page 227, a web page inside a nested scroll view that loads the
        // same blog address.
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        AppHost.runLooper(500);
        WebViewInsideNestedScrollView site = fragment(explore.getChildFragmentManager(), WebViewInsideNestedScrollView.class, "227");
        WebView siteWeb = site.getView().findViewById(R.id.web_view_tab);
        assertTrue(siteWeb.isShown());
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/media/blog.html", shadowOf(siteWeb).getLastLoadedUrl());

        // A description with a video is shown in a web view whose video can go full screen.
        NativeComponent js = main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
        // loadVideoDetailsVC opens the details of item 1010 as the JS side would, and chromeClient
        // then finds the web client of its description.
        js.loadVideoDetailsVC("1010");
        AppHost.runLooper(1000);
        WebChromeClient chrome = chromeClient(FullScreenNavigator.findFragmentByTag("DetailsScreen").getView());
        // Showing a custom view, as a page's full-screen video does, must push the full-screen web
        // fragment, and hiding it must remove it again.
        chrome.onShowCustomView(new View(main), () -> { });
        AppHost.runLooper(500);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenWebViewFragment);
        chrome.onHideCustomView();
        AppHost.runLooper(500);
        assertFalse(FullScreenNavigator.getCurrentFragment() instanceof FullScreenWebViewFragment);
    }

    /** The web client of the web view that shows a description, as the page's video reaches it. */
    static WebChromeClient chromeClient(View v) {
        // Depth-first: returns the client of the first VideoEnabledWebView that has one, or null
        // if there is none.
        if (v instanceof VideoEnabledWebView && shadowOf((WebView) v).getWebChromeClient() != null) {
            return shadowOf((WebView) v).getWebChromeClient();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebChromeClient found = chromeClient(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Search and filter by tags, duration and text, as the JS filter screen asks; the filter results list. */
    @Test
    public void searchAndFilter() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        NativeComponent js = main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
        // One tag in each category must match; 0-90 minutes is no duration filter.
        Object[] found = search(js, 0, 90, "", tag("Level", "Beginner"), tag("Style", "Stretch"));
        assertEquals(List.of("Stretch"), titles(found[1]));
        // 4-5 minutes and a word found in titles or tags; collections have no duration, so none.
        found = search(js, 4, 5, "stretch");
        assertEquals(List.of("Cooldown", "Daily Stretch"), titles(found[1]));
        assertEquals(List.of(), titles(found[2]));
        found = search(js, 0, 90, "four-week");
        assertEquals(List.of("Yoga Course"), titles(found[2]));

        // loadFilterVC with one Style tag opens the SearchView screen, which must show the result
        // count and the three matches.
        js.loadFilterVC(selectedTag("Stretch"));
        AppHost.runLooper(1000);
        List<String> shown = texts(FullScreenNavigator.findFragmentByTag("SearchView").getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("3 results found", "Cooldown", "Daily Stretch", "Stretch")));
    }

    /** An item's "More" sheet: signed out it offers the purchase; signed in it keeps the favourite and watchlist on the server, downloads and schedules. */
    @Test
    public void moreSheets() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        SubNavTab explore = explore(main);
        View small = select(explore, "213");
        // Signed out, the sheet's first row opens the purchase screen.
        sheetRow(main, small, R.id.txt_row_first);
        assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn"));
        main.onBackPressed();
        AppHost.runLooper(500);
        signIn(main);
        // The customer's lists are read straight from the server under cust-1 to confirm that each
        // tap was stored.
        String customer = "http://127.0.0.1:" + AppHost.PORT + "/api/" + LVATabUtilities.getAppId() + "/customers/cust-1/";
        sheetRow(main, small, R.id.txt_row_first);
        assertTrue(get(customer + "favourites").contains("\"ItemId\":\"1010\""));
        // sheetRow returns the sheet's texts from before its tap, so this shows the favourite
        // added by the last call, and this call's second row adds 1010 to the watchlist.
        assertTrue(sheetRow(main, small, R.id.txt_row_second).contains("Remove from Favourites"));
        assertTrue(get(customer + "watchlist").contains("\"ItemId\":\"1010\""));
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        // The sheet now offers "Remove from My List" for the watchlist entry, and its third row
        // starts the download of 1010, which is polled below.
        assertTrue(sheetRow(main, small, R.id.txt_row_third).contains("Remove from My List"));
        Video video = LVATabUtilities.vidAppVideos.get("1010");
        for (int i = 0; i < 50 && VideoDownloader.getInstance().isDownload(video) != DownloadStatus.DOWNLOADED; i++) {
            AppHost.runLooper(500);
            Thread.sleep(200);
        }
        assertEquals(DownloadStatus.DOWNLOADED, VideoDownloader.getInstance().isDownload(video));
        // The fourth row opens the calendar schedule screen.
        sheetRow(main, small, R.id.txt_row_fourth);
        assertNotNull(FullScreenNavigator.findFragmentByTag("CalendarScheduleFragment"));
    }

    /** Filters that cannot run: no duration range answers "error", a tag no video has shows the no-results dialog; offline, the workout stays undownloaded. */
    @Test
    public void filterAndDownloadErrorPaths() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        NativeComponent js = main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
        // A range of 0 to 0 minutes makes the module answer "error" as the callback's first
        // argument.
        assertEquals("error", search(js, 0, 0, "stretch")[0]);
        // Pilates matches no video, so the no-results dialog shows and the SearchView screen is
        // never added.
        js.loadFilterVC(selectedTag("Pilates"));
        AppHost.runLooper(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.no_search_results_message)));
        assertEquals(null, FullScreenNavigator.findFragmentByTag("SearchView"));
        ShadowDialog.getLatestDialog().dismiss();

        // With no active network, the download tap must show the no-internet dialog.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main.getWindow().getDecorView(), "WORKOUT");
        View workout = fragment(main.getSupportFragmentManager(), OverviewWorkoutTab.class, "102").getView();
        click(workout, "Download workout");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.no_internet_connection)));
        // The button keeps its "Download workout" label, so no download started.
        assertTrue(texts(workout).contains("Download workout"));
    }

    /** Taps the "more" icon of the "Daily Stretch" row and a row of the sheet that opens; returns the sheet's texts. */
    static List<String> sheetRow(MainActivity main, View list, int row) throws InterruptedException {
        // The Daily Stretch row's "more" icon must be visible; the sheet's texts are captured
        // before the row tap, as the sheet looked when it opened.
        View more = row(list, "Daily Stretch").findViewById(R.id.ivMenu);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        AppHost.runLooper(1000);
        View sheet = fragment(main.getSupportFragmentManager(), UpNextBottomSheet.class, null).getView();
        List<String> shown = texts(sheet);
        sheet.findViewById(row).performClick();
        AppHost.runLooper(2000);
        return shown;
    }

    static String get(String url) throws Exception {
        // A plain GET that returns the body as UTF-8 text.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Asks for the filtered items as the JS filter screen does and returns the callback's arguments. */
    static Object[] search(NativeComponent js, int min, int max, String text, ReadableMap... tags) {
        // The stand-in's arrays push no ints: the range as JS sends it, [min, max] minutes.
        ReadableArray range = new ReadableArray() {
            // getInt answers min at index 0 and max at any other index, so with size 2 the array
            // reads as [min, max].
            public int size() { return 2; }
            public String getString(int index) { return null; }
            public int getInt(int index) { return index == 0 ? min : max; }
            public ReadableMap getMap(int index) { return null; }
        };
        WritableNativeArray selected = new WritableNativeArray();
        for (ReadableMap tag : tags) {
            selected.pushMap(tag);
        }
        WritableNativeMap params = new WritableNativeMap();
        params.putArray("range", range);
        params.putArray("selected", selected);
        params.putString("search", text);
        // Returns what the callback stored before getFilteredItems returned, or null if it had not
        // called back by then.
        Object[][] answer = new Object[1][];
        js.getFilteredItems(params, args -> answer[0] = args);
        return answer[0];
    }

    static ReadableMap tag(String category, String tag) {
        // One selected tag as the filter screen sends it, with "Category" and "Tag" keys.
        WritableNativeMap map = new WritableNativeMap();
        map.putString("Category", category);
        map.putString("Tag", tag);
        return map;
    }

    /** The filter screen's selection: one "Style" tag. */
    static ReadableMap selectedTag(String tag) {
        // Maps the category "Style" to an array that holds one tag map.
        WritableNativeArray tags = new WritableNativeArray();
        tags.pushMap(tag("Style", tag));
        WritableNativeMap selected = new WritableNativeMap();
        selected.putArray("Style", tags);
        return selected;
    }

    static List<String> titles(Object items) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ReadableArray) items).size(); i++) {
            titles.add(((ReadableArray) items).getMap(i).getString("Title"));
        }
        // Titles are sorted so the assertions do not depend on the module's order.
        java.util.Collections.sort(titles);
        return titles;
    }

    /** Signs in from the side menu as the server's member. */
    static void signIn(MainActivity main) throws Exception {
        // The side menu's sign-in screen is filled in and submitted; up to 20 looper runs of 500
        // ms wait for login, and the last second lets the screens refresh.
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        ((EditText) main.findViewById(R.id.input_email)).setText("member@example.com");
        ((EditText) main.findViewById(R.id.input_password)).setText("secret123");
        main.findViewById(R.id.continue_button).performClick();
        for (int i = 0; i < 20 && !CheckoutApp.loggedIn(); i++) {
            AppHost.runLooper(500);
        }
        assertTrue(CheckoutApp.loggedIn());
        AppHost.runLooper(1000);
    }

    /** Taps the Explore tab in the tab bar. */
    static SubNavTab explore(MainActivity main) throws Exception {
        // EXPLORE is matched without regard to case by find, and the Explore screen is the
        // SubNavTab fragment for tab 101.
        click(main.getWindow().getDecorView(), "EXPLORE");
        return fragment(main.getSupportFragmentManager(), SubNavTab.class, "101");
    }

    /** Taps the sub-nav tab of the page for collection {@code id} and returns that page's view. */
    static View select(SubNavTab subNav, String id) throws Exception {
        // Taps the tab at the page's position in the sub-nav's item list; an id not in that list
        // taps nothing, and the lookup then returns that page's view only if its fragment is
        // already added.
        TabLayout tabs = subNav.getView().findViewById(R.id.tab_layout);
        List<TabItem> pages = LVATabUtilities.vidAppTabs.get(subNav.getTabId()).getItemList();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getChildId().equals(id)) {
                tabs.getTabAt(i).view.performClick();
                AppHost.runLooper(500);
            }
        }
        return fragment(subNav.getChildFragmentManager(), SubNavChildCollectionOrVideoFragment.class, id).getView();
    }

    /** The list row (RecyclerView child) that shows {@code text}. */
    static View row(View root, String text) {
        // Unlike the audio test's row, this climbs until the parent is a RecyclerView, so the text
        // must sit inside a list.
        View v = find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The visibility of a row's lock icon (named symbolLock or symbol_lock by the layouts). */
    static int lock(View row) {
        // Layouts name the lock icon either way, so symbolLock is tried first and symbol_lock
        // otherwise.
        return (row.findViewById(R.id.symbolLock) != null ? row.findViewById(R.id.symbolLock) : row.findViewById(R.id.symbol_lock)).getVisibility();
    }

    /** The added fragment of class {@code c} for tab {@code tabId}, searched through child managers. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c, String tabId) {
        // Depth-first over fm's fragments; a null tabId matches any instance of c, and child
        // managers are searched only for added fragments.
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && (tabId == null || f.getArguments() != null && tabId.equals(f.getArguments().getString("TabId")))) {
                return c.cast(f);
            }
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager(), c, tabId);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The shown, non-empty text views under {@code v}, in layout order. */
    static List<TextView> labels(View v) {
        List<TextView> out = new ArrayList<>();
        // The check is on each view's own visibility, and the recursion stops at a view that is
        // not visible, so its whole subtree is skipped.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add((TextView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(labels(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : labels(v)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    static View find(View v, String text) {
        for (TextView t : labels(v)) {
            // Exact match ignoring case, so "EXPLORE" finds a label reading "Explore", but a label
            // that only contains the text does not match.
            if (text.equalsIgnoreCase(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** Taps the shown view under {@code root} whose text is {@code text} (or its nearest clickable parent). */
    static void click(View root, String text) throws Exception {
        // Walks up from the text: inside an AdapterView it performs an item click at the view's
        // position; otherwise it taps the first view with a click listener. If neither is found
        // nothing is tapped, and the 1.5 s of looper time follows either way.
        View v = find(root, text);
        assertNotNull("no view " + text + " in " + texts(root), v);
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        AppHost.runLooper(1500);
    }
}
