/*
 * Drives the launched app through Robolectric the way a user would, tapping views found by their
 * text, and checks the audio player and its notification, video, MP3 and collection downloads, and
 * the PDF, photo, ePub and document viewers. Each test starts with launch(), which resets the
 * app's static data through AppLaunch, allows downloads on mobile data and picks the detail design
 * that lists a video's resources. Helpers open a video's detail screen or a My Library page.
 * waitFor runs the host's looper until a download or playback state is reached. find and row
 * locate views by their text, and click climbs from the row to the nearest view with a click
 * listener before tapping it.
 */
package com.lesweat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayer;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.video.DownloadVideoSharePreferences;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.ControllingAudioNotifinBroadcast;
import com.brideno.refactor.handler.download.SubtitleHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Audio player, downloads (video, MP3, collection) and the file viewers. */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadsJobsTest {

    /** A resource row opens the podcast screen, which plays; the mini bar shows it and reopens the screen; away from the app the notification's buttons pause, play and close. */
    @Test
    public void audioPlayer() throws Exception {
        MainActivity main = launch();
        // Tapping the "Flow music" resource row on the Morning Flow details opens the podcast
        // screen, which starts playback.
        click(openDetails(main, "Morning Flow"), "Flow music");
        AudioPlayer player = AudioPlayerImpl.getInstance();
        // Playback starts asynchronously, so waitFor polls the player singleton instead of relying
        // on a fixed amount of looper time.
        waitFor(player::isPlaying);
        assertNotNull(find(FullScreenNavigator.findFragmentByTag("Podcast").getView(), "Flow music"));
        // Leaving the podcast screen keeps the audio playing, and the main activity then shows the
        // mini bar with the same title.
        main.onBackPressed();
        AppHost.runLooper(500);
        View bar = main.findViewById(R.id.mini_audio_controller);
        assertNotNull("the mini bar shows it", find(bar, "Flow music"));
        bar.performClick();
        AppHost.runLooper(500);
        assertTrue("the bar opens the podcast screen", FullScreenNavigator.getCurrentFragment() instanceof PodcastFragment);

        // Pausing the activity stands for the user leaving the app; the test then reads the first
        // notification posted to the notification manager.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification shade inflates it outside the app's activity.
        View shade = shown.contentView.apply(main.getApplicationContext(), null);
        assertEquals("Flow music", ((TextView) shade.findViewById(cl.json.R.id.title)).getText().toString());
        // The same pause view toggles the player: the first tap pauses and the second resumes,
        // each followed by 300 ms of looper time so the tap is handled before the check.
        shade.findViewById(R.id.pause).performClick();
        AppHost.runLooper(300);
        assertFalse("play/pause pauses", player.isPlaying());
        shade.findViewById(R.id.pause).performClick();
        AppHost.runLooper(300);
        assertTrue("play/pause plays again", player.isPlaying());
        shade.findViewById(R.id.close).performClick();
        AppHost.runLooper(300);
        assertFalse("close stops", player.isPlaying());
    }

    /** A video downloads from its detail screen with its subtitles (not on mobile data when Wi-Fi only), plays from the file, is listed, then deleted. */
    @Test
    public void videoDownload() throws Exception {
        MainActivity main = launch();
        Video video = LVATabUtilities.vidAppVideos.get("1001");
        View details = openDetails(main, "Morning Flow");
        View download = details.findViewById(R.id.ivDownload);
        // With Wi-Fi only switched on and the host's network not Wi-Fi, the tap must show the
        // Wi-Fi-only dialog and leave the video PENDING.
        SharedPreferences.saveDownloadViaWifiSetting(main, true);
        download.findViewById(R.id.img_download_icon).performClick();
        AppHost.runLooper(1000);
        assertDialog(main.getString(R.string.confirm_title_wifi_download_only));
        assertEquals("Wi-Fi only and no Wi-Fi", DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
        // Once mobile data is allowed, the same tap starts the download; the test waits for the
        // video status and then for the file of the first subtitle.
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        download.findViewById(R.id.img_download_icon).performClick();
        waitFor(() -> VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED);
        waitFor(() -> SubtitleHandler.getInstance().getDownloadFile(video.getSubtitleFile().get(0)).exists());
        details.findViewById(R.id.play_button).performClick();
        AppHost.runLooper(1500);
        // The inline player is the video_fragment child of the details fragment; its current media
        // URI must point at the downloaded file, which is named by the video id inside that id's
        // storage folder.
        LVAWatchVideoUsingExoPlayer inline = (LVAWatchVideoUsingExoPlayer) FullScreenNavigator.findFragmentByTag("DetailsScreen")
                .getChildFragmentManager().findFragmentById(R.id.video_fragment);
        assertEquals("plays from the file", new java.io.File(Config.getNewPathStorageDownloadedVideos("1001"), "1001").getPath(),
                inline.getExoPlayer().getCurrentMediaItem().playbackProperties.uri.getPath());

        // Page index 2 of My Library is the downloads page, reached from the side menu's downloads
        // button.
        assertNotNull("downloads list it", find(libraryPage(main, R.id.downloads, 2), "Morning Flow"));
        main.onBackPressed();
        AppHost.runLooper(500);
        // Delete asks for confirmation, and the test confirms with the dialog's negative button;
        // afterwards the video is back to PENDING.
        download.findViewById(R.id.img_delete_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.runLooper(500);
        assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
    }

    /** An MP3 resource downloads from its row, the audio downloads list it, and it is deleted. */
    @Test
    public void mp3Download() throws Exception {
        MainActivity main = launch();
        View row = row(openDetails(main, "Morning Flow"), "Flow music");
        // The Resource is read by title from the loaded catalogue, so the checks use the same
        // object that the row downloads.
        Resource mp3 = LVATabUtilities.vidAppVideos.get("1001").getResources().stream()
                .filter(r -> r.getTitle().equals("Flow music")).findFirst().get();
        row.findViewById(R.id.img_download_icon).performClick();
        waitFor(() -> Mp3Downloader.getInstance().hasDownloaded(mp3));
        assertTrue(Mp3Downloader.getInstance().getDownloadFile(mp3).length() > 0);

        // Page index 3 of My Library is the audio downloads page.
        assertNotNull("audio downloads list it", find(libraryPage(main, R.id.audio, 3), "Morning Flow"));
        main.onBackPressed();
        AppHost.runLooper(500);
        row.findViewById(R.id.img_delete_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.runLooper(500);
        assertFalse(Mp3Downloader.getInstance().getDownloadFile(mp3).exists());
    }

    /** The workout waits for Wi-Fi, downloads when Wi-Fi comes back (receiver, WorkManager, NetworkWorker), is listed; delete all clears it. */
    @Test
    public void collectionDownload() throws Exception {
        MainActivity main = launch();
        // Collection 102 is the workout that the WORKOUT tab shows.
        Tab workout = LVATabUtilities.vidAppTabs.get("102");
        SharedPreferences.saveDownloadViaWifiSetting(main, true);
        click(main.getWindow().getDecorView(), "WORKOUT");
        click(main.getWindow().getDecorView(), "Download workout");
        // Wi-Fi only is on while the active network is still not Wi-Fi, so after a connectivity
        // broadcast the collection must stay DOWNLOADING and every one of its videos PENDING.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.runLooper(1500);
        assertEquals("waits on mobile data", DownloadStatus.DOWNLOADING, CollectionDownloader.getInstance().getDownloadStatus(workout));
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(workout)) {
            assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
        }
        // Setting the shadow's active network to a connected Wi-Fi and broadcasting again lets the
        // waiting download run on to DOWNLOADED.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> CollectionDownloader.getInstance().getDownloadStatus(workout) == DownloadStatus.DOWNLOADED);
        assertNotNull("downloads list it", find(libraryPage(main, R.id.downloads, 2), "Workout"));

        // Delete all is called on the React native module, as the JS side calls it; its callback
        // is ignored, and the positive button of the confirmation dialog carries it out.
        NativeComponent js = main.getReactInstanceManager().getCurrentReactContext().getNativeModule(NativeComponent.class);
        js.deleteAllDownloads(args -> { });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runLooper(500);
        assertEquals(DownloadStatus.PENDING, CollectionDownloader.getInstance().getDownloadStatus(workout));
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(workout)) {
            assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
        }
    }

    /** The PDF (shared from its screen), photo, ePub and document rows fetch their file and show it. */
    @Test
    public void fileViewers() throws Exception {
        MainActivity main = launch();
        View details = openDetails(main, "Morning Flow");
        click(details, "Flow notes");
        // The PDF row opens a fragment that fetches the file first, so the test waits until the
        // fragment exists and its PDF view is shown.
        waitFor(() -> FullScreenNavigator.findFragmentByTag("pdf_fragment_screen") != null
                && FullScreenNavigator.findFragmentByTag("pdf_fragment_screen").getView().findViewById(R.id.pdfView).isShown());
        View pdf = FullScreenNavigator.findFragmentByTag("pdf_fragment_screen").getView();
        assertNotNull("the PDF shows", find(pdf, "flow-notes"));
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND; its stream must be a
        // content URI under the app provider's downloads path.
        pdf.findViewById(R.id.ic_share).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.lesweat.provider/downloads/"));
        main.onBackPressed();
        AppHost.runLooper(500);

        click(details, "Flow poses");
        // The photo and ePub rows only record a started activity, so AppHost.start launches the
        // recorded intent to check the image and the loaded page.
        Activity photo = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> ((ImageView) photo.findViewById(R.id.main_image)).getDrawable() != null);

        click(details, "Flow book");
        Activity book = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> shadowOf((WebView) book.findViewById(R.id.epub_web_view)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) book.findViewById(R.id.epub_web_view)).getLastLoadedUrl().startsWith("file://"));

        click(details, "Flow plan");
        // The document row hands its file to another app with ACTION_VIEW; the intent is recorded
        // only after the file is fetched, so the test peeks until it appears.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://com.lesweat.provider/downloads/"));
    }

    /** A failed MP3 download (no such file on the server) says so, leaves no file, shows pending, and can start again. */
    @Test
    public void mp3DownloadFailure() throws Exception {
        MainActivity main = launch();
        // The URL names a file the server does not have: startDownload accepts the request, but
        // the download falls back to PENDING and shows the error toast.
        Resource missing = ownResource("media/audio2-missing.mp3");
        assertTrue(Mp3Downloader.getInstance().startDownload(missing));
        waitFor(() -> Mp3Downloader.getInstance().getDownloadStatus(missing) == DownloadStatus.PENDING);
        assertEquals(main.getString(R.string.dv_message_download_video_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Mp3Downloader.getInstance().getDownloadFile(missing).exists());
        // After the failure nothing blocks a new start for the same resource.
        assertTrue("can start again", Mp3Downloader.getInstance().startDownload(missing));
    }

    /** Offline, a video download and the audio engine only tell the user: nothing starts. */
    @Test
    public void offline() throws Exception {
        MainActivity main = launch();
        View download = openDetails(main, "Core Basics").findViewById(R.id.ivDownload);
        // Clearing the active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        download.findViewById(R.id.img_download_icon).performClick();
        AppHost.runLooper(500);
        assertDialog(main.getString(R.string.no_internet_connection));
        assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(LVATabUtilities.vidAppVideos.get("1002")));

        // Offline, play returns false and shows the same no-internet dialog instead of starting.
        assertFalse(AudioPlayerImpl.getInstance().play(AudioHelper.parse(ownResource("media/audio2-offline.mp3"), "")));
        AppHost.runLooper(500);
        assertDialog(main.getString(R.string.no_internet_connection));
        assertFalse(AudioPlayerImpl.getInstance().isPlaying());
    }

    /** A video download cut off half-way resumes: the bytes on disk stay and the rest is appended (Range request). */
    @Test
    public void videoDownloadResumes() throws Exception {
        MainActivity main = launch();
        Video video = LVATabUtilities.vidAppVideos.get("1002");
        // This is the URL the app picks for the default download quality; the test fetches it
        // itself to know the whole file.
        String url = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values()).getDownloadFileUrl();
        byte[] whole;
        try (InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        java.io.File partial = new java.io.File(Config.getNewPathStorageDownloadedVideos("1002"), "1002");
        partial.getParentFile().mkdirs();
        // Marked bytes: a resume keeps them, a download from the start would not.
        byte[] kept = new byte[whole.length / 2];
        Arrays.fill(kept, (byte) 7);
        Files.write(partial.toPath(), kept);
        // Recording the URL as a stored download for id 1002 makes the app see a download that has
        // already started.
        DownloadVideoSharePreferences.getInstance().addStoreDownloadVideo("1002", url);

        openDetails(main, "Core Basics").findViewById(R.id.ivDownload).findViewById(R.id.img_download_icon).performClick();
        // The loop ends once the file reaches the full length; the extra looper time lets the
        // download finish before the bytes are read.
        waitFor(() -> partial.length() >= whole.length);
        AppHost.runLooper(500);
        // Example: for a 1,000-byte file, kept holds 500 bytes of value 7, so a resumed file must
        // be those 500 bytes followed by bytes 500 to 999 of the fetched original.
        byte[] expected = whole.clone();
        System.arraycopy(kept, 0, expected, 0, kept.length);
        assertArrayEquals(expected, Files.readAllBytes(partial.toPath()));
    }

    /**
     * Each test begins with a fresh launch and mobile data allowed; tests that need Wi-Fi only
     * turn the setting back on themselves.
     */
    private static MainActivity launch() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        // The detail design that lists a video's resources under it.
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerResources");
        return main;
    }

    /** An MP3 resource of this test's own, under Morning Flow. */
    private static Resource ownResource(String url) {
        Resource resource = new Resource();
        // The nanoTime suffix gives each call a resource id that no earlier download has used;
        // parent 1001 places it under Morning Flow.
        resource.setResourceId("audio2-" + System.nanoTime());
        resource.setParentId("1001");
        resource.setTitle("Own audio");
        resource.setType("mp3");
        resource.setUrl(url);
        return resource;
    }

    /**
     * Fails unless the latest alert dialog is showing with the given title, then dismisses it so
     * that a later check sees a new dialog.
     */
    private static void assertDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
    }

    /** Taps the video on the main screen, as a user does, and returns its detail screen. */
    private static View openDetails(MainActivity main, String title) throws Exception {
        click(main.getWindow().getDecorView(), title);
        // One second of looper time lets the DetailsScreen fragment be added and laid out before
        // its view is returned.
        AppHost.runLooper(1000);
        return FullScreenNavigator.findFragmentByTag("DetailsScreen").getView();
    }

    /** Opens My Library from the side menu's button at the given page and returns the page's view. */
    private static View libraryPage(MainActivity main, int button, int page) throws Exception {
        main.findViewById(button).performClick();
        // Two seconds of looper time let My Library and its pager be built before the page's
        // fragment view is read.
        AppHost.runLooper(2000);
        ViewPager pages = main.findViewById(R.id.browse_view_pager);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
    }

    /**
     * Runs the looper 200 ms at a time, at most 100 times (20 s of looper time), and stops early
     * once done holds; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.runLooper(200);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View root, String text) throws Exception {
        // Taps the first view, from the row upward, that has a click listener, then gives the app
        // 1.5 s of looper time.
        View view = row(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runLooper(1500);
    }

    /** The row of a list (or the view itself) that shows the text. */
    private static View row(View root, String text) {
        // Walks up from the matching text view and stops at the first view with a click listener,
        // at a direct child of a RecyclerView, or at a child of root.
        View view = find(root, text);
        assertNotNull(text, view);
        while (view.getParent() instanceof View && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && view.getParent() != root) {
            if (view.hasOnClickListeners()) {
                return view;
            }
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Unlike AppLaunch.find, this accepts null and matches text that contains the wanted
        // string, returning the first match in depth-first order; "Flow music" would also match a
        // label reading "Flow music (MP3)".
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
