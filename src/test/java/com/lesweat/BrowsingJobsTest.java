package com.lesweat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    @Test
    public void scratch() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        dump(main, "home");
        click(main, "Explore");
        dump(main, "explore");
    }

    static void dump(Activity a, String name) throws Exception {
        System.out.println("SCREEN " + name + ": " + String.join("|", AppHost.visibleTexts(a)));
        AppHost.screenshot(a, new File("/tmp/b2/" + name + ".png"));
    }

    /** Taps the shown view whose text is {@code text} (or its nearest clickable parent). */
    static void click(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no view " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.runLooper(1500);
    }

    static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
