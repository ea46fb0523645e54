/*
 * Bridges the React Native JavaScript layer to the native Android app by exposing `@ReactMethod`
 * calls that read the shared catalogue in `LVATabUtilities`, open native screens, read and change
 * stored settings, manage favourites and the watchlist, and control video, collection and audio
 * downloads. Catalogue lookups go through the `vidAppVideos` and `vidAppTabs` maps and are
 * converted to bridge maps by `NativeComponentHelper`. Work that touches views is posted to the
 * main activity with `runOnUiThread`, because bridge calls arrive on the native-modules thread.
 * Results go back through error-first callbacks, whose first argument is null or "" on success, or
 * through Promises. Shared state includes a static set of audio ids being listened to, request
 * helpers created on first use, and a queue of pending callbacks that the `ErrorNullVideo`
 * receiver drains.
 */
package com.brideno.react.nativeModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactNoCrashSoftException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.lesweat.R;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.File;
import com.brideno.core.IItem;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.AutoRetryGettingEventsSingletonRequest;
import com.brideno.core.purchase_screen.PurchaseHandler;
import com.brideno.core.purchase_screen.SignInInsideTabLayout;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.DayFragment;
import com.brideno.react.PDFRNScreen;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.customView.AddedToPlayListToast;
import com.brideno.refactor.customView.LVADialog;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.refactor.search.SearchHelper;
import com.brideno.refactor.search.SearchParam;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import io.reactivex.observers.DisposableObserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The name given to the constructor is what JavaScript registers and calls this module by. Nearly
 * every method reads static state in `LVATabUtilities`, so the results depend on that state being
 * loaded first.
 */
public class NativeComponent extends ReactContextBaseJavaModule {
    /**
     * Holds ids of audio resources whose download progress JavaScript has asked to follow.
     * `addListenerDownloadMp3` and `removeListenerDownloadMp3` change it only on the UI thread.
     * The field is static, so every module instance shares one set. `ArraySet` keeps no
     * duplicates, so adding the same id twice needs only one removal.
     */
    public static Set<String> poolAudioListenerFromRN = new ArraySet<>();
    public static Promise promiseBilling;

    /**
     * Returned by `getName` and fixed at construction.
     */
    private final String name;
    /**
     * Null means no receiver has been created yet. `registerBroadcast` fills it and
     * `ErrorNullVideo.onReceive` clears it again.
     */
    private ErrorNullVideo errorNullVideoBroadcast;
    /**
     * Built by the first `saveSchedule` call and reused by later calls, so at most one request
     * helper exists per module instance.
     */
    private AutoRetryGettingEventsSingletonRequest gettingEventsRequest;
    /**
     * Created by the first `signIn` call and reused by every later sign-in.
     */
    private LoginCustomer loginCustomer;
    GettingAllDownloadItemUseCase downloadItemUseCase;
    /**
     * Holds the use case from the latest "audioDownloads" request. That request's observer
     * disposes whatever this field holds when `onComplete` runs.
     */
    GettingAllAudioDownloadItemUseCase audioDownloadUseCase;
    /**
     * Handles the result of the monthly events request started by `saveSchedule`. A usable answer
     * replaces the current month's events and refreshes the in-app notifications. Every other
     * outcome is logged as a non-fatal issue, so nothing is thrown back to the bridge.
     */
    private Callback<EventsResponse> callbackEventRequest = new Callback<EventsResponse>() {
        @Override
        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
            // A 200 status with no body also takes the logging branch. In that case the stored
            // events are left as they were.
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                LVATabUtilities.setCurrentMonthEvents(response.body().events);
                ScheduleNotification.setNotificationInApp();
            } else {
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
            }
        }

        @Override
        public void onFailure(Call<EventsResponse> call, Throwable t) {
            IssueLoggingReport.addLoggingError(call);
            IssueLoggingReport.logReportIssue(t);
        }
    };

    /**
     * Creates the receiver for "error_null_video_action" broadcasts. The null check makes repeated
     * calls no-ops once the field is set. Registration needs the shared application context, so no
     * registration happens while that context is null.
     */
    private void registerBroadcast() {
        if (errorNullVideoBroadcast == null) {

            errorNullVideoBroadcast = new ErrorNullVideo();

            if (LVATabUtilities.context != null) {
                LVATabUtilities.context.registerReceiver(errorNullVideoBroadcast, new IntentFilter("error_null_video_action"));
            }
        }
    }

    /**
     * `unregisterReceiver` throws when the receiver is not registered. The empty catch lets this
     * run a second time, or after a registration that never happened, without failing.
     */
    private void unregisterBroadcast() {
        if (errorNullVideoBroadcast != null && LVATabUtilities.context != null) {
            try {
                LVATabUtilities.context.unregisterReceiver(errorNullVideoBroadcast);
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Volley listener used when favourites are added. Any successful response sends the refresh
     * broadcast, and the response content is not read.
     */
    private final com.android.volley.Response.Listener<FavouritesResponse> favouritesResponseListener = new com.android.volley.Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };
    /**
     * Retrofit callback used when favourites are removed. `onResponse` runs for every HTTP status,
     * including errors, so the refresh broadcast goes out whenever the server answers. A transport
     * failure does nothing.
     */
    private final Callback<Object> favouriteCall = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            SendBroadcast.refreshFavourite();
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
        }
    };

    /**
     * First-in, first-out queue of JavaScript callbacks waiting for tab data.
     * `ErrorNullVideo.onReceive` answers them in the order they were added.
     */
    private Queue<LVARNCallback> callbackQueue = new LinkedList<>();

    /**
     * Pairs a bridge callback with the tab id that `getTab` answers it with when the queue is
     * drained.
     */
    private class LVARNCallback {
        public LVARNCallback(com.facebook.react.bridge.Callback callback, String id) {
            this.callback = callback;
            this.id = id;
        }

        public com.facebook.react.bridge.Callback callback;
        public String id;
    }

    /**
     * `super(context)` gives the module its React application context, which `getAppInfo` later
     * reads through `getReactApplicationContext`.
     */
    public NativeComponent(ReactApplicationContext context, String name) {
        super(context);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns an empty map, so this module exposes no constants to JavaScript.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    /**
     * Looks up the video in the shared catalogue and returns the download URL that `VideoHelper`
     * computes for it. An unknown id returns "" rather than null, so JavaScript always gets a
     * string, with a null error argument first.
     */
    @ReactMethod
    public void getDownloadedVideoPath(String videoId, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getDownloadedVideoPath" + videoId);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        String url = "";
        if (video != null) {
            url = VideoHelper.getUrlDownloadVideo(video);
        }

        callback.invoke(null, url);
    }

    /**
     * Turns a list of { ItemType, ItemId } entries into bridge maps. Collections and tabs come
     * from `vidAppTabs`, and every other type is treated as a video id. Entries with no `ItemType`
     * are skipped, as are lookups that return null, so the result can be shorter than the input.
     * The callback gets "" as its no-error value.
     */
    @ReactMethod
    public void getVideoObjectsForItems(ReadableArray items, boolean isChildItems, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getVideoObjectsForItems");

        WritableArray videos = new WritableNativeArray();

        for (int index = 0; index < items.size(); index++) {
            ReadableMap itemHolder = items.getMap(index);

            String id = "";
            String type = itemHolder.getString("ItemType");

            if (type == null) {
                continue;
            }

            // JavaScript numbers reach Java as doubles, and the catalogue keys are integer
            // strings. For example, ItemId 42 is read as 42.0, becomes "42.0", is parsed back and
            // cast to int, and ends up as "42". A value like 42.7 is cut down to "42". If the
            // double read fails, the `ClassCastException` path reads the value as an int, and any
            // other exception leaves the id as "".
            switch (itemHolder.getType("ItemId")) {
                case Number: {
                    try {
                        id = itemHolder.getDouble("ItemId") + "";
                        id = (int) Double.parseDouble(id) + "";
                    } catch (ClassCastException e) {
                        id = "" + itemHolder.getInt("ItemId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // String ids, and any other non-number value type, are read with `getString` and
                // used as they are.
                default: {
                    id = itemHolder.getString("ItemId");
                    break;
                }
            }

            // Lowercasing lets "Collection" and "TAB" match as well. `matches` needs the whole
            // string to equal one of the two words, so "collections" falls through to the video
            // lookup.
            type = type.toLowerCase();

            if (type.matches("collection|tab")) {
                Tab tab = LVATabUtilities.vidAppTabs.get(id);

                if (tab != null) {
                    WritableMap newTab = NativeComponentHelper.getTab(tab, isChildItems);

                    if (newTab != null) {
                        videos.pushMap(newTab);
                    }
                }

                // Skipping here means a collection or tab id is never retried as a video id, even
                // when the tab lookup found nothing.
                continue;
            }
            WritableMap video = NativeComponentHelper.getVideo(id);

            if (video != null) {
                videos.pushMap(video);
            }
        }

        callback.invoke("", videos);
    }

    /**
     * Returns a smaller video map with only four fields: id, title, source id and the "medium"
     * thumbnail. Ids missing from the catalogue are dropped, so positions in the result may not
     * match positions in the input.
     */
    @ReactMethod
    public void getVideoObjectsForIds(ReadableArray ids, com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getVideoObjectsForIds");

        WritableArray videos = new WritableNativeArray();

        for (int i = 0; i < ids.size(); i++) {
            Log.e("VIDAPP", "Video ID - " + ids.getString(i));

            Video video = LVATabUtilities.vidAppVideos.get(ids.getString(i));

            if (video == null) {
                continue;
            }

            WritableMap data = new WritableNativeMap();

            data.putString("VideoId", video.getVideoId());
            data.putString("Title", video.getTitle());
            data.putString("SourceId", video.getSourceId());
            data.putString("ThumbnailURL", video.getThumbnailURI("medium"));

            videos.pushMap(data);
        }

        callback.invoke("", videos);
    }

    /**
     * Passing "" as the tab id makes `loadVideoDetails` open the details screen with no tab.
     */
    @ReactMethod
    public void loadVideoDetailsVC(String videoId) {
        loadVideoDetails(videoId, "");
    }

    /**
     * The lookups run inside the UI runnable, so they see the catalogue as it is when the runnable
     * executes, not when the call arrived. A missing video or tab is passed on to
     * `showDetailsScreen` as null.
     */
    @ReactMethod
    public void loadVideoDetails(String videoId, String tabId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);

                Tab tab = null;

                if (!TextUtils.isEmpty(tabId)) {
                    tab = LVATabUtilities.vidAppTabs.get(tabId);
                }

                Utilities.showDetailsScreen(video, tab);
            }
        });
    }

    /**
     * A null tab id makes `loadVideoList` fall back to the shared "PlaylistTab".
     */
    @ReactMethod
    public void loadVideoListVC(ReadableArray videoIds) {
        loadVideoList(videoIds, null);
    }

    /**
     * Builds a temporary playlist from the given ids and opens the details screen on its first
     * entry. A null or empty array returns before anything is posted to the UI thread.
     */
    @ReactMethod
    public void loadVideoList(ReadableArray videoIds, String tabId) {
        if (videoIds == null || videoIds.size() == 0) {
            return;
        }

        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, TabItem> tabItems = new HashMap<>();
                String firstTabItemId = null;

                // Map keys and positions both come from the input index, so blank ids leave gaps.
                // For example, ["a", "", "b"] gives keys "0" and "2" with positions 0 and 2. The
                // first non-blank id becomes the video that is shown.
                for (int i = 0; i < videoIds.size(); i++) {
                    String videoId = videoIds.getString(i);

                    if (!TextUtils.isEmpty(videoId)) {
                        //-- Get value first tab item
                        if (firstTabItemId == null) {
                            firstTabItemId = videoId;
                        }

                        TabItem tabItem = new TabItem();

                        tabItem.setTabId("PlaylistTab");
                        tabItem.setChildId(videoId);
                        tabItem.setType("video");
                        tabItem.setPosition(i);

                        tabItems.put(String.valueOf(i), tabItem);
                    }
                }

                Tab tab = null;

                //-- Find old tab
                if (!TextUtils.isEmpty(tabId)) {
                    tab = LVATabUtilities.vidAppTabs.get(tabId);
                } else {
                    //-- Check find tab by 'PlaylistTab'
                    tab = LVATabUtilities.vidAppTabs.get("PlaylistTab");
                }

                //-- Create new tab
                if (tab == null) {
                    tab = new Tab();
                    tab.setTabId("PlaylistTab");
                }

                //-- Update old tab or children tab
                if (tab.getTabId().equals("PlaylistTab")) {
                    tab.setTabItems(tabItems);
                }

                Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(firstTabItemId), tab);
            }
        });
    }

    /**
     * `dayEvents` arrives as a string and is handed to `DayFragment` unparsed, together with the
     * day string. The fragment then opens full screen under the "DayFragment" tag.
     */
    @ReactMethod
    public void loadDayVC(String day, String dayEvents) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("VIDAPP", "loadDayVC");

                Log.e("VIDAPP", "day - " + day);
                Log.e("VIDAPP", "dayEvents - " + dayEvents.toString());

                DayFragment fragment = new DayFragment();
                fragment.setDate(day);
                fragment.setEvents(dayEvents);

                FullScreenNavigator.open(fragment, "DayFragment");
            }
        });
    }

    /**
     * Posted to the UI thread because reloading React rebuilds views owned by the main activity.
     */
    @ReactMethod
    public void reloadReact() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utilities.reloadReact();
            }
        });
    }

    /**
     * Filters the whole catalogue by tags, where the categories combine with AND and the tags
     * inside one category combine with OR. For example, {Level: [Beginner], Type: [Yoga, Core]}
     * first keeps the videos whose tag text contains "beginner", then keeps those that also
     * contain "yoga" or "core". Categories with no tags are skipped, so an empty map keeps every
     * video. Matching is a lowercase substring test, so "core" also matches "hardcore".
     */
    @ReactMethod
    public void loadFilterVC(ReadableMap selectedTagsFromReact) {
        Log.e("LVAVidapp", "loadFilterVC: " + selectedTagsFromReact);
        Collection<Video> filteredVideos = LVATabUtilities.vidAppVideos.values();

        ReadableMapKeySetIterator iterator = selectedTagsFromReact.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            Log.e("VIDAPP", "Processing category - " + key);

            ReadableArray selectedTags = selectedTagsFromReact.getArray(key);


            if (selectedTags.size() == 0) {
                continue;
            }

            Collection<Video> list = new ArrayList<>();

            for (int i = 0; i < selectedTags.size(); i++) {
                String selectedTag = selectedTags.getMap(i).getString("Tag").toLowerCase();

                Log.e("VIDAPP", "Found selected tag - " + selectedTag);

                for (Video video : filteredVideos) {
                    // The `contains` check stops a video that matches two tags in the same
                    // category from being added twice. It is a linear scan of the growing list.
                    if (video.getTag().toLowerCase().contains(selectedTag) && !list.contains(video)) {
                        Log.e("VIDAPP", "Video matches tag! - " + video.getTitle());

                        list.add(video);
                    }
                }
            }

            // Each later category filters only what the earlier categories kept.
            filteredVideos = list;
        }

        final ArrayList<String> filteredVideoIds = new ArrayList<>();

        // Inaccessible videos and section headers are removed only after tag filtering, so they
        // never reach the list screen. Results are collected by `getId`, not `getVideoId`.
        for (Video video : filteredVideos) {
            if (!video.isAccessibleInApp() || video.isSectionHeader()) {
                continue;
            }

            filteredVideoIds.add(video.getId());
        }

        // Filtering runs on the calling thread. Only showing the dialog or the result fragment is
        // posted to the UI thread.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filteredVideoIds.size() == 0) {
                    ShowDialogMessage.showNoSearch();
                } else {
                    ShowListVideosFilterFragment fragment = ShowListVideosFilterFragment.newInstance(filteredVideoIds);

                    FullScreenNavigator.open(fragment, "SearchView");
                }
            }
        });
    }

    // Not exported: React Native registers one method per name, and JS reaches this name
    // through the Promise overload below.
    public void dismissModalVC() {
        // Posting to the UI thread is needed because back-press handling changes the activity's
        // fragments.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }

    /**
     * Does the same back press as `dismissModalVC`, under a separate name for JavaScript.
     */
    @ReactMethod
    public void popCurrentVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });
    }

    /**
     * Calls the activity's one-argument `onBackPressed` with true, unlike the other dismiss
     * methods, which use the no-argument form.
     */
    @ReactMethod
    public void dismissModalEndStack() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed(true);
            }
        });
    }

    /**
     * Resolves with null only after the back press has run on the UI thread, so JavaScript can
     * await the dismissal before continuing.
     */
    @ReactMethod
    public void dismissModalVC(Promise promise) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();
                promise.resolve(null);
            }
        });
    }

    /**
     * Sign-out is posted to the UI thread because it can change what the main activity shows.
     */
    @ReactMethod
    public void logoutUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SignOutHandler.signOut();
            }
        });
    }

    /**
     * Copies every string entry of the shared app properties into a bridge map. It then adds the
     * boolean "isCalendarMainTab", taken from whether scheduling and tracking is supported.
     */
    @ReactMethod
    public void getAppProperties(com.facebook.react.bridge.Callback callback) {
        Log.e("VIDAPP", "getAppProperties");

        WritableMap appProperties = new WritableNativeMap();

        for (Map.Entry<String, String> property : LVATabUtilities.appProperties.entrySet()) {
            appProperties.putString(property.getKey(), property.getValue());
        }

        appProperties.putBoolean("isCalendarMainTab", GetPropertiesApp.supportsSchedulingAndTracking());

        callback.invoke("", appProperties);
    }

    /**
     * Reuses one auto-retry request helper across calls and starts it with a null first argument.
     * `callbackEventRequest` handles the result.
     */
    @ReactMethod
    public void saveSchedule() {
        if (gettingEventsRequest == null) {
            gettingEventsRequest = new AutoRetryGettingEventsSingletonRequest();
        }

        gettingEventsRequest.execute(null, callbackEventRequest);
    }

    /**
     * Makes no local deletion. It asks the schedule-and-track singleton to reload watched and
     * scheduled events, so the change is picked up from the refreshed data.
     */
    @ReactMethod
    public void deleteSchedule() {
        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();
    }

    @ReactMethod
    public void openUrl(String url) {
        LVATabUtilities.openBrowser(url);
    }

    @ReactMethod
    public void openMySubscriptionsInGooglePlay() {
        LVATabUtilities.openMySubscriptionsInGooglePlay();
    }

    /**
     * Signed-out users get { User: null }. Signed-in users get email, name and imageUrl, where
     * empty strings are sent as null, plus the `watchedList` and `watchedEvents` arrays. The error
     * argument is always null.
     */
    @ReactMethod
    public void fetchUser(com.facebook.react.bridge.Callback callback) {
        WritableMap sendToRNMap = new WritableNativeMap();
        WritableMap userInfoMap = new WritableNativeMap();

        if (Utilities.userIsSignedIn()) {
            WritableArray watchedList = new WritableNativeArray();

            Set<WatchedResponse> watchedVideosSet = DataProvider.getProvider().getWatchedVideos();

            // A null or empty set still produces an empty array, so JavaScript never receives a
            // missing list for a signed-in user.
            if (watchedVideosSet != null && !watchedVideosSet.isEmpty()) {
                for (WatchedResponse watchedResponse : watchedVideosSet) {
                    WritableMap watchedItem = new WritableNativeMap();

                    watchedItem.putString("ItemId", watchedResponse.getItemId());
                    watchedItem.putString("ItemParentId", watchedResponse.getItemParentId());
                    watchedItem.putString("Datetime", watchedResponse.getDateTime());
                    watchedItem.putString("Date", watchedResponse.getDate());

                    watchedList.pushMap(watchedItem);
                }
            }

            WritableArray watchedEvents = new WritableNativeArray();

            // Watched events carry only `ItemId` and `Datetime`. Unlike watched videos, they have
            // no parent id and no date.
            Collection<WatchedResponse> watchedEventsList = DataProvider.getProvider().getWatchedEvents();

            if (watchedEventsList != null && !watchedEventsList.isEmpty()) {
                for (WatchedResponse watchedResponse : watchedEventsList) {
                    WritableMap watchedEvent = new WritableNativeMap();

                    watchedEvent.putString("ItemId", watchedResponse.getItemId());
                    watchedEvent.putString("Datetime", watchedResponse.getDateTime());

                    watchedEvents.pushMap(watchedEvent);
                }
            }

            String email = Utilities.getCustomerEmail();
            String name = SharedPreferences.getUserName(LVATabUtilities.context);
            String imageUrl = SharedPreferences.getAvatar(LVATabUtilities.context);

            userInfoMap.putString("email", TextUtils.isEmpty(email) ? null : email);
            userInfoMap.putString("name", TextUtils.isEmpty(name) ? null : name);
            userInfoMap.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? null : imageUrl);
            userInfoMap.putArray("watchedList", watchedList);
            userInfoMap.putArray("watchedEvents", watchedEvents);

            sendToRNMap.putMap("User", userInfoMap);
        } else {
            sendToRNMap.putMap("User", null);
        }

        callback.invoke(null, sendToRNMap);
    }

    /**
     * Opens the same purchase-options screen as `loadLoginPurchaseVC`.
     */
    @ReactMethod
    public void signInUser() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseHandler.openOptionPurchaseFragment();
            }
        });
    }

    /**
     * When a tab-layout fragment is on screen, the login fragment is added inside the tab content.
     * Otherwise it opens full screen. Both paths use the "LoginInsideTabLayout" tag.
     */
    @ReactMethod
    public void showLoginScreen() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment currentFragment = TabLayoutNavigator.getCurrentFragment();

                SignInInsideTabLayout fragment = SignInInsideTabLayout.newInstance();

                if (currentFragment != null) {
                    TabLayoutNavigator.addOnContentView(fragment, "LoginInsideTabLayout");
                } else {
                    FullScreenNavigator.open(fragment, "LoginInsideTabLayout");
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting every download. Each button invokes the callback once
     * with no arguments, and the confirm button deletes first. With no main activity the method
     * returns early and the callback is not invoked.
     */
    @ReactMethod
    public void deleteAllDownloads(final com.facebook.react.bridge.Callback callback) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }

        // Resource strings go through `getLocalizedString`, so the localized strings loaded from
        // the app data can replace the built-in text.
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.delete_all_download));
        String description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.are_you_sure_delete_all_delete));

        ShowDialogMessage.showDialogDeleteAllDownload(LVATabUtilities.mainActivity, title, description, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utilities.deleteAllDownload();
                callback.invoke();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                callback.invoke();
            }
        });
    }

    /**
     * Opens the terms link in the external browser on the UI thread.
     */
    @ReactMethod
    public void onTermsAndConditions(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getTermsAndConditionsLink());
            }
        });
    }

    /**
     * Opens the privacy-policy link in the external browser on the UI thread.
     */
    @ReactMethod
    public void onPrivacyPolicy(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getPrivacyPolicy());
            }
        });
    }

    /**
     * A feature condition decides where the support URL opens: the external browser, or an in-app
     * web view fragment opened full screen. Both use the same URL.
     */
    @ReactMethod
    public void onSupport(com.facebook.react.bridge.Callback callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String urlSupport = GetUrlPropertiesApp.getUrlSupport();

                if (ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()) {
                    LVATabUtilities.openBrowser(urlSupport);
                } else {
                    LVADetailsWebViewFragment detailsWebViewFragment = LVADetailsWebViewFragment.newInstance(urlSupport);
                    FullScreenNavigator.open(detailsWebViewFragment);
                }
            }
        });
    }

    /**
     * Passes subscription management to the billing handler singleton.
     */
    @ReactMethod
    public void onCancelMyAccount(com.facebook.react.bridge.Callback callback) {
        BillingHandler.getInstance().manageMySubscription();
    }

    /**
     * Reads the stored Wi-Fi-only download setting and returns it with a null error argument.
     */
    @ReactMethod
    public void getDownloadViaWifi(com.facebook.react.bridge.Callback callback) {
        boolean downloadViaWifi = SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context);

        callback.invoke(null, downloadViaWifi);
    }

    /**
     * Returns the stored continue-in-background video setting with a null error argument.
     */
    @ReactMethod
    public void getContinueVideoInBackground(com.facebook.react.bridge.Callback callback) {
        boolean continueVideoInBackground = SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context);

        callback.invoke(null, continueVideoInBackground);
    }

    /**
     * Returns the stored background-audio setting with a null error argument.
     */
    @ReactMethod
    public void getAllowBackgroundAudio(com.facebook.react.bridge.Callback callback) {
        boolean allowBackgroundAudio = SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context);

        callback.invoke(null, allowBackgroundAudio);
    }

    @ReactMethod
    public void changeContinueVideoInBackground(boolean value) {
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, value);
    }

    /**
     * The player is adjusted before the preference is saved. True calls the player's
     * `disableBackgroundAudio`. False calls `enableBackgroundAudio` only while audio is playing,
     * so an idle player is left alone. The preference is stored in every case.
     */
    @ReactMethod
    public void changeAllowBackgroundAudio(boolean value) {
        if (value) {
            AudioPlayerImpl.getInstance().disableBackgroundAudio();
        } else if (AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().enableBackgroundAudio();
        }

        SharedPreferences.saveAllowBackgroundAudioSetting(LVATabUtilities.context, value);
    }

    @ReactMethod
    public void changeDownloadViaWifi(boolean value) {
        SharedPreferences.saveDownloadViaWifiSetting(LVATabUtilities.context, value);
    }

    /**
     * The callback always gets three arguments. On success these are null and the two arrays that
     * `SearchHelper` returns at indexes 0 and 1. When the map cannot be parsed or no result comes
     * back, they are "error" and two empty arrays, so JavaScript can always read two arrays.
     */
    @ReactMethod
    public void getFilteredItems(ReadableMap map, com.facebook.react.bridge.Callback callback) {
        SearchParam searchParam = SearchHelper.getSearchParam(map);

        if (searchParam == null) {
            callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
        } else {
            WritableArray[] writableArrays = SearchHelper.getResult(searchParam);

            if (writableArrays == null) {
                callback.invoke("error", new WritableNativeArray(), new WritableNativeArray());
            } else {
                callback.invoke(null, writableArrays[0], writableArrays[1]);
            }
        }
    }

    /**
     * Unlike `loadVideoDetails`, an unknown id opens nothing.
     */
    @ReactMethod
    public void loadWorkoutDetailsVC(String workoutId) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Video video = LVATabUtilities.vidAppVideos.get(workoutId);

                if (video != null) {
                    Utilities.showDetailsScreen(video, null);
                }
            }
        });
    }

    /**
     * Only the exact lowercase "video" selects a video lookup, and any other type is treated as a
     * tab id. A missing tab is passed to the helper as null, so the result may be null.
     */
    @ReactMethod
    public void getItem(String id, String type, com.facebook.react.bridge.Callback callback) {
        WritableMap item = null;

        if (type.equals("video")) {
            item = NativeComponentHelper.getVideo(id);
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(id);

            item = NativeComponentHelper.getTab(tab, false);
        }

        callback.invoke(null, item);
    }

    /**
     * Posts the open to the UI thread with a null template name. Empty or null ids are ignored.
     */
    @ReactMethod
    public void loadCollectionVC(final String id) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(id)) {
                    Utilities.openCollectionDetials(id, null);
                }
            }
        });
    }

    /**
     * Answers with the full tab map. This is also how queued callbacks are answered when
     * `ErrorNullVideo` receives its broadcast.
     */
    @ReactMethod
    public void getTab(String id, com.facebook.react.bridge.Callback callback) {
        Tab tab = LVATabUtilities.vidAppTabs.get(id);

        WritableMap tabWritableMap = NativeComponentHelper.getTab(tab, false);

        callback.invoke(null, tabWritableMap);
    }

    /**
     * Same lookup as `getTab`, but returns the lighter map that `getBasicDataTab` builds.
     */
    @ReactMethod
    public void getBasicDataTab(String id, com.facebook.react.bridge.Callback callback) {
        Tab tab = LVATabUtilities.vidAppTabs.get(id);

        WritableMap tabWritableMap = NativeComponentHelper.getBasicDataTab(tab, false);

        callback.invoke(null, tabWritableMap);
    }

    @ReactMethod
    public void getVideo(String id, com.facebook.react.bridge.Callback callback) {
        WritableMap writableMap = NativeComponentHelper.getVideo(id);

        callback.invoke(null, writableMap);
    }

    /**
     * When the catalogue is loaded, the video is looked up by `ChildId`. Otherwise a `TabItem` is
     * built from the fields JavaScript sent, so a video map can still be returned before the
     * catalogue exists. `ChildId` is reused as the tab id in that case.
     */
    @ReactMethod
    public void getDataTabItem(ReadableMap videoTabItem, com.facebook.react.bridge.Callback callback) {
        if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
            String videoId = videoTabItem.getString("ChildId");
            WritableMap writableMap = NativeComponentHelper.getVideo(videoId);

            callback.invoke(null, writableMap);
        } else {
            TabItem tabItem = new TabItem();

            tabItem.setChildId(videoTabItem.getString("ChildId"));
            tabItem.setDataSource(videoTabItem.getString("DataSource"));
            tabItem.setTabId(videoTabItem.getString("ChildId"));
            tabItem.setType(videoTabItem.getString("Type"));
            tabItem.setTitle(videoTabItem.getString("Title"));
            tabItem.setUrlThumbnail(videoTabItem.getString("UrlThumbnail"));
            tabItem.setDurationSeconds(videoTabItem.getInt("DurationSeconds"));


            WritableMap writableMap = NativeComponentHelper.getVideo(tabItem);

            callback.invoke(null, writableMap);
        }
    }

    @ReactMethod
    public void getBasicDataVideo(String id, com.facebook.react.bridge.Callback callback) {
        WritableMap writableMap = NativeComponentHelper.getBasicDataVideo(id);

        callback.invoke(null, writableMap);
    }

    /**
     * Returns full video maps. Blank ids and ids that resolve to null are skipped, so the output
     * can be shorter than the input and its positions may not line up with the ids.
     */
    @ReactMethod
    public void getVideoObjectsForIdsNew(ReadableArray videoIds, com.facebook.react.bridge.Callback callback) {
        WritableArray videos = new WritableNativeArray();

        for (int i = 0; i < videoIds.size(); i++) {
            String id = videoIds.getString(i);

            if (!TextUtils.isEmpty(id)) {
                WritableMap newVideo = NativeComponentHelper.getVideo(id);

                if (newVideo != null) {
                    videos.pushMap(newVideo);
                }
            }
        }

        callback.invoke(null, videos);
    }

    /**
     * Same approach as `getVideoObjectsForIdsNew`, but for tabs: blank ids and tabs that produce
     * no map are dropped.
     */
    @ReactMethod
    public void getTabObjectsForIds(ReadableArray tabIds, com.facebook.react.bridge.Callback callback) {
        WritableArray tabs = new WritableNativeArray();

        for (int i = 0; i < tabIds.size(); i++) {
            String id = tabIds.getString(i);

            if (!TextUtils.isEmpty(id)) {
                Tab tab = LVATabUtilities.vidAppTabs.get(id);

                WritableMap newTab = NativeComponentHelper.getTab(tab, false);

                if (newTab != null) {
                    tabs.pushMap(newTab);
                }
            }
        }

        callback.invoke(null, tabs);
    }

    /**
     * Opens the system app-details settings page for this package, using a "package:" URI built
     * from the activity's package name.
     */
    @ReactMethod
    public void openSettings() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", LVATabUtilities.mainActivity.getPackageName(), null));
                LVATabUtilities.mainActivity.startActivity(intent);
            }
        });
    }

    @ReactMethod
    public void loadLoginPurchaseVC() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseHandler.openOptionPurchaseFragment();
            }
        });
    }

    /**
     * The collection only has to exist in the catalogue. The path itself comes from the video
     * alone, and "" is returned when either lookup fails.
     */
    @ReactMethod
    public void getVideoPathInDownloadedCollection(String collectionId, String videoId, com.facebook.react.bridge.Callback callback) {
        String url = "";

        Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (tab != null && video != null) {
            url = VideoHelper.getUrlDownloadVideo(video);
        }

        callback.invoke(null, url);
    }

    /**
     * Copies the loaded localized strings into a bridge map. A null or empty source returns an
     * empty map, not null.
     */
    @ReactMethod
    public void getLocalization(com.facebook.react.bridge.Callback callback) {
        WritableMap translateData = new WritableNativeMap();

        if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.size() == 0) {
            callback.invoke(null, translateData);
            return;
        }

        for (Map.Entry<String, String> keyValue : LVATabUtilities.localizedStrings.entrySet()) {
            translateData.putString(keyValue.getKey(), keyValue.getValue());
        }

        callback.invoke(null, translateData);
    }

    /**
     * Returns the stored auto-play flag with a null error argument.
     */
    @ReactMethod
    public void getAutoPlayValue(com.facebook.react.bridge.Callback callback) {
        boolean isTurnAutoPlay = SharedPreferences.getAutoPlayValue(LVATabUtilities.context);

        callback.invoke(null, isTurnAutoPlay);
    }

    /**
     * Expects `VideoId` and `ResourceId` in the map. The resource must belong to that video, and
     * the podcast screen uses the video's "medium" thumbnail. `openSingleFragment` with the
     * "Podcast" tag is used for this screen. A null map, a missing video or a missing resource
     * opens nothing.
     */
    @ReactMethod
    public void loadAudioPlayer(ReadableMap map) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    String videoId = map.getString("VideoId");
                    String resourceId = map.getString("ResourceId");

                    Video video = LVATabUtilities.vidAppVideos.get(videoId);

                    if (video != null) {
                        Resource resource = video.getResourceFromId(resourceId);

                        if (resource != null) {
                            PodcastFragment podcastFragment = PodcastFragment.newInstance(AudioHelper.parse(resource, video.getThumbnailURI("medium")));

                            FullScreenNavigator.openSingleFragment(podcastFragment, "Podcast");
                        }
                    }
                }
            }
        });
    }

    /**
     * `BrowseRepository` is obtained for the specific item. Ids missing from the catalogue are
     * ignored without any call or error.
     */
    @ReactMethod
    public void removeVideoFromFavorites(String id) {
        IItem item = LVATabUtilities.vidAppVideos.get(id);

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).deleteFavourites(favouriteCall);
    }

    /**
     * Adds the favourite with `favouritesResponseListener` and no error listener, so only a
     * success refreshes favourites.
     */
    @ReactMethod
    public void addVideoToFavorites(String id) {
        IItem item = LVATabUtilities.vidAppVideos.get(id);

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).putFavourites(item, favouritesResponseListener, null);
    }

    /**
     * Same as `removeVideoFromFavorites`, but the id is looked up among tabs.
     */
    @ReactMethod
    public void removeTabFromFavorites(String id) {
        IItem item = LVATabUtilities.vidAppTabs.get(id);

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).deleteFavourites(favouriteCall);
    }

    /**
     * Same as `addVideoToFavorites`, but the id is looked up among tabs.
     */
    @ReactMethod
    public void addTabToFavorites(String id) {
        IItem item = LVATabUtilities.vidAppTabs.get(id);

        if (item == null) {
            return;
        }

        BrowseRepository.getInstance(item).putFavourites(item, favouritesResponseListener, null);
    }

    /**
     * The callback is invoked even when the video is unknown and nothing was deleted. After that,
     * a download-list-changed event is emitted so JavaScript lists can refresh.
     */
    @ReactMethod
    public void deleteDownloadedVideo(String videoId, com.facebook.react.bridge.Callback callback) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (video != null) {
            VideoHelper.delete(video);
        }

        callback.invoke();

        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    /**
     * A resource id is required. With one, the video owner and the tab owner are each checked on
     * their own, so a holder naming both deletes the resource under each. The audio-list-changed
     * event is emitted in every case, including when nothing was deleted.
     */
    @ReactMethod
    public void deleteDownloadedAudio(ReadableMap resourceHolder) {
        String resourceId = resourceHolder.getString("ResourceId");

        if (!TextUtils.isEmpty(resourceId)) {
            String videoId = resourceHolder.getString("VideoId");

            if (!TextUtils.isEmpty(videoId)) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);

                if (video != null) {
                    Resource resource = video.getResourceFromId(resourceId);

                    if (resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }

            String tabId = resourceHolder.getString("TabId");

            if (!TextUtils.isEmpty(tabId)) {
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

                if (tab != null) {
                    Resource resource = tab.getResourceFromId(resourceId);

                    if (resource != null) {
                        Mp3Downloader.getInstance().deleteDownloaded(resource);
                    }
                }
            }
        }

        LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();
    }

    /**
     * Stores the auto-play flag that `getAutoPlayValue` reads back.
     */
    @ReactMethod
    public void setAutoPlay(boolean isTurn) {
        SharedPreferences.setAutoPlay(LVATabUtilities.context, isTurn);
    }

    /**
     * Returns the stored default download quality as an int with a null error argument.
     */
    @ReactMethod
    public void getDownloadQuality(com.facebook.react.bridge.Callback callback) {
        int defaultQuality = SharedPreferences.getDefaultQuality(LVATabUtilities.context);

        callback.invoke(null, defaultQuality);
    }

    /**
     * Stores the quality value that `getDownloadQuality` returns.
     */
    @ReactMethod
    public void changeDownloadQuality(int quality) {
        SharedPreferences.saveDefaultQuality(LVATabUtilities.context, quality);
    }

    /**
     * The toast is built before the activity check. `show` runs only while the activity is alive,
     * and any exception from it is printed instead of reaching the bridge.
     */
    @ReactMethod
    public void showAddedToPlayListPopUp(String categoryTitle) {
        AddedToPlayListToast addedToPlayListToast = new AddedToPlayListToast(LVATabUtilities.mainActivity, categoryTitle);

        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
            try {
                addedToPlayListToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blank arguments are ignored, and the type is lowercased, so "Video" also selects a video.
     * The change event is emitted as soon as the request is issued, without waiting for the
     * server, and only when the item exists.
     */
    @ReactMethod
    public void addToWatchlist(String itemId, String type) {
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) {
            return;
        }

        IItem item;

        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(itemId);
        } else {
            item = LVATabUtilities.vidAppTabs.get(itemId);
        }

        if (item != null) {
            BrowseRepository.getInstance(item).putWatchList(item, null, null);

            LVARNEventEmitter.getInstance().sendWatchListChanged();
        }
    }

    // Not exported: React Native registers one method per name, and JS reaches this name
    // through the Promise overload.
    public void removeFromWatchlist(String itemId, String type) {
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) {
            return;
        }

        IItem item;

        if (type.toLowerCase().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(itemId);
        } else {
            item = LVATabUtilities.vidAppTabs.get(itemId);
        }

        if (item != null) {
            BrowseRepository.getInstance(item).deleteWatchList(null);

            LVARNEventEmitter.getInstance().sendWatchListChanged();
        }
    }

    /**
     * The arguments are passed to the dialog in message, title order. The dialog is shown only
     * while the activity is alive, and exceptions from `show` are printed.
     */
    @ReactMethod
    public void presentAlert(String message, String title) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVADialog lvaDialog = new LVADialog(LVATabUtilities.mainActivity, message, title);

                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && !LVATabUtilities.mainActivity.isDestroyed()) {
                    try {
                        lvaDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Chooses the data source from `tabType`: "favorites" and "watchList" use server lists,
     * "downloads" and "audioDownloads" use the local use cases, and any other value resolves an
     * empty array. Server errors and use-case errors resolve an empty array instead of rejecting,
     * so JavaScript's catch path is not used for them.
     */
    @ReactMethod
    public void getDataList(final String tabType, final Promise callback) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabType.equals("favorites")) {
                    // While the local catalogue is empty, no server request is made and an empty
                    // list is returned.
                    if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
                        callback.resolve(new WritableNativeArray());
                        return;
                    }

                    BrowseRepository.getInstance().getFavourites(new com.android.volley.Response.Listener<FavouritesResponse>() {
                        @Override
                        public void onResponse(FavouritesResponse response) {
                            if (response.responses == null || response.responses.size() <= 0) {
                                callback.resolve(new WritableNativeArray());
                                return;
                            }

                            List<BrowseResponse> browseResponsesList = response.responses;

                            WritableArray items = new WritableNativeArray();
                            for (BrowseResponse browseResponse : browseResponsesList) {
                                IItem item = WatchlistAndFavoriteHelper.getItem(browseResponse);

                                if (item != null) {
                                    // A server entry is kept only if it maps to an item and the
                                    // helper builds a map for it. The server record id is attached
                                    // as the double "Id", because the bridge carries numbers as
                                    // doubles.
                                    WritableMap itemWritableMap = NativeComponentHelper.getItem(item);

                                    if (itemWritableMap != null) {
                                        itemWritableMap.putDouble("Id", browseResponse.id);
                                        items.pushMap(itemWritableMap);
                                    }
                                }
                            }

                            callback.resolve(items);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.resolve(new WritableNativeArray());
                        }
                    });
                } else if (tabType.equals("watchList")) {
                    // Same short cut as for favourites: no catalogue means no request and an empty
                    // list.
                    if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
                        callback.resolve(new WritableNativeArray());
                        return;
                    }

                    BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                        @Override
                        public void onResponse(WatchlistResponse response) {
                            if (response.responses == null || response.responses.size() <= 0) {
                                callback.resolve(new WritableNativeArray());
                                return;
                            }

                            List<BrowseResponse> browseResponsesList = response.responses;

                            WritableArray items = new WritableNativeArray();
                            for (BrowseResponse browseResponse : browseResponsesList) {
                                IItem item = WatchlistAndFavoriteHelper.getItem(browseResponse);

                                if (item != null) {
                                    WritableMap itemWritableMap = NativeComponentHelper.getItem(item);

                                    if (itemWritableMap != null) {
                                        itemWritableMap.putDouble("Id", browseResponse.id);
                                        items.pushMap(itemWritableMap);
                                    }
                                }
                            }

                            callback.resolve(items);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.resolve(new WritableNativeArray());
                        }
                    });
                } else if (tabType.equals("downloads")) {
                    // A new local use case for each request. `onNext` resolves and then calls
                    // `onComplete` itself, which disposes the subscription after the first list.
                    final GettingAllDownloadItemUseCase downloadItemUseCase = new GettingAllDownloadItemUseCase();

                    downloadItemUseCase.execute(new DisposableObserver<List<TabItem>>() {
                        @Override
                        public void onNext(@androidx.annotation.NonNull List<TabItem> tabItems) {
                            WritableArray items = new WritableNativeArray();

                            for (TabItem tabItem : tabItems) {
                                // Entries with no child id are skipped. The others get their
                                // stored time attached as "DownloadTime".
                                if (TextUtils.isEmpty(tabItem.getChildId())) {
                                    continue;
                                }

                                WritableMap item = NativeComponentHelper.getItem(tabItem.getItem());

                                if (item != null) {
                                    item.putInt("DownloadTime", tabItem.getTime());
                                    items.pushMap(item);
                                }
                            }

                            callback.resolve(items);
                            onComplete();
                        }

                        @Override
                        public void onError(@androidx.annotation.NonNull Throwable e) {
                            callback.resolve(new WritableNativeArray());
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            if (downloadItemUseCase != null) {
                                downloadItemUseCase.dispose();
                            }
                        }
                    }, null);
                } else if (tabType.equals("audioDownloads")) {
                    // Stored in the field, which this observer's `onComplete` disposes after the
                    // first emitted list.
                    audioDownloadUseCase = new GettingAllAudioDownloadItemUseCase();

                    audioDownloadUseCase.execute(new DisposableObserver<List<TabItem>>() {
                        @Override
                        public void onNext(@androidx.annotation.NonNull List<TabItem> tabItems) {
                            WritableArray items = new WritableNativeArray();

                            for (TabItem tabItem : tabItems) {
                                // Only `AudioTabItem` entries carry resource data for the helper,
                                // so any other item type is skipped.
                                if (!(tabItem instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem)) {
                                    continue;
                                }

                                WritableMap item = NativeComponentHelper.getResource((GettingAllAudioDownloadItemUseCase.AudioTabItem) tabItem);

                                if (item != null) {
                                    items.pushMap(item);
                                }
                            }

                            callback.resolve(items);

                            onComplete();
                        }

                        @Override
                        public void onError(@androidx.annotation.NonNull Throwable e) {
                            callback.resolve(new WritableNativeArray());
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            if (audioDownloadUseCase != null) {
                                audioDownloadUseCase.dispose();
                            }
                        }
                    }, null);
                } else {
                    callback.resolve(new WritableNativeArray());
                }
            }
        });
    }

    /**
     * Each call fetches the whole watchlist from the server. For "video", a match on any of four
     * id fields counts. Other types are compared only with `itemId` and `sourceItemId`, so an id
     * that appears only as a `videoId` gives false for a tab. Blank arguments, a null list and
     * errors all resolve false.
     */
    @ReactMethod
    public void isAddedToWatchlist(final String itemId, String type, final Promise promise) {
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(type)) {
            promise.resolve(false);
            return;
        }

        if (type.equals("video")) {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    boolean isInWatchList = false;

                    if (response.responses == null) {
                        promise.resolve(false);
                        return;
                    }

                    List<BrowseResponse> browseResponsesList = response.responses;
                    for (BrowseResponse item : browseResponsesList) {
                        if (itemId.equals(item.itemId) || itemId.equals(item.sourceItemId) || itemId.equals(item.videoId) || itemId.equals(item.sourceVideoId)) {
                            isInWatchList = true;
                            break;
                        }
                    }

                    promise.resolve(isInWatchList);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Handler", "onErrorResponse: " + error);

                    promise.resolve(false);
                }
            });
        } else {
            BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    boolean isInWatchList = false;

                    if (response.responses == null) {
                        promise.resolve(false);
                        return;
                    }

                    List<BrowseResponse> browseResponsesList = response.responses;
                    for (BrowseResponse item : browseResponsesList) {
                        if (itemId.equals(item.itemId) || itemId.equals(item.sourceItemId)) {
                            isInWatchList = true;
                            break;
                        }
                    }

                    promise.resolve(isInWatchList);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Handler", "onErrorResponse: " + error);

                    promise.resolve(false);
                }
            });
        }
    }

    /**
     * Rejects with `IllegalArgumentException` when the tab is unknown. Otherwise the item count is
     * computed and resolved on the UI thread.
     */
    @ReactMethod
    public void getTotalCollectionItemsCount(final String id, final Promise callback) {
        final Tab tab = LVATabUtilities.vidAppTabs.get(id);

        if (tab != null) {
            LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int numberItem = CollectionDownloadHelper.getNumberItemTab(tab);

                    callback.resolve(numberItem);
                }
            });
        } else {
            callback.reject(new IllegalArgumentException("tab not found"));
        }
    }

    /**
     * Unknown ids are ignored. Cancelling is passed to the shared collection downloader.
     */
    @ReactMethod
    public void cancelDownloadingCollection(String id) {
        final Tab tab = LVATabUtilities.vidAppTabs.get(id);

        if (tab != null) {
            CollectionDownloader.getInstance().cancelDownload(tab);
        }
    }

    /**
     * Starts the shared collection downloader for the tab. Unknown ids do nothing.
     */
    @ReactMethod
    public void downloadCollection(String id) {
        final Tab tab = LVATabUtilities.vidAppTabs.get(id);

        if (tab != null) {
            CollectionDownloader.getInstance().executeDownload(tab);
        }
    }

    /**
     * Starts a video download with a null second argument. Unknown ids do nothing.
     */
    @ReactMethod
    public void downloadVideo(String id) {
        final Video video = LVATabUtilities.vidAppVideos.get(id);

        if (video != null) {
            VideoHelper.download(video, null);
        }
    }

    /**
     * Blank or unknown ids are ignored. Otherwise the collection's downloads are removed by the
     * collection downloader.
     */
    @ReactMethod
    public void deleteDownloadedCollection(String id) {
        if (!TextUtils.isEmpty(id)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(id);

            if (tab != null) {
                CollectionDownloader.getInstance().deleteDownloaded(tab);
            }
        }
    }

    /**
     * A non-null `videoId` takes priority, and `tabId` is used only when `videoId` is null. An
     * unknown id rejects just like a missing one. The status is turned into numbers: 3 means
     * downloaded, 2 means downloading, and 1 covers every other status.
     */
    @ReactMethod
    public void getDownloadStatus(String videoId, String tabId, String resourceId, Promise promise) {
        DownloadStatus downloadStatus = null;

        if (videoId != null) {
            final Video video = LVATabUtilities.vidAppVideos.get(videoId);

            if (video != null) {
                downloadStatus = VideoHelper.getStatusDownload(video);
            }
        } else if (tabId != null) {
            final Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

            if (tab != null) {
                downloadStatus = CollectionDownloadHelper.isDownloadedCollectionRecursive(tab);
            }
        }

        if (downloadStatus == null) {
            promise.reject(new IllegalArgumentException("id is null"));
            return;
        }

        switch (downloadStatus) {
            case DOWNLOADED:
                promise.resolve(3);
                break;
            case DOWNLOADING:
                promise.resolve(2);
                break;
            default:
                promise.resolve(1);
                break;
        }
    }

    @ReactMethod
    public void cancelDownloadingVideo(String id) {
        final Video video = LVATabUtilities.vidAppVideos.get(id);

        if (video != null) {
            VideoHelper.cancel(video);
        }
    }

    /**
     * Only the exact "video" selects a video lookup here. The promise resolves with the item id on
     * a 2xx response and rejects with `NullPointerException` for an error status or an unknown
     * item. Every HTTP response sends the watchlist refresh broadcast, but a transport failure
     * only rejects.
     */
    @ReactMethod
    public void removeFromWatchlist(final String itemId, String type, final Promise callback) {
        IItem item;

        if (type.equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(itemId);
        } else {
            item = LVATabUtilities.vidAppTabs.get(itemId);
        }

        if (item != null) {
            BrowseRepository.getInstance(item).deleteWatchList(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        callback.resolve(itemId);
                    } else {
                        callback.reject(new NullPointerException());
                    }

                    SendBroadcast.refreshWatchList();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.reject(t);
                }
            });
        } else {
            callback.reject(new NullPointerException());
        }
    }

    /**
     * Goes back first, then records the completion. If the schedule handler is tracking this same
     * video, it completes the video directly. Otherwise a "complete_past_workout" broadcast
     * carrying `VideoId` and `date_string` is sent for another receiver. With no main activity,
     * nothing happens.
     */
    @ReactMethod
    public void dismissModalVCAndCompletePastVideo(final String videoId, final String dateWorkout) {
        if (LVATabUtilities.mainActivity == null) {
            return;
        }

        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LVATabUtilities.mainActivity.onBackPressed();

                ScheduleAndTrackHandler scheduleAndTrackHandler = ScheduleAndTrackHandler.getInstance();

                String videoIdFromTrackHandler = null;

                // The null check keeps a missing handler on the broadcast path instead of failing.
                if (scheduleAndTrackHandler != null) {
                    videoIdFromTrackHandler = scheduleAndTrackHandler.getVideoId();
                }

                if (videoIdFromTrackHandler != null && videoIdFromTrackHandler.equals(videoId)) {
                    scheduleAndTrackHandler.onCompletePreviously(videoId, null, dateWorkout);
                } else {
                    Intent intent = new Intent("com.brideno.core.complete_past_workout");
                    intent.putExtra("VideoId", videoId);
                    intent.putExtra("date_string", dateWorkout);

                    LVATabUtilities.context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Resolves true as soon as any main tab has template id "33". A null tab list, or no match,
     * resolves false.
     */
    @ReactMethod
    public void isUsingNewMyLibrary(final Promise callback) {
        if (LVATabUtilities.mainTabs != null) {
            for (Tab tab : LVATabUtilities.mainTabs) {
                if (tab.getTemplateId().equals("33")) {

                    callback.resolve(true);
                    return;
                }
            }
        }

        callback.resolve(false);
    }

    /**
     * When hidden, the pending marker "hide_from_downloaded" is stored before the download starts,
     * so it already exists when the downloader handles the video. Unknown ids do nothing.
     */
    @ReactMethod
    public void downloadVideoWithNotification(String videoId, boolean isHidden) {
        final Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (video != null) {
            if (isHidden) {
                DownloadSharePreferences.getInstance()
                        .addPendingVideos(videoId, "hide_from_downloaded");
            }

            VideoDownloader.getInstance().download(video);
        }
    }

    /**
     * Builds version and build-information strings from resources and the app's version values. If
     * the React context is null, the method returns without invoking the callback.
     */
    @ReactMethod
    public void getAppInfo(com.facebook.react.bridge.Callback callback) {
        WritableMap appInfo = new WritableNativeMap();

        Context context = getReactApplicationContext();

        if (context == null) {
            return;
        }

        appInfo.putString("CFBundleShortVersionString", GetPropertiesApp.getVersionName());
        appInfo.putInt("CFBundleVersion", GetPropertiesApp.getCurrentVersionApp());

        appInfo.putString("APP_BUILD_DATE", context.getString(R.string.APP_BUILD_DATE));
        appInfo.putString("APP_BUILD_TIME", context.getString(R.string.APP_BUILD_DATE));

        appInfo.putString("AND_BRANCH", context.getString(R.string.ANDROID_BRANCH));
        appInfo.putString("AND_COMMIT_HASH", context.getString(R.string.ANDROID_COMMIT_HASH));
        appInfo.putString("AND_MERGE_DATE", context.getString(R.string.ANDROID_MERGE_DATE));
        appInfo.putString("AND_MERGE_TIME", context.getString(R.string.ANDROID_MERGE_DATE));

        appInfo.putString("RN_BRANCH", context.getString(R.string.RN_BRANCH));
        appInfo.putString("RN_COMMIT_HASH", context.getString(R.string.RN_COMMIT_HASH));
        appInfo.putString("RN_MERGE_DATE", context.getString(R.string.RN_MERGE_DATE));
        appInfo.putString("RN_MERGE_TIME", context.getString(R.string.RN_MERGE_DATE));

        callback.invoke(null, appInfo);
    }

    @ReactMethod
    public void removeFromWatched(String videoId) {

    }

    @ReactMethod
    public void addObserversWorkoutScreen() {

    }

    /**
     * The callback gets a JSON string of URLs, made with Gson, not a bridge array. Audio gives one
     * MP3 URL built from the original filename. For video, stored files count only if they have a
     * positive resolution or are of type "HLS" or "MPD". Stored files are not used at all when the
     * video's player flag is set. An unknown id gives "[]".
     */
    @ReactMethod
    public void getVideoFilesURL(String videoId, final com.facebook.react.bridge.Callback callback) {
        final Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (video != null) {
            if (video.isAudio()) {
                String url = Config.getUrlMp3(video.getOriginalFilename());

                List<String> urls = new ArrayList<>(1);

                urls.add(url);

                callback.invoke(null, new Gson().toJson(urls));
            } else {
                Map<String, File> files = video.getFiles();

                List<String> urls = new ArrayList<>();

                if (files != null && files.size() > 0 && !video.isJWPlayer()) {
                    for (File file : files.values()) {
                        if (file.getResolution() > 0 || file.getType().equals("HLS") || file.getType().equals("MPD")) {
                            urls.add(file.getUrl());
                        }
                    }
                }

                // An empty list triggers a remote request. For example, a file map holding only a
                // resolution-0 MP4 entry produces no URLs, so the files are fetched. The player
                // name and asset id sent depend on the video's player flag.
                if (urls.size() == 0) {
                    String playerName = video.isJWPlayer() ? "JWPlayer" : "VHX";
                    String assetId = video.isJWPlayer() ? video.getJWPlayerId() : video.getSourceId();

                    BodyGettingFiles bodyGettingFiles = new BodyGettingFiles(assetId, playerName);
                    GettingFilesVHXUseCase request = new GettingFilesVHXUseCase(bodyGettingFiles);
                    request.execute(new Callback<List<File>>() {
                        @Override
                        public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                            List<String> urls = new ArrayList<>();

                            if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                                // Fetched files are merged into the video's own file map under
                                // their save keys. Later calls can then be answered from memory
                                // without another request.
                                if (video.getFiles() == null) {
                                    video.setFiles(new HashMap<String, File>());
                                }

                                for (File file : response.body()) {
                                    if (file.getResolution() > 0 || file.getType().equals("HLS") || file.getType().equals("MPD")) {
                                        urls.add(file.getUrl());
                                    }

                                    video.getFiles().put(file.getKeySaveMap(), file);
                                }
                            } else {
                                IssueLoggingReport.addLoggingError(call);
                                IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                            }

                            callback.invoke(null, new Gson().toJson(urls));
                        }

                        @Override
                        public void onFailure(Call<List<File>> call, Throwable t) {
                            // The callback is answered before logging, so JavaScript gets "[]"
                            // even if logging fails.
                            callback.invoke(null, new Gson().toJson(Collections.emptyList()));

                            IssueLoggingReport.addLoggingError(call);
                            IssueLoggingReport.logReportIssue(t);
                        }
                    });
                } else {
                    callback.invoke(null, new Gson().toJson(urls));
                }
            }
        } else {
            callback.invoke(null, new Gson().toJson(Collections.emptyList()));
        }
    }

    /**
     * Records the URL and error pair, then reports it as a soft exception, which is logged without
     * crashing the app.
     */
    @ReactMethod
    public void loggingAPISentryEvent(String url, String error) {
        IssueLoggingReport.addLoggingError(url, error);
        IssueLoggingReport.logReportIssue(new ReactNoCrashSoftException(error));
    }

    /**
     * Builds a `TabItem` from `itemId`, `type` and `tabId`, then passes it to the shared click
     * handler. Blank ids or types are ignored. When "fromTemplate" is set, it is stored on the tab
     * whose id equals `itemId`.
     */
    @ReactMethod
    public void loadItemDetail(ReadableMap item) {
        String itemId = item.getString("itemId");
        String itemType = item.getString("type");
        String tabId  = item.getString("tabId");

        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType)) {
            return;
        }

        TabItem tabItem = new TabItem();

        tabItem.setChildId(itemId);
        tabItem.setType(itemType);
        tabItem.setTabId(tabId);

        String fromTemplateId = item.getString("fromTemplate");

        if (!TextUtils.isEmpty(fromTemplateId)) {
            Tab tab = LVATabUtilities.vidAppTabs.get(itemId);

            if (tab != null) {
                tab.setFromTemplateId(fromTemplateId);
            }
        }

        fexiableSetupTabItemHandler.handleClickItem(tabItem, null);
    }

    /**
     * Starts the preview activity with "0" and "" as the extra arguments. Empty ids are ignored.
     */
    @ReactMethod
    public void loadPreviewVideo(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            PreviewVideoActivity.play(LVATabUtilities.mainActivity, "0", videoId, "");
        }
    }

    /**
     * Opens the PDF screen full screen with the given URL and image URI. The screen is created on
     * the UI thread.
     */
    @ReactMethod
    public void loadPDF(final String pdfUrl, final String imageUri) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenNavigator.open(PDFRNScreen.newInstance(pdfUrl, imageUri));
            }
        });
    }

    /**
     * Used only by `loadItemDetail` to route clicks. With no list adapter in this module,
     * `updateAdapter` has nothing to refresh.
     */
    private FexiableSetupTabItemHandler fexiableSetupTabItemHandler = new FexiableSetupTabItemHandler() {
        @Override
        public void updateAdapter() {

        }
    };

    // Not exported: React Native registers one method per name, and JS gets the four-argument
    // overload below.
    public void loadViewAllCollection(final String id) {
        // Opens the collection with a fixed large-thumbnail template name. Empty ids are ignored.
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(id)) {
                Utilities.openCollectionDetials(id, "Videos (Collection Details Large Thumbnail No Button)");
            }
        });
    }

    /**
     * Modular templates always use the fixed large-thumbnail template name. Other collections open
     * with the template name that JavaScript sent.
     */
    @ReactMethod
    public void loadViewAllCollection(final String id, boolean isModularTemplate, String templateId, String templateName) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(id)) {
                if (isModularTemplate) {
                    Utilities.openCollectionDetials(id, "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    Utilities.openCollectionDetials(id, templateName);
                }
            }
        });
    }

    /**
     * `ParentType` picks where the resource is looked up: "video" uses `vidAppVideos`, and
     * "collection" uses `vidAppTabs`. Any other value, or null, opens nothing. The podcast screen
     * uses the parent's "medium" thumbnail.
     */
    @ReactMethod
    public void showMp3Player(final ReadableMap item, String urlThumbnail) {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    String parentId = item.getString("ParentId");
                    String resourceId = item.getString("ResourceId");
                    String parentType = item.getString("ParentType");

                    if (parentType == null) {
                        return;
                    }

                    if (parentType.equals("video")) {
                        Video video = LVATabUtilities.vidAppVideos.get(parentId);

                        if (video != null) {
                            Resource resource = video.getResourceFromId(resourceId);

                            if (resource != null) {
                                PodcastFragment podcastFragment = PodcastFragment.newInstance(AudioHelper.parse(resource, video.getThumbnailURI("medium")));

                                FullScreenNavigator.openSingleFragment(podcastFragment, "Podcast");
                            }
                        }
                    } else if (parentType.equals("collection")) {
                        Tab tab = LVATabUtilities.vidAppTabs.get(parentId);

                        if (tab != null) {
                            Resource resource = tab.getResourceFromId(resourceId);

                            if (resource != null) {
                                PodcastFragment podcastFragment = PodcastFragment.newInstance(AudioHelper.parse(resource, tab.getThumbnailURI("medium")));

                                FullScreenNavigator.openSingleFragment(podcastFragment, "Podcast");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Goes back on the UI thread, which closes the onboarding screen when it is the current one.
     */
    @ReactMethod
    public void skipOnboarding() {
        LVATabUtilities.mainActivity.runOnUiThread(() -> LVATabUtilities.mainActivity.onBackPressed());
    }

    /**
     * While offline, a localized toast is shown. When the Wi-Fi-only setting is on and Wi-Fi is
     * off, a dialog with a dismiss button is shown and nothing is downloaded. Otherwise the
     * resource built from the JavaScript map is passed to the MP3 downloader.
     */
    @ReactMethod
    public void startDownloadMp3(final ReadableMap resourceHolder) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (LVATabUtilities.isConnected()) {
                if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)
                        && !LVATabUtilities.isConnectedWifi()) {
                    String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only));
                    String description = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings));

                    ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, title, description, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    Mp3Downloader.getInstance().startDownload(parseResource(resourceHolder));
                }
            } else {
                String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.check_connection_and_try_again));
                Toast.makeText(LVATabUtilities.context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the resource id on the UI thread, which keeps changes to the shared set on a single
     * thread. Empty ids are ignored.
     */
    @ReactMethod
    public void addListenerDownloadMp3(final ReadableMap resourceHolder) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            String resourceId = resourceHolder.getString("ResourceId");

            if (!TextUtils.isEmpty(resourceId)) {
                poolAudioListenerFromRN.add(resourceId);
            }
        });
    }

    /**
     * The argument is the resource id string itself, not a map as in `addListenerDownloadMp3`.
     */
    @ReactMethod
    public void removeListenerDownloadMp3(final String resourceHolder) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(resourceHolder)) {
                poolAudioListenerFromRN.remove(resourceHolder);
            }
        });
    }

    /**
     * Builds a new `Resource` on each call from six keys in the JavaScript map, instead of looking
     * one up in the catalogue. This lets the MP3 downloader work with resources whose parents are
     * not loaded.
     */
    private Resource parseResource(ReadableMap resourceHolder) {
        Resource resource = new Resource();

        resource.setType(resourceHolder.getString("Type"));
        resource.setTitle(resourceHolder.getString("Title"));
        resource.setUrl(resourceHolder.getString("Url"));
        resource.setResourceId(resourceHolder.getString("ResourceId"));

        resource.setParentId(resourceHolder.getString("ParentId"));
        resource.setParentType(resourceHolder.getString("ParentType"));

        return resource;
    }

    /**
     * Cancels through the shared MP3 downloader, using a resource rebuilt from the map.
     */
    @ReactMethod
    public void cancelDownloadMp3(final ReadableMap resourceHolder) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> Mp3Downloader.getInstance().cancelDownload(parseResource(resourceHolder)));
    }


    /**
     * Removes the downloaded file through the shared MP3 downloader, using a resource rebuilt from
     * the map.
     */
    @ReactMethod
    public void removeDownloadedMp3(final ReadableMap resourceHolder) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> Mp3Downloader.getInstance().deleteDownloaded(parseResource(resourceHolder)));
    }

    /**
     * Uses the same number codes as `getDownloadStatus`: 3 means downloaded and 2 means
     * downloading. `PENDING` and every other status resolve 1.
     */
    @ReactMethod
    public void checkDownloadStatusMp3(final ReadableMap resourceHolder, final Promise promise) {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            DownloadStatus downloadStatus = Mp3Downloader.getInstance().getDownloadStatus(parseResource(resourceHolder));

            switch (downloadStatus) {
                case DOWNLOADED:
                    promise.resolve(3);
                    break;
                case DOWNLOADING:
                    promise.resolve(2);
                    break;
                case PENDING:
                    promise.resolve(1);
                    break;
                default:
                    promise.resolve(1);
                    break;
            }
        });
    }

    /**
     * Joins the two tag resources into one string. For example, tags "x" and "y" give "AND-x
     * RN-y".
     */
    @ReactMethod
    public void getCodeVersion(Promise promise) {
        promise.resolve("AND-" + LVATabUtilities.context.getResources().getString(R.string.ANDROID_TAG)
                + " RN-" + LVATabUtilities.context.getResources().getString(R.string.RN_TAG));
    }

    /**
     * Resolves with the passport id as stored.
     */
    @ReactMethod
    public void getPassportId(Promise promise) {
        promise.resolve(SharedPreferences.getPassportId());
    }

    /**
     * Converts the tab item map from `TabHelper` into bridge data and returns it with a null error
     * argument.
     */
    @ReactMethod
    public void loadTabsItemMap(com.facebook.react.bridge.Callback callback) {
        callback.invoke(null, NativeComponentHelper.parseRNData(TabHelper.KajabiProductHelper.getTabItemMap()));
    }

    /**
     * The email and password are saved before the request, so they stay stored even if sign-in
     * fails. `onResponse` runs for every HTTP status, so any server answer hides the keyboard,
     * refreshes rental statuses and resolves. Only transport failures reject.
     */
    @ReactMethod
    public void signIn(String emailSignIn, String password, final Promise promise) {
        Utilities.saveCustomerEmail(emailSignIn);
        SharedPreferences.storePassword(LVATabUtilities.context, password);

        if (loginCustomer == null) {
            loginCustomer = new LoginCustomer();
        }

        loginCustomer.checkPassportAndCallLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LVATabUtilities.hideKeyboard();
                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();

                promise.resolve(null);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                promise.reject(t);
            }
        });
    }

    /**
     * Starts a main-action intent limited to the email app category. `FLAG_ACTIVITY_NEW_TASK`
     * opens it as a separate task.
     */
    @ReactMethod
    public void showEmailApp() {
        LVATabUtilities.mainActivity.runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_EMAIL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            LVATabUtilities.mainActivity.startActivity(intent);
        });
    }

    /**
     * On its broadcast, answers every queued callback in order through `getTab`. It then
     * unregisters itself and clears both fields, so a later `registerBroadcast` call creates a new
     * receiver.
     */
    class ErrorNullVideo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            while (!callbackQueue.isEmpty()) {
                LVARNCallback lvarnCallback = callbackQueue.poll();

                getTab(lvarnCallback.id, lvarnCallback.callback);
            }
            unregisterBroadcast();
            callbackQueue = null;
            errorNullVideoBroadcast = null;
        }
    }
}
