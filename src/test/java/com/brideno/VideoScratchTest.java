package com.brideno;

import android.app.Activity;
import android.view.View;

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
    private void show(Activity a, String design, String videoId, String png) throws Exception {
        LVATabUtilities.appProperties.put("ItemDetailsDesign", design);
        Video v = LVATabUtilities.vidAppVideos.get(videoId);
        Utilities.showDetailsScreen(v, LVATabUtilities.vidAppTabs.get("110"));
        AppHost.runLooper(1500);
        LVAFragment f = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        System.out.println("== " + design + " " + videoId + " -> " + (f == null ? null : f.getClass().getSimpleName()));
        for (String t : AppHost.visibleTexts(a)) System.out.println("  " + t);
        AppHost.screenshot(a, new File("/tmp/video/" + png + ".png"));
        View root = f.getView();
        View play = root.findViewById(R.id.play_button2);
        if (play == null) play = root.findViewById(R.id.play_button);
        if (play != null && play.isShown()) {
            play.performClick();
            AppHost.runLooper(3000);
            Fragment child = f.getChildFragmentManager().findFragmentById(R.id.video_fragment);
            System.out.println("  player: " + (child == null ? null : child.getClass().getSimpleName()));
            for (String t : AppHost.visibleTexts(a)) System.out.println("  " + t);
            AppHost.screenshot(a, new File("/tmp/video/" + png + "-play.png"));
        }
        FullScreenNavigator.back();
        AppHost.runLooper(500);
    }

    @Test
    public void detailScreens() throws Exception {
        Activity a = AppHost.launch(() -> LVATabUtilities.isDoneLoadData);
        show(a, "ButtonsBelowPlayerResources", "1001", "v2-1001");
        show(a, "ButtonsBelowPlayerResources", "1004", "v2-1004");
        show(a, "ButtonsBelowPlayerDropdown", "1001", "below-1001");
        show(a, "ButtonsOnPlayerSegment", "1008", "on-1008");
        show(a, "ButtonsBelowPlayerDropdown", "1007", "below-1007");
    }
}
