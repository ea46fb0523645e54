package com.brideno;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.lesweat.R;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoScratchTest {
    static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static String texts(View v) { StringBuilder sb = new StringBuilder(); texts(v, sb); return sb.toString(); }

    private void show(Activity a, String design, String videoId, String png) throws Exception {
        LVATabUtilities.appProperties.put("ItemDetailsDesign", design);
        Video v = LVATabUtilities.vidAppVideos.get(videoId);
        Utilities.showDetailsScreen(v, LVATabUtilities.vidAppTabs.get("110"));
        AppHost.runLooper(1500);
        LVAFragment f = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        System.out.println("== " + design + " " + videoId + " -> " + (f == null ? null : f.getClass().getSimpleName()));
        System.out.println("  " + texts(f.getView()));
        AppHost.screenshot(a, new File("/tmp/video/" + png + ".png"));
        View root = f.getView();
        View play = root.findViewById(R.id.play_button2);
        if (play == null) play = root.findViewById(R.id.play_button);
        if (play != null && play.isShown()) {
            play.performClick();
            AppHost.runLooper(3000);
            Fragment child = f.getChildFragmentManager().findFragmentById(R.id.video_fragment);
            System.out.println("  player: " + (child == null ? null : child.getClass().getSimpleName()));
            System.out.println("  " + texts(f.getView()));
            AppHost.screenshot(a, new File("/tmp/video/" + png + "-play.png"));
        }
        FullScreenNavigator.back();
        AppHost.runLooper(500);
    }

    @Test
    public void players() throws Exception {
        Activity a = AppHost.launch(() -> LVATabUtilities.isDoneLoadData);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("1008"), "0");
        AppHost.runLooper(300);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("== preview intent " + next);
        Activity p = AppHost.start(next);
        AppHost.runLooper(3000);
        System.out.println("  " + p.getClass().getSimpleName() + texts(p.getWindow().getDecorView()) + " finishing=" + p.isFinishing());
        AppHost.screenshot(p, new File("/tmp/video/preview.png"));
        com.brideno.core.Tab tab = LVATabUtilities.vidAppTabs.get("202");
        for (com.brideno.core.Resource r : tab.getResources()) {
            if ("mov".equals(r.getType())) {
                com.brideno.refactor.exoPlayer.VideoResourceActivity.play(r, a);
                next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                System.out.println("== resource intent " + next);
                Activity rv = AppHost.start(next);
                AppHost.runLooper(3000);
                System.out.println("  " + texts(rv.getWindow().getDecorView()));
                AppHost.screenshot(rv, new File("/tmp/video/resource.png"));
            }
        }
        com.brideno.core.YouTubeFragment yt = new com.brideno.core.YouTubeFragment();
        yt.setVideoId("abc123");
        FullScreenNavigator.open(yt, "YouTubeFragment");
        AppHost.runLooper(1000);
        System.out.println("== youtube added=" + yt.isAdded());
        FullScreenNavigator.back();
        AppHost.runLooper(300);
        // V2 screen: cast chooser, auto play, terms
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerResources");
        LVATabUtilities.appProperties.put("ShowTermsBeforePurchase", "1");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("1001"), LVATabUtilities.vidAppTabs.get("110"));
        AppHost.runLooper(1500);
        LVAFragment f = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        f.getView().findViewById(R.id.play_button).performClick();
        AppHost.runLooper(2000);
        System.out.println("== terms: current=" + FullScreenNavigator.getCurrentFragment().getClass().getSimpleName() + texts(FullScreenNavigator.getCurrentFragment().getView()));
        AppHost.screenshot(a, new File("/tmp/video/terms.png"));
        FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.accept_button).performClick();
        AppHost.runLooper(1000);
        System.out.println("  after accept: current=" + FullScreenNavigator.getCurrentFragment().getClass().getSimpleName());
        ((com.brideno.refactor.exoPlayer.ICallbackPlayer) f).onCompletedPlayer();
        AppHost.runLooper(1500);
        Fragment child = f.getChildFragmentManager().findFragmentById(R.id.video_fragment);
        System.out.println("== autoplay child=" + (child == null ? null : child.getClass().getSimpleName()) + texts(f.getView()));
        AppHost.screenshot(a, new File("/tmp/video/autoplay.png"));
        com.brideno.chromecast.CustomMediaRouteChooserDialog d = new com.brideno.chromecast.CustomMediaRouteChooserDialog(a);
        d.show();
        AppHost.runLooper(1000);
        System.out.println("== chooser showing=" + d.isShowing() + texts(d.getWindow().getDecorView()));
        d.dismiss();
        System.out.println("== cast connected=" + com.brideno.refactor.exoPlayer.ChromeCastHandler.getInstance().isConnectedChromecast()
            + " device=" + com.brideno.refactor.exoPlayer.ChromeCastHandler.getInstance().signalChromeCastDevice());
    }

    @Test
    public void detailScreens() throws Exception {
        Activity a = AppHost.launch(() -> LVATabUtilities.isDoneLoadData);
        show(a, "ButtonsBelowPlayerResources", "1004", "v2-1004");
        show(a, "ButtonsBelowPlayerDropdown", "1001", "below-1001");
        show(a, "ButtonsOnPlayerSegment", "1008", "on-1008");
        show(a, "ButtonsBelowPlayerDropdown", "1007", "below-1007");
        show(a, "ButtonsBelowPlayerResources", "1007", "v2-1007");
    }
}
