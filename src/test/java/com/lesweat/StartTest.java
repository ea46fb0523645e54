package com.lesweat;

import static org.junit.Assert.assertTrue;

import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** From the launcher to the tab bar, whose main tabs are the server's. */
    @Test
    public void startShowsTheCataloguesMainTabs() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        String screen = String.join("|", AppHost.visibleTexts(main)).toUpperCase(Locale.ROOT);
        List<String> names = AppLaunch.catalogueMainTabNames();
        // Phones show four tabs and "More" for the rest.
        for (String name : names.subList(0, 4)) {
            assertTrue(name + " in " + screen, screen.contains(name.toUpperCase(Locale.ROOT)));
        }
        assertTrue(screen, screen.contains("MORE"));
    }
}
