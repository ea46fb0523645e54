/*
 * Robolectric tests that drive the launched main activity through sign-in, sign-up, purchase and
 * restore flows against the test server reached by AppLaunch.server. They check the outcome in the
 * views, the stored preferences and the server's records. Each test starts from
 * AppLaunch.mainActivity, taps views directly, and runs the main looper with AppHost.runLooper so
 * queued work and answers are handled before asserting. E-mail addresses and order ids carry
 * System.nanoTime, so each run makes fresh records on the server.
 */
package com.lesweat;

import static com.lesweat.AppLaunch.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.KajabiLoginFragment;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.billing.BillingUtilities;
import com.brideno.refactor.billing.QuerySkuDetailStatus;
import com.brideno.refactor.customView.LVAPasswordView;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.lesweat.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * dataSource and appId are static, so a value set by one test would change how every later
     * test in the same process signs in or buys.
     */
    @After
    public void resetDataSource() {
        LVATabUtilities.dataSource = "";
        LVATabUtilities.appId = "";
    }

    /** Sign in on a tab locked until sign-in, the password kept encrypted for auto-login, then sign out. */
    @Test
    public void signInAndOut() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        View loginContainer = main.findViewById(R.id.loginContainer);
        // The login form stays hidden until a locked tab is opened.
        assertFalse(loginContainer.isShown());
        clickText(main.getWindow().getDecorView(), "WORKOUT");
        AppHost.runLooper(1000);
        assertTrue(loginContainer.isShown());
        ((EditText) loginContainer.findViewById(R.id.input_email)).setText("member@example.com");
        ((EditText) loginContainer.findViewById(R.id.input_password)).setText("secret123");
        loginContainer.findViewById(R.id.continue_button).performClick();
        AppHost.runLooper(3000);
        // The customer ID the server answers for this account shows that the sign-in finished.
        assertEquals("cust-1", Utilities.getExternalCustomerID());
        assertFalse(loginContainer.isShown());
        assertEquals("secret123", SharedPreferences.getPassword(main));
        // Read straight from the preferences file: the raw stored value must be set and must not
        // contain the plain password, while getPassword above returns it decrypted.
        String stored = main.getSharedPreferences(main.getPackageName(), 0).getString("password_key", "");
        assertFalse(stored, stored.isEmpty() || stored.contains("secret123"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_sign_in).getVisibility());

        main.findViewById(R.id.sign_out).performClick();
        AppHost.runLooper(500);
        assertFalse(CheckoutApp.loggedIn());
        // Signing out clears the saved password, so no auto-login follows.
        assertEquals("", SharedPreferences.getPassword(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sign_in).getVisibility());
    }

    /** Sign up before a purchase; the Kajabi app then asks for the password and signs in with a passport. */
    @Test
    public void signUpThenKajabiPassword() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        LVATabUtilities.dataSource = "Kajabi";
        // nanoTime makes an address the server has never seen, so sign-up creates a new account on
        // each run.
        String email = "new" + System.nanoTime() + "@example.com";
        openSignUp(main);
        fill(R.id.ll_purchase_sign_element, "New Member", email, "longpass1");
        AppHost.runLooper(2000);
        // After sign-up the full-screen form closes and the address is kept, but the user is not
        // yet signed in.
        assertEquals(null, FullScreenNavigator.getCurrentFragment());
        assertEquals(email, Utilities.getCustomerEmail());
        assertFalse(CheckoutApp.loggedIn());

        // Google Play reports the purchase (no store answers here: the test makes it).
        buy("demo.course");
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof KajabiLoginFragment);
        // The server records the purchase's source product for the new customer before any
        // password is given.
        assertTrue(server("GET", "/api/lesweat/customers?Email=" + email).contains("src-course"));
        assertFalse(CheckoutApp.loggedIn());
        TextView subTitle = screen().findViewById(R.id.subTitle);
        assertTrue(subTitle.getText().toString(), subTitle.getText().toString().contains(email));

        ((LVAPasswordView) screen().findViewById(R.id.password_view)).getInputPassword().setText("longpass1");
        screen().findViewById(R.id.continue_button).performClick();
        AppHost.runLooper(3000);
        assertTrue(CheckoutApp.loggedIn());
        // The saved passport carries the server's pp- prefix, and the video of the bought course
        // is now unlocked.
        assertTrue(SharedPreferences.getPassportId().startsWith("pp-"));
        assertTrue(Utilities.isItemPurchased("video", "1006"));
    }

    /** Where the account is made after a purchase (app id freshbodyfitmind), it is made with what the user types. */
    @Test
    public void createAccountAfterRestoredPurchase() throws Exception {
        AppLaunch.mainActivity();
        LVATabUtilities.appId = "freshbodyfitmind";
        // Feeds a Play inventory result as the store would on restore; with this app id the
        // restore path then opens the account screen.
        BillingUtilities.onQueryInventoryFinished(Collections.singletonList(purchase("GPA.restore-" + System.nanoTime(), "demo.course")));
        AppHost.runLooper(1500);
        assertEquals("FBFMAccountCreationScreen", FullScreenNavigator.getCurrentFragment().getTag());
        String email = "fbfm" + System.nanoTime() + "@example.com";
        fill(R.id.ll_purchase_sign_element, "New Member", email, "longpass1");
        AppHost.runLooper(2000);
        assertTrue(server("GET", "/api/lesweat/customers?Email=" + email).contains("src-course"));
    }

    /** Purchase screens and locks; a purchase kept on the server unlocks after sign-in; a new one is recorded there. */
    @Test
    public void purchaseScreensLocksAndRecords() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        String email = "buyer" + System.nanoTime() + "@example.com";
        // Bought on the web: the server keeps the purchase for this customer.
        server("POST", "/api/purchases", "{\"AppId\":\"lesweat\",\"Email\":\"" + email + "\",\"Name\":\"Buyer\",\"Secret\":\"buyerpass\","
                + "\"ProductId\":\"demo.course\",\"SourceProductId\":\"src-course\",\"OriginalTransactionId\":\"web-" + email + "\"}");
        // Before sign-in the web purchase unlocks nothing, while video 1001 is open without it.
        assertFalse(Utilities.isItemPurchased("video", "1006"));
        assertFalse(Utilities.isItemPurchased("collection", "202"));
        assertTrue(Utilities.isItemPurchased("video", "1001"));

        Thread.sleep(2100); // the app takes one tap on an item every 2 s
        assertTrue(clickText(main.getWindow().getDecorView(), "Advanced Flow"));
        AppHost.runLooper(1500);
        // Opening the locked video shows only its preview.
        assertTrue(screen().findViewById(R.id.previewRL).isShown());
        screen().findViewById(R.id.play_button2).performClick();
        AppHost.runLooper(1500);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof OnBroadScreenWithoutBrowseButton);
        assertEquals("Start watching with Demo Studio", ((TextView) screen().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(screen().findViewById(R.id.btnBuyToOwn).isShown());
        screen().findViewById(R.id.btnSignUpSubscription).performClick();
        AppHost.runLooper(1500);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenPurchaseScreen);
        // No store answers, so no product has a price and none is offered for sale.
        assertEquals(QuerySkuDetailStatus.PENDING_QUERY_SKU_DETAIL, BillingHandler.getInstance().getQuerySkuDetailState());
        assertEquals(0, ((ViewGroup) screen().findViewById(R.id.ln_purchase_button)).getChildCount());

        screen().findViewById(R.id.text_login).performClick();
        AppHost.runLooper(1000);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment);
        signIn(email, "buyerpass");
        assertTrue(CheckoutApp.loggedIn());
        // Back on the video's screen, which no longer offers only its preview.
        assertEquals("DetailsScreen", FullScreenNavigator.getCurrentFragment().getTag());
        // The purchase screen is gone from the stack, not just hidden.
        assertEquals(null, FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn"));
        assertFalse(screen().findViewById(R.id.previewRL).isShown());
        // Signing in pulled the web purchase from the server, which unlocks both the video and the
        // collection.
        assertTrue(Utilities.isItemPurchased("video", "1006"));
        assertTrue(Utilities.isItemPurchased("collection", "202"));

        buy("demo.monthly.1");
        // A purchase made while signed in is saved to the server under the customer's address.
        assertTrue(server("GET", "/api/lesweat/customers?Email=" + email).contains("src-monthly"));
    }

    /** A wrong password is refused with the server's reason and nobody is signed in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        signIn("member@example.com", "wrong-password");
        // The dialog title carries the server's message as given.
        assertEquals("Incorrect password", shadowTitle());
        assertFalse(CheckoutApp.loggedIn());
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment);
    }

    /** Where a passport is needed (VHX), a refused passport stops the sign-in before the login request. */
    @Test
    public void refusedPassportStopsSignIn() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        LVATabUtilities.dataSource = "VHX";
        main.findViewById(R.id.tv_sign_in).performClick();
        AppHost.runLooper(1000);
        signIn("member@example.com", "wrong-password");
        // The title is the app's generic login_failed text, and no passport is saved.
        assertEquals(main.getString(R.string.login_failed), shadowTitle());
        assertFalse(CheckoutApp.loggedIn());
        assertEquals("", SharedPreferences.getPassportId());
    }

    /** Signing up with an address that has an account offers to sign in instead. */
    @Test
    public void signUpWithExistingAccountOffersSignIn() throws Exception {
        MainActivity main = AppLaunch.mainActivity();
        openSignUp(main);
        fill(R.id.ll_purchase_sign_element, "Member", "member@example.com", "whatever12");
        AppHost.runLooper(2000);
        assertEquals(main.getString(R.string.account_existed_title), shadowTitle());
        // No address is kept when the account already exists.
        assertEquals("", Utilities.getCustomerEmail());
    }

    /** Purchases restored from Google Play unlock the items; with no account nothing is saved to the server. */
    @Test
    public void restoredPurchaseUnlocksWithoutAccount() throws Exception {
        AppLaunch.mainActivity();
        assertFalse(Utilities.isItemPurchased("video", "1006"));
        String order = "GPA.restore-" + System.nanoTime();
        BillingUtilities.onQueryInventoryFinished(Collections.singletonList(purchase(order, "demo.course")));
        AppHost.runLooper(1500);
        assertTrue(Utilities.isItemPurchased("video", "1006"));
        // The server answers an empty JSON array, so no record was made for this order.
        assertEquals("[]", server("GET", "/api/lesweat/purchases?OriginalTransactionId=" + order).trim());
    }

    /**
     * Searches depth first in child order and taps the first visible TextView whose text equals
     * the given text exactly. The tap goes to the nearest view with a click listener, either the
     * TextView itself or an ancestor, and the result is what performClick returns. A match with no
     * clickable ancestor returns false, since a TextView has no children, and the search goes on
     * with the next sibling.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            // getParent can be the ViewRootImpl, which is not a View, so the walk stops there.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void openSignUp(MainActivity main) throws Exception {
        // The cast below assumes that signing out leaves a FullScreenPurchaseScreen on top;
        // otherwise it throws ClassCastException.
        main.findViewById(R.id.sign_out).performClick();
        AppHost.runLooper(1500);
        // The step a priced product's button takes when the user is signed out.
        ((FullScreenPurchaseScreen) FullScreenNavigator.getCurrentFragment()).showSignUpScreen();
        AppHost.runLooper(1000);
    }

    /** Types into the sign-up form's fields in order and taps its button. */
    private static void fill(int formId, String... values) throws Exception {
        // Each row holding an edit_text_content field takes the next value, so values must follow
        // the field order. A form with name, e-mail and password rows and a button row takes three
        // values, and fewer values than fields throws ArrayIndexOutOfBoundsException. The last
        // child is tapped as the submit button.
        ViewGroup form = screen().findViewById(formId);
        int n = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            View field = form.getChildAt(i).findViewById(R.id.edit_text_content);
            if (field != null) {
                ((EditText) field).setText(values[n++]);
            }
        }
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static void buy(String sku) throws Exception {
        // Calls the Play Billing listener directly with an OK result, as the store would after a
        // purchase; no store connection is involved.
        BillingHandler.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase("GPA.test-" + System.nanoTime(), sku)));
        AppHost.runLooper(3000);
    }

    private static Purchase purchase(String order, String sku) throws Exception {
        // Builds the purchase from Play's original-JSON form with an empty signature; the purchase
        // token repeats the order id, so each order's token is unique. The constructor parses the
        // JSON, which is why this method throws.
        return new Purchase("{\"orderId\":\"" + order + "\",\"packageName\":\"com.lesweat\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-" + order
                + "\",\"quantity\":1,\"acknowledged\":false}", "");
    }

    private static String shadowTitle() {
        // Reads the most recent alert dialog, whichever screen opened it.
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static View screen() {
        // Throws NullPointerException when no full-screen fragment is showing.
        return FullScreenNavigator.getCurrentFragment().getView();
    }

    private static void signIn(String email, String password) throws Exception {
        ((EditText) screen().findViewById(R.id.input_email)).setText(email);
        ((EditText) screen().findViewById(R.id.input_password)).setText(password);
        screen().findViewById(R.id.continue_button).performClick();
        // Three seconds of looper time let the login request and any screen change that follows
        // finish before callers assert.
        AppHost.runLooper(3000);
    }
}
