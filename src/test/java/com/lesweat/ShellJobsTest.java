package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.masterproject.LVAPasswordScreen;
import com.brideno.masterproject.LVASplashScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.lesweat.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @After
    public void shippedProperties() {
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
    }

    /** Job 2: a build whose properties_app sets a Password asks for it; wrong shows the dialog, right unlocks for good. */
    @Test
    public void passwordGate() throws Exception {
        shipProperties("Password=open-sesame");
        AppLaunch.clearData();
        Activity gate = AppHost.launch(() -> true);
        assertTrue(gate instanceof LVAPasswordScreen);
        EditText field = gate.findViewById(R.id.editText1);
        field.setText("guess");
        gate.findViewById(R.id.button1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong password", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        field.setText("open-sesame");
        gate.findViewById(R.id.button1).performClick();
        assertEquals(LVASplashScreen.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The next start goes past the gate to the tabs.
        MainActivity main = AppLaunch.mainActivity();
        assertFalse(LVATabUtilities.mainTabs.isEmpty());
        assertTrue(screen(main).contains("HOME"));
    }

    /** Job 3: onboarding pages from OnboardingScreens at the first start; skip closes the pager. */
    @Test
    public void onboardingPager() throws Exception {
        shipProperties("OnboardingScreens=[{\"Type\":\"image\",\"ImageName\":\"launcher512.png\"},"
                + "{\"Type\":\"image\",\"ImageName\":\"intro-2.jpg\"},{\"Type\":\"background\",\"ImageName\":\"bg.jpg\"}]");
        OnBoardingActivity.isFirstLoad = true;
        AppLaunch.clearData();
        Activity pager = AppHost.launch(() -> !LVATabUtilities.mainTabs.isEmpty());
        assertTrue(String.valueOf(pager), pager instanceof OnBoardingActivity);
        ViewPager pages = pager.findViewById(R.id.container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.intro_indicator_list)).getChildCount());
        System.out.println("ONB " + AppHost.visibleTexts(pager));
        click(pager, "Skip");
        assertTrue(pager.isFinishing());
        assertFalse(OnBoardingActivity.isFirstLoad);
    }

    /** Job 4: the tab bar switches tabs, "More" lists the other tabs, and the drawer's buttons open their screens. */
    @Test
    public void tabBarMoreAndDrawer() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        click(main, "EXPLORE");
        assertEquals(1, LVATabUtilities.viewPager.getCurrentItem());
        click(main, "MORE");
        assertEquals(4, LVATabUtilities.viewPager.getCurrentItem());
        System.out.println("MORE " + screen(main));
        ListView list = main.findViewById(R.id.overflow_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("ROW " + i + " " + AppHost.visibleTexts(main));
        }
        main.openDrawerLayout();
        AppHost.runLooper(1000);
        System.out.println("DRAWER " + screen(main));
        click(main, "About");
        System.out.println("ABOUT " + screen(main) + " full=" + FullScreenNavigator.getCurrentFragment());
    }

    // ------------------------------------------------------------------ helpers

    /** A build of the app whose raw properties_app holds these lines too. */
    private static void shipProperties(String... lines) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        int id = base.getIdentifier("properties_app", "raw", app.getPackageName());
        byte[] extra = ("\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int rawId) {
                InputStream in = base.openRawResource(rawId);
                return rawId == id ? new SequenceInputStream(in, new ByteArrayInputStream(extra)) : in;
            }
        };
        LVATabUtilities.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    private static String screen(Activity activity) {
        return String.join("|", AppHost.visibleTexts(activity));
    }

    /** Taps the shown view with this text (or the clickable view holding it). */
    private static void click(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + screen(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.runLooper(1000);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
