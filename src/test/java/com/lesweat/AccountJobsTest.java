package com.lesweat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Job 32: sign in from the drawer, the password kept encrypted for auto-login, then sign out. */
    @Test
    public void signInAndOut() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = AppLaunch.mainActivity();
        signIn(main, "member@example.com", "secret123");
        assertEquals("cust-1", Utilities.getExternalCustomerID());
        assertEquals("secret123", SharedPreferences.getPassword(main));
        String stored = main.getSharedPreferences(main.getPackageName(), 0).getString("password_key", "");
        assertTrue(stored, !stored.isEmpty() && !stored.contains("secret123"));
        TextView signOut = main.findViewById(R.id.sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_sign_in).getVisibility());

        signOut.performClick();
        AppHost.runLooper(500);
        assertTrue(!CheckoutApp.loggedIn());
        assertEquals("", SharedPreferences.getPassword(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sign_in).getVisibility());
    }

    private static void signIn(MainActivity main, String email, String password) throws Exception {
        System.out.println("SCREEN0 " + AppHost.visibleTexts(main));
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        System.out.println("SCREEN " + AppHost.visibleTexts(main));
        ((EditText) main.findViewById(R.id.input_email)).setText(email);
        ((EditText) main.findViewById(R.id.input_password)).setText(password);
        main.findViewById(R.id.continue_button).performClick();
        AppHost.runLooper(3000);
        System.out.println("SCREEN2 " + AppHost.visibleTexts(main));
        System.out.println("STACK " + main.getSupportFragmentManager().getBackStackEntryCount() + " " + com.brideno.refactor.navigator.FullScreenNavigator.getCurrentFragment()+ " " + main.getSupportFragmentManager().getFragments());
    }
}
