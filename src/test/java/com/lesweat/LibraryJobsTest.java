package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private static final String CUSTOMER = "/api/lesweat/customers/cust-1/";

    /** Job 29: favourite and watchlist buttons of a video add and remove it; the drawer lists them. */
    @Test
    public void favouritesAndWatchlist() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        signIn(main);
        View details = openDetails(main, "Core Basics");
        for (String list : new String[]{"favourites", "watchlist"}) {
            View button = details.findViewById(list.equals("watchlist") ? R.id.content_watchlist : R.id.content_favourite);
            boolean before = server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\"");
            button.performClick();
            AppHost.runLooper(1500);
            assertEquals(list, !before, server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\""));
            if (before) {
                button.performClick();
                AppHost.runLooper(1500);
                assertTrue(list, server("GET", CUSTOMER + list).contains("\"ItemId\":\"1002\""));
            }
        }
        main.findViewById(R.id.favourites).performClick();
        AppHost.runLooper(2000);
        assertTrue(String.valueOf(AppHost.visibleTexts(main)), AppHost.visibleTexts(main).contains("Core Basics"));
        main.onBackPressed();
        AppHost.runLooper(500);
        details.findViewById(R.id.content_favourite).performClick();
        AppHost.runLooper(1500);
        assertFalse(server("GET", CUSTOMER + "favourites").contains("\"ItemId\":\"1002\""));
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

    /** What the stand-in server answers (it keeps the customer's lists, events and comments). */
    static String server(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
