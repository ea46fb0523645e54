package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.Player;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** Job 19: a video plays on its detail screen, ends, and is marked complete. */
    @Test
    public void playVideo() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        signIn(main);
        View details = openDetails(main, "Morning Flow");
        details.findViewById(R.id.play_button2).performClick();
        AppHost.runLooper(1000);
        LVAFragment screen = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        Fragment player = screen.getChildFragmentManager().findFragmentById(R.id.video_fragment);
        System.out.println("player " + player);
        for (int i = 0; i < 20; i++) {
            Player p = ((LVAWatchVideoUsingExoPlayer) player).getExoPlayer();
            System.out.println("state " + p.getPlaybackState() + " pos " + p.getCurrentPosition() + " dur " + p.getDuration() + " err " + p.getPlayerError());
            AppHost.runLooper(500);
        }
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        System.out.println("clock " + System.currentTimeMillis() + " real " + java.time.Instant.now().toEpochMilli());
        View v = openDetailsAnywhere(main, "Live Class");
        LVAFragment f = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        System.out.println("== live " + AppHost.visibleTexts(main).subList(AppHost.visibleTexts(main).size() - 12, AppHost.visibleTexts(main).size()));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(47 * 60 + 45));
        System.out.println("clock " + System.currentTimeMillis() + " real " + java.time.Instant.now().toEpochMilli());
        for (int i = 0; i < 10; i++) {
            AppHost.runLooper(1000);
            Fragment c = f.getChildFragmentManager().findFragmentById(R.id.video_fragment);
            System.out.println("== child " + c + " " + AppHost.visibleTexts(main).subList(AppHost.visibleTexts(main).size() - 12, AppHost.visibleTexts(main).size()));
        }
    }

    static View openDetailsAnywhere(MainActivity main, String title) throws Exception {
        com.brideno.core.Utilities.showDetailsScreen(com.brideno.core.LVATabUtilities.vidAppVideos.values().stream().filter(v -> v.getTitle().equals(title)).findFirst().get(), com.brideno.core.LVATabUtilities.vidAppTabs.get("110"));
        AppHost.runLooper(2000);
        return FullScreenNavigator.findFragmentByTag("DetailsScreen").getView();
    }

    /** Signs in on the drawer's sign-in screen as the stand-in server's customer. */
    static void signIn(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        View login = main.findViewById(R.id.input_email).getRootView();
        ((EditText) login.findViewById(R.id.input_email)).setText("member@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret123");
        login.findViewById(R.id.continue_button).performClick();
        for (int i = 0; i < 40 && !CheckoutApp.loggedIn(); i++) {
            AppHost.runLooper(200);
        }
        assertTrue("signed in", CheckoutApp.loggedIn());
        AppHost.runLooper(1000);
    }

    /** Taps the first item with this title on the current screen and returns the details screen. */
    static View openDetails(MainActivity main, String title) throws Exception {
        View view = find(main.getWindow().getDecorView(), title);
        assertNotNull(title, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runLooper(2000);
        LVAFragment details = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        assertNotNull("details of " + title, details);
        return details.getView();
    }

    /** The shown text view with this text under the view, or null. */
    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
