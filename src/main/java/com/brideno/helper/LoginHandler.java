/*
 * Completes a sign-in and registers this device for the signed-in customer. loginHandler passes
 * the product and watched lists to IntegrationVidApp, sends a broadcast, refreshes the sign-in
 * buttons, goes back from the full-screen fragment tagged newInstanceNotBoardCast when present,
 * registers the device, clears cached browse data and finally hides the login view. launchApp
 * repeats only the device registration, and only when an external customer ID is stored.
 * loginHandler relies on the static activity and context held by LVATabUtilities.
 */
package com.brideno.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.AddLoggedInDeviceUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHandler {
    /**
     * Requires LVATabUtilities.mainActivity to be non-null; only the broadcast step checks its
     * field (context) before use.
     */
    public static void loginHandler(List<Product> productList, List<WatchedResponse> watchedResponses) {
        IntegrationVidApp.onExternalPurchase(productList, watchedResponses);
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        }
        LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
        Log.e("BRIDENO", "loginHandler: ");
        // Navigates back once, and only when a fragment with this tag exists, so other screens are
        // left in place.
        if (FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null) {
            FullScreenNavigator.back();
        }
        addLoggedInDeviceForCustomer(LVATabUtilities.mainActivity);

        BrowseRepository instance = BrowseRepository.getInstance();
        // Only the caching repository type is reset, so browse data cached before sign-in is
        // dropped; other repository types are left as they are.
        if (instance instanceof CacheBrowseRepository) {
            CacheBrowseRepository repository = (CacheBrowseRepository) instance;
            repository.resetCache();
        }
        LVATabUtilities.mainActivity.closeDrawerLayout();
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the view change runs on the UI thread at least 100 ms
        // later; mainActivity is read when the lambda runs, not when it is posted.
        handler.postDelayed(() -> LVATabUtilities.mainActivity.findViewById(R.id.loginContainer).setVisibility(View.GONE), 100);
    }

    public static void launchApp(Context context) {
        // TextUtils.isEmpty treats a null ID and an empty ID alike, so no registration happens
        // until a real customer ID is stored.
        if (!TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            addLoggedInDeviceForCustomer(context);
        }
    }

    private static void addLoggedInDeviceForCustomer(Context context) {
        // The outcome is only logged: neither a response nor a failure reaches the caller, and
        // nothing here retries a failed registration.
        AddLoggedInDeviceUseCase addLoggedInDeviceUseCase = new AddLoggedInDeviceUseCase(AddLoggedInDeviceUseCase.getDefaultParams(context));
        addLoggedInDeviceUseCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: " + response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("BRIDENO1", "onFailure: " + t);
            }
        });
    }
}
