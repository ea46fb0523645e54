/*
 * Robolectric tests that drive the app's video detail screens from the main activity. Each test
 * launches it with AppLaunch.mainActivity and opens a detail screen, either by tapping a list item
 * (openDetails) or by calling Utilities.showDetailsScreen directly (showDetails). It then clicks
 * views and asserts on the shown texts, the ExoPlayer state, the latest dialog, or the next
 * started activity. All work runs on the looper, so helpers poll with AppHost.runLooper in bounded
 * loops and end with an assertion when the bound runs out. Some tests write the static
 * LVATabUtilities.appProperties map before opening a screen, and playVideo reads back what the
 * server recorded through get.
 */
package com.lesweat;

import static com.lesweat.AppLaunch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVAFragment;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * RobolectricTestRunner runs each test on the JVM against shadowed Android classes, which is why
 * activities, dialogs and intents are inspected through shadowOf and ShadowDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** The classic, V2 video and V2 post detail screens show their title, subtitle, actions and tabs. */
    @Test
    public void videoDetailScreens() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // This first screen is opened by tapping the list, before this test sets ItemDetailsDesign
        // below.
        List<String> classic = texts(openDetails(main, "Morning Flow"));
        // Each expected string must equal a whole shown TextView text, since texts collects
        // complete strings and containsAll compares them with equals in any order.
        assertTrue(classic.toString(), classic.containsAll(List.of("Morning Flow", "Chapters", "About", "Resources", "Comments (1)", "Up Next", "0:02", "Flow")));
        main.onBackPressed();
        // Running the looper lets the back navigation finish before the next screen is opened over
        // it.
        AppHost.runLooper(1000);
        // Set before showDetails so the screen it builds uses this design, which lists action
        // buttons and resource rows.
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerResources");
        List<String> video = texts(showDetails("Morning Flow"));
        // The subtitle joins the type and duration with a bullet character, so it must match
        // exactly, bullet and spaces included.
        assertTrue(video.toString(), video.containsAll(List.of("Morning Flow", "Video \u2022 11 mins", "Favorite", "Complete", "Schedule", "Download",
                "Flow notes", "Comments (1)", "Up Next", "Core Basics")));
        main.onBackPressed();
        AppHost.runLooper(1000);
        List<String> post = texts(showDetails("Studio News"));
        assertTrue(post.toString(), post.containsAll(List.of("Studio News", "Read \u2022 1 min", "Favorite", "Comments (0)")));
        // Only the text "Download" is checked, so a download control without that label would not
        // fail this.
        assertFalse("a post has no download", post.contains("Download"));
        for (List<String> screen : List.of(classic, video, post)) {
            // A literal "</" in a shown text means HTML reached the screen unparsed.
            assertFalse("markup shows as text: " + screen, screen.stream().anyMatch(text -> text.contains("</")));
        }
    }

    /** A video plays inline: quality, subtitles, chapter seek, progress, mark complete at the end, auto-play next. */
    @Test
    public void playVideo() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        // Signing in first makes the watched event and progress be stored for customer cust-1,
        // whose paths are read at the end.
        signIn(main);
        View details = openDetails(main, "Morning Flow");
        details.findViewById(R.id.play_button2).performClick();
        SimpleExoPlayer player = awaitState(screenPlayer(), Player.STATE_READY);
        // Pausing keeps the position still while the menus are used, so the chapter seek can be
        // checked within 100 ms.
        details.findViewById(R.id.exo_pause).performClick();
        details.findViewById(R.id.btn_subtitle).performClick();
        AppHost.runLooper(500);
        // The server names no charset for its JSON, which is UTF-8.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Fran\u00e7ais"));
        // The English choice is checked later through TrackConstant.displaySubtitleLanguageCode
        // being "en".
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "English");
        details.findViewById(R.id.option_quality).performClick();
        AppHost.runLooper(500);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).containsAll(List.of("Auto", "LD 180p", "LD 90p")));
        // The quality choice is checked later through the decoded video height of 90.
        click(sheet, "LD 90p");
        // Tapping the chapter row seeks to its start; the chapter listed at 0:02 gives the
        // expected 2000 ms.
        click(details, "Flow");
        AppHost.runLooper(500);
        assertEquals("en", TrackConstant.displaySubtitleLanguageCode);
        assertEquals(2000, player.getCurrentPosition(), 100);
        assertEquals(90, player.getVideoFormat().height);
        View view = details.findViewById(R.id.exoPlayerView);
        // Two down/up pairs near the bottom right edge, 100 ms of looper time apart, form a double
        // tap on the forward side.
        for (int tap = 0; tap < 2; tap++) {
            long at = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.getWidth() - 20, view.getHeight() - 40, 0));
            view.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, view.getWidth() - 20, view.getHeight() - 40, 0));
            AppHost.runLooper(100);
        }
        // From 2000 ms a 10 s jump would reach 12000 ms, but the clip is 6 s long, so the position
        // stops at 6000.
        assertEquals("double tap seeks forward 10 s, to the end", 6000, player.getCurrentPosition(), 100);
        details.findViewById(R.id.exo_play).performClick();
        // Playing from the end drives the player to STATE_ENDED, which triggers the completion and
        // auto-play handling.
        awaitState(player, Player.STATE_ENDED);
        // The extra looper time lets the app post its watched event and progress to the server.
        AppHost.runLooper(1500);
        // Locale.US keeps the digits ASCII so the string can be matched against the server's JSON.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(get("/api/lesweat/customers/cust-1/events/watched?ItemId=1001").contains("\"EventType\":\"watched\",\"EventDate\":\"" + today));
        // The regex asks for VideoId 1001 at 6 s and 100 percent, then any fields without a
        // closing brace before today's Date.
        assertTrue(get("/api/lesweat/customers/cust-1/progress").matches(".*\\{\"VideoId\":\"1001\",\"CurrentSeconds\":6,\"PercentComplete\":100,[^}]*\"Date\":\"" + today + ".*"));
        LVAFragment screen = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        // Once the video ends, the auto-play screen replaces the player in the video_fragment
        // slot.
        assertTrue(screen.getChildFragmentManager().findFragmentById(R.id.video_fragment) instanceof AutoPlayScreen);
        click(screen.getView(), "Play now");
        AppHost.runLooper(2000);
        // The DetailsScreen fragment is looked up again because "Play now" shows the next item's
        // screen in its place.
        assertTrue(texts(FullScreenNavigator.findFragmentByTag("DetailsScreen").getView()).contains("Live Class"));
    }

    /** A coming live stream counts down; one on air plays; an ended one says so. */
    @Test
    public void liveStream() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        List<String> coming = texts(showDetails("Live Class"));
        // The countdown's number and units are separate TextViews, so "1" is matched on its own.
        assertTrue(coming.toString(), coming.containsAll(List.of("Live stream starts in", "1", "Days", "Hours", "Minutes")));
        main.onBackPressed();
        AppHost.runLooper(1000);
        showDetails("Live Now").findViewById(R.id.play_button2).performClick();
        // Reaching STATE_READY is the whole check that an on-air stream plays.
        awaitState(screenPlayer(), Player.STATE_READY);
        main.onBackPressed();
        AppHost.runLooper(1000);
        List<String> ended = texts(showDetails("Last Night Live"));
        assertTrue(ended.toString(), ended.contains("This live stream has ended"));
    }

    /** With no cast device, the cast button stays hidden, the chooser offers only this device, the video plays here. */
    @Test
    public void castChooser() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        View details = showDetails("Morning Flow");
        details.findViewById(R.id.play_button2).performClick();
        awaitState(screenPlayer(), Player.STATE_READY);
        // isShown is false when the button or any ancestor is not visible.
        assertFalse(details.findViewById(R.id.cast_btn).isShown());
        assertFalse(ChromeCastHandler.getInstance().isConnectedChromecast());
        CustomMediaRouteChooserDialog chooser = new CustomMediaRouteChooserDialog(main);
        // The chooser is given an empty callback before show, because the test builds it directly
        // rather than through the cast button.
        chooser.setmCallback(new MediaRouter.Callback() { });
        chooser.show();
        AppHost.runLooper(1000);
        // List equality checks the order too, and that no other text is shown in the dialog.
        assertEquals(List.of("This device", "Android", "Cancel"), texts(chooser.getWindow().getDecorView()));
        click(chooser.getWindow().getDecorView(), "Cancel");
        assertFalse(chooser.isShowing());
        // With a short highlight colour, which Android does not read, the chooser still opens, in black.
        String highlight = LVATabUtilities.appProperties.put("HighlightHEX", "FFF");
        try {
            chooser = new CustomMediaRouteChooserDialog(main);
            chooser.show();
            assertTrue(chooser.isShowing());
        } finally {
            LVATabUtilities.appProperties.put("HighlightHEX", highlight);
        }
    }

    /** A locked video's preview plays in its own screen, a video resource in its player, a YouTube item in the web player. */
    @Test
    public void previewResourceAndYouTubePlayers() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        showDetails("Advanced Flow").findViewById(R.id.previewRL).performClick();
        // Robolectric only records started intents, so the preview activity is started here from
        // the recorded intent.
        Activity preview = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // activityPlayer reads the player fragment from the preview activity's own fragment
        // manager.
        awaitState(activityPlayer(preview), Player.STATE_READY);
        main.onBackPressed();
        AppHost.runLooper(1000);
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerResources");
        click(showDetails("Morning Flow"), "Flow close-up");
        Activity resource = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.runLooper(500);
        // The resource activity exposes its player through the PlayerView, not through a player
        // fragment.
        awaitState((SimpleExoPlayer) ((PlayerView) resource.findViewById(R.id.exoPlayerView)).getPlayer(), Player.STATE_READY);
        main.onBackPressed();
        AppHost.runLooper(1000);
        // The YouTube item's play control is play_button, not play_button2 as on the other items.
        showDetails("Studio Tour").findViewById(R.id.play_button).performClick();
        AppHost.runLooper(1000);
        Fragment youTube = FullScreenNavigator.getCurrentFragment();
        assertTrue(String.valueOf(youTube), youTube instanceof YouTubeFragment);
        WebView web = youTube.getView().findViewById(R.id.youtube_webview);
        // The web view is given HTML through loadDataWithBaseURL, so the embed URL with the item's
        // id is looked for in that data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/studioTour01"));
    }

    /** Each resource row opens the viewer of its type. */
    @Test
    public void openResourceRows() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerResources");
        View details = showDetails("Morning Flow");
        // Each row pairs a resource title with the viewer class expected to open it.
        Object[][] rows = {{"Flow music", PodcastFragment.class}, {"Flow notes", PDFViewerFragment.class}, {"Flow book", EPubViewerActivity.class},
            {"Flow plan", DocxViewer.class}, {"Flow poses", PhotoViewer.class}, {"Flow close-up", VideoResourceActivity.class}};
        for (Object[] row : rows) {
            click(details, (String) row[0]);
            AppHost.runLooper(1500);
            // getNextStartedActivity also removes the intent, so each row sees only the one its
            // tap started, or null when a fragment opened instead.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Three cases: a fragment gives its class name, an implicit intent gives its action
            // and MIME type, and an explicit intent gives its target class.
            String opened = next == null ? FullScreenNavigator.getCurrentFragment().getClass().getName()
                    : next.getComponent() == null ? next.getAction() + " " + next.getType() : next.getComponent().getClassName();
            if (row[1] == DocxViewer.class) {
                // The document goes to an app that views it, or else to the online viewer.
                assertTrue(opened, opened.endsWith("wordprocessingml.document") || opened.equals(LVADetailsWebViewFragment.class.getName()));
            } else {
                // isAssignableFrom also accepts a subclass of the expected viewer.
                assertTrue(row[0] + " opened " + opened, ((Class<?>) row[1]).isAssignableFrom(Class.forName(opened)));
            }
            // Only a fragment viewer needs closing; a started activity was never created, so there
            // is nothing to back out of.
            if (next == null) {
                Fragment viewer = FullScreenNavigator.getCurrentFragment();
                main.onBackPressed();
                AppHost.runLooper(1000);
                if (viewer instanceof PDFViewerFragment) {
                    // The download's failure, told after the viewer has closed, is dropped.
                    ((PDFViewerFragment) viewer).onFailed("closed");
                }
            }
        }
    }

    /** A video whose file is not ready shows the error dialog and the tap-to-retry layer, which asks again. */
    @Test
    public void videoWithoutFileOffersRetry() throws Exception {
        AppLaunch.mainActivity();
        View details = showDetails("Processing Upload");
        details.findViewById(R.id.play_button2).performClick();
        AppHost.runLooper(1500);
        // The error dialog is recognised by one of its texts.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Hold tight"));
        ShadowDialog.getLatestDialog().dismiss();
        TextView retry = details.findViewById(R.id.layout_error);
        assertTrue(retry.isShown());
        assertTrue(retry.getText().toString().endsWith("Tap to retry"));
        // The dialog is kept so a new one after the retry tap can be told apart by identity.
        Dialog first = ShadowDialog.getLatestDialog();
        retry.performClick();
        AppHost.runLooper(1000);
        // A different latest dialog shows the retry asked for the file again, and the retry layer
        // stays up.
        assertTrue("asked again", ShadowDialog.getLatestDialog() != first && retry.isShown());
    }

    /** A locked video's play button opens the purchase screen and plays nothing. */
    @Test
    public void lockedVideoOpensPurchaseScreen() throws Exception {
        AppLaunch.mainActivity();
        showDetails("Advanced Flow").findViewById(R.id.play_button2).performClick();
        AppHost.runLooper(1500);
        // The failure message names the fragment on top, to show where the tap led instead.
        assertNotNull(String.valueOf(FullScreenNavigator.getCurrentFragment()), FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn"));
        // No player fragment was attached, so nothing started playing.
        assertEquals(null, FullScreenNavigator.findFragmentByTag("DetailsScreen").getChildFragmentManager().findFragmentById(R.id.video_fragment));
    }

    /** Opens a video's detail screen as a tap on it in a list does. */
    static View showDetails(String title) throws Exception {
        // The first video with exactly this title is used; get throws if none matches, and the tab
        // stored under "110" is passed with it.
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.values().stream().filter(v -> v.getTitle().equals(title)).findFirst().get(),
                LVATabUtilities.vidAppTabs.get("110"));
        // 2 s of looper time lets the screen build before its view is returned.
        AppHost.runLooper(2000);
        return FullScreenNavigator.findFragmentByTag("DetailsScreen").getView();
    }

    /** The player of the detail screen on top. */
    static SimpleExoPlayer screenPlayer() throws Exception {
        Fragment player = null;
        // player starts as null, so the loop always runs; it polls up to 20 times at 250 ms, 5 s
        // of looper time in all.
        for (int i = 0; i < 20 && !(player instanceof LVAWatchVideoUsingExoPlayer); i++) {
            AppHost.runLooper(250);
            player = FullScreenNavigator.findFragmentByTag("DetailsScreen").getChildFragmentManager().findFragmentById(R.id.video_fragment);
        }
        assertTrue("player: " + player, player instanceof LVAWatchVideoUsingExoPlayer);
        return ((LVAWatchVideoUsingExoPlayer) player).getExoPlayer();
    }

    static SimpleExoPlayer activityPlayer(Activity activity) throws Exception {
        // Unlike screenPlayer, this waits once for 1 s and does not poll.
        AppHost.runLooper(1000);
        Fragment player = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        assertTrue("player: " + player, player instanceof LVAWatchVideoUsingExoPlayer);
        return ((LVAWatchVideoUsingExoPlayer) player).getExoPlayer();
    }

    /** Runs the app until the player reaches the state (the host's decoders play the server's clip). */
    static SimpleExoPlayer awaitState(SimpleExoPlayer player, int state) throws Exception {
        // Up to 60 polls of 200 ms give the player 12 s of looper time to reach the state.
        for (int i = 0; i < 60 && player.getPlaybackState() != state; i++) {
            AppHost.runLooper(200);
        }
        assertEquals("playback state", state, player.getPlaybackState());
        return player;
    }

    /** Signs in on the drawer's sign-in screen as the stand-in server's customer. */
    static void signIn(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        // The root view is used so the password field and button are found beside the email field.
        View login = main.findViewById(R.id.input_email).getRootView();
        ((EditText) login.findViewById(R.id.input_email)).setText("member@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret123");
        login.findViewById(R.id.continue_button).performClick();
        // Up to 40 polls of 200 ms wait for the sign-in request to finish.
        for (int i = 0; i < 40 && !CheckoutApp.loggedIn(); i++) {
            AppHost.runLooper(200);
        }
        assertTrue("signed in", CheckoutApp.loggedIn());
        // The extra second lets the screens react to the signed-in state.
        AppHost.runLooper(1000);
    }

    /** Taps the first item with this title on the current screen and returns the details screen. */
    static View openDetails(MainActivity main, String title) throws Exception {
        // The lists ignore taps for 2 s (real time) after they are built, as they do a double tap.
        for (int i = 0; i < 40 && FullScreenNavigator.findFragmentByTag("DetailsScreen") == null; i++) {
            // Taps at i = 0, 8, 16, 24 and 32: five taps 2 s of looper time apart, while the other
            // iterations only run the looper.
            if (i % 8 == 0) {
                click(main.getWindow().getDecorView(), title);
            }
            AppHost.runLooper(250);
        }
        // The extra second lets the detail screen finish building after it appears.
        AppHost.runLooper(1000);
        LVAFragment details = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        assertNotNull("details of " + title + ": " + FullScreenNavigator.getCurrentFragment(), details);
        return details.getView();
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // The walk climbs until a view has a click listener; if none does, it reaches a parent
        // that is not a View and throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }


    /**
     * Returns the shown non-empty texts in depth-first layout order, which castChooser relies on
     * for its exact list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so texts under a hidden group are skipped, and the
        // group check below stops the descent there.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** What the stand-in server keeps at this path. */
    static String get(String path) throws Exception {
        // A plain HTTP GET to the loopback address on AppHost.PORT; the body is read whole,
        // decoded as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream in = new URL("http://127.0.0.1:" + AppHost.PORT + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
