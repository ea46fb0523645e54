package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayer;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.ControllingAudioNotifinBroadcast;
import com.brideno.refactor.handler.download.SubtitleHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Jobs 24 to 28: audio player, downloads (video, MP3, collection) and the file viewers. */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadsJobsTest {

    /** Job 24 and 26: the podcast screen plays an MP3 resource, downloads it; the notification's buttons work. */
    @Test
    public void audioPlayerNotificationAndMp3Download() throws Exception {
        MainActivity main = launch();
        // Robolectric's MediaPlayer plays nothing: give every source a minute of media, and a
        // first source so that asking the idle player for its duration is answered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        AudioPlayerImpl.getInstance().getMediaPlayer().setDataSource("stub://none");
        Resource mp3 = resource("mp3");
        FullScreenNavigator.open(PodcastFragment.newInstance(AudioHelper.parse(mp3, "")), "Podcast");
        AppHost.runLooper(1500);
        AudioPlayer player = AudioPlayerImpl.getInstance();
        assertTrue(player.isPlaying());
        View podcast = FullScreenNavigator.findFragmentByTag("Podcast").getView();
        assertNotNull(find(podcast, mp3.getTitle()));

        podcast.findViewById(R.id.download_progress).findViewById(R.id.img_download_icon).performClick();
        waitFor(() -> Mp3Downloader.getInstance().hasDownloaded(mp3));
        assertEquals(DownloadStatus.DOWNLOADED, Mp3Downloader.getInstance().getDownloadStatus(mp3));
        assertTrue(Mp3Downloader.getInstance().getDownloadFile(mp3).length() > 0);

        Intent button = new Intent(main, ControllingAudioNotifinBroadcast.class);
        main.sendBroadcast(new Intent(button).setAction("1"));
        AppHost.runLooper(300);
        assertFalse("play/pause pauses", player.isPlaying());
        main.sendBroadcast(new Intent(button).setAction("1"));
        AppHost.runLooper(300);
        assertTrue("play/pause plays again", player.isPlaying());
        main.sendBroadcast(new Intent(button).setAction("2"));
        AppHost.runLooper(300);
        assertFalse("close stops", player.isPlaying());

        FullScreenNavigator.back();
        View audioTab = libraryPage(3);
        assertNotNull("audio downloads list it", find(audioTab, LVATabUtilities.vidAppTabs.get(mp3.getParentId()).getName()));
        Mp3Downloader.getInstance().deleteDownloaded(mp3);
        assertFalse(Mp3Downloader.getInstance().getDownloadFile(mp3).exists());
    }

    /** Job 25: a video is downloaded with its subtitles (not on mobile data when Wi-Fi only), listed, deleted. */
    @Test
    public void videoDownload() throws Exception {
        MainActivity main = launch();
        Video video = null;
        for (Video v : LVATabUtilities.vidAppVideos.values()) {
            if (VideoHelper.shouldDisplayDownload(v) && !v.isPdfFile() && !v.getSubtitleFile().isEmpty()) {
                video = v;
            }
        }
        assertNotNull(video);
        final Video target = video;
        SharedPreferences.saveDownloadViaWifiSetting(main, true);
        assertFalse("Wi-Fi only and no Wi-Fi", VideoHelper.download(target, null));
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        assertTrue(VideoHelper.download(target, null));
        waitFor(() -> VideoHelper.getStatusDownload(target) == DownloadStatus.DOWNLOADED);
        assertTrue(VideoHelper.getUrlDownloadVideo(target).endsWith(target.getVideoId()));
        waitFor(() -> SubtitleHandler.getInstance().getDownloadFile(target.getSubtitleFile().get(0)).exists());

        assertNotNull("downloads list it", find(libraryPage(2), target.getTitle()));
        VideoHelper.delete(target);
        assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(target));
    }

    /** Job 27: a collection waits for Wi-Fi, downloads when the network allows, is listed, then deleted. */
    @Test
    public void collectionDownload() throws Exception {
        MainActivity main = launch();
        Tab collection = null;
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (!tab.isMainTab() && CollectionDownloadHelper.getNumberItemTab(tab) > 1) {
                collection = tab;
            }
        }
        assertNotNull(collection);
        final Tab target = collection;
        SharedPreferences.saveDownloadViaWifiSetting(main, true);
        CollectionDownloadHelper.confirmAndStartDownload(target);
        AppHost.runLooper(500);
        assertEquals("queued", DownloadStatus.DOWNLOADING, CollectionDownloader.getInstance().getDownloadStatus(target));
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(target)) {
            assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
        }
        // What NetworkWorker does once the network allows it.
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        CollectionDownloader.getInstance().autoDownloadPendingCollection();
        waitFor(() -> CollectionDownloader.getInstance().getDownloadStatus(target) == DownloadStatus.DOWNLOADED);

        assertNotNull("downloads list it", find(libraryPage(2), target.getName()));
        CollectionDownloader.getInstance().deleteDownloaded(target);
        assertEquals(DownloadStatus.PENDING, CollectionDownloader.getInstance().getDownloadStatus(target));
        for (Video video : CollectionDownloadHelper.getDownloadableVideos(target)) {
            assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
        }
    }

    /** Job 28: PDF, photo, ePub and document viewers fetch their file and show it. */
    @Test
    public void fileViewers() throws Exception {
        MainActivity main = launch();
        Resource pdf = resource("pdf");
        PDFViewerFragment.open(pdf);
        waitFor(() -> FullScreenNavigator.findFragmentByTag("pdf_fragment_screen") != null
                && FullScreenNavigator.findFragmentByTag("pdf_fragment_screen").getView().findViewById(R.id.pdfView).isShown());
        String name = pdf.getUrl().substring(pdf.getUrl().lastIndexOf('/') + 1);
        assertNotNull("the PDF shows", find(FullScreenNavigator.findFragmentByTag("pdf_fragment_screen").getView(), name.replace(".pdf", "")));
        FullScreenNavigator.back();

        Resource png = resource("png");
        PhotoViewer.open(main, LVATabUtilities.vidAppTabs.get(png.getParentId()), png);
        Activity photo = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> ((ImageView) photo.findViewById(R.id.main_image)).getDrawable() != null);

        Resource epub = resource("epub");
        EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(main, epub.getParentId(), LVATabUtilities.getUrlPDF(epub.getUrl()));
        Activity book = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> shadowOf((WebView) book.findViewById(R.id.epub_web_view)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) book.findViewById(R.id.epub_web_view)).getLastLoadedUrl().startsWith("file://"));

        Resource docx = resource("docx");
        FullScreenNavigator.open(DocxViewer.newInstance(LVATabUtilities.getUrlPDF(docx.getUrl()), null), "docx");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://com.lesweat.provider/downloads/"));
    }

    private static MainActivity launch() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        SharedPreferences.saveDownloadViaWifiSetting(main, false);
        return main;
    }

    /** The first resource of this type in the catalogue's collections. */
    private static Resource resource(String type) {
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (tab.getResources() != null) {
                for (Resource resource : tab.getResources()) {
                    if (resource.getType().equals(type)) {
                        return resource;
                    }
                }
            }
        }
        throw new AssertionError("no " + type + " resource in the catalogue");
    }

    /** Opens My Library (as the drawer's button does when it is no bottom tab) at the given page and returns the page's view. */
    private static View libraryPage(int page) throws Exception {
        FullScreenNavigator.open(BrowseTab.newInstance("", page), "BrowseTab");
        AppHost.runLooper(1500);
        ViewPager pages = FullScreenNavigator.findFragmentByTag("BrowseTab").getView().findViewById(R.id.browse_view_pager);
        pages.setCurrentItem(page);
        AppHost.runLooper(1500);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.runLooper(200);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View find(View view, String text) {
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
