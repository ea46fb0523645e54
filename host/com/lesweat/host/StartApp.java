package com.lesweat.host;

import android.app.Activity;

import com.brideno.core.LVATabUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start: `mvn -B test -Dtest=StartApp` launches the app as its users do, prints the
 * texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch(() -> LVATabUtilities.mainTabs != null && !LVATabUtilities.mainTabs.isEmpty());
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppHost.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        AppHost.screenshot(activity, new File("target/start.png"));
        System.out.println("Screenshot: target/start.png");
    }
}
