/*
 * Static helpers tie the in-memory catalogue (the LVATabUtilities video and tab maps and the
 * BillingHandler products) to purchase checks, screen navigation, playback, download cleanup and
 * bitmap drawing. A Google Play Purchase enters through recordPurchasedProduct. That method marks
 * products purchased and writes flags to the SharedPreferences file named after the package. It
 * then either registers the purchase with savePurchase or attaches it with
 * addProductToExistingCustomer, depending on whether a customer id is stored. Four Boolean fields
 * cache answers about product offers and are cleared by resetStaticVariable, as
 * returnToAppAfterPurchaseComplete does. Broadcast helpers such as sendActionUnlockVideos pass
 * state changes to listening screens and the React event emitter, and most methods assume
 * LVATabUtilities.context or mainActivity is already set.
 */
package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.brideno.config.LoginConfig;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.core.purchase_screen.SignInBeforeWatchVideo;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.refactor.usecase.request.SavePurchaseUseCase;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;
import com.brideno.utilities.ObjectPool;
import com.brideno.utilities.SendBroadcast;
import com.brideno.utilities.UISystemHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utilities {
    /**
     * Lazily computed answers for the offer checks below; null means not yet computed. Each value
     * stays fixed until resetStaticVariable sets it back to null, even if product flags change in
     * the meantime.
     */
    private static Boolean appHasProductsAvailableForSale;
    private static Boolean appOffersBuyToOwnPurchases;
    private static Boolean appOffersSubscriptionPurchases;
    private static Boolean appOnlyOffersBuyToOwnPurchases;
    /**
     * Time of the last accepted tap for isClickableValid. Starting it at class load means a tap
     * within CLICK_TIME_INTERVAL of the class's first use is refused.
     */
    private static long mLastClickTime = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two accepted taps.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;

    /**
     * Access is decided in stages. A video whose product id is free or 0 (any case), or whose data
     * source is YouTube, is open at once. Otherwise, if the video or tab lists source product ids,
     * any purchased product with one of those source ids grants access. With no ids, or an unknown
     * id, the purchased products are asked whether they include the item. Example: source ids {a,
     * b} plus a purchased product whose source id is b gives true without calling includesItem.
     */
    public static boolean isItemPurchased(String type, String id) {
        boolean result = false;
        Set<String> productIds = null;
        // Only the exact type string video looks in the video map; every other type is looked up
        // as a tab.
        if (type.equals("video")) {
            Video video = LVATabUtilities.vidAppVideos.get(id);
            if (video != null) {
                if (video.getProductId().equalsIgnoreCase("free")
                        || video.getProductId().equalsIgnoreCase("0")
                        || video.getDataSource().equals("YouTube")){
                    result = true;
                } else {
                    productIds = video.getSourceProductIDs();
                }
            }
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(id);
            if (tab != null) productIds = tab.getSourceProductIDs();
        }
        // need check by product ids
        if (productIds != null && !productIds.isEmpty()) {
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getPurchased()) {
                    if (productIds.contains(product.getSourceProductId())){
                        result = true;
                        break;
                    }
                }
            }
        } else {
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getPurchased()) {
                    // A Pivotshare subscription is tested with the video type explicitly before
                    // the general includesItem check below.
                    if (product.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE) && type.equals("video")
                            && product.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION)) {
                        if (product.includesItem("video", id)) {
                            result = true;
                            break;
                        }
                    }
                    if (product.includesItem(type, id)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True as soon as one product that is available for sale includes the item; purchased state is
     * not consulted.
     */
    public static Boolean isItemPurchasable(String type, String id) {
        Boolean itemPurchasable = false;
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.isAvailableForSale()) {
                if (product.includesItem(type, id)) {
                    itemPurchasable = true;
                    break;
                }
            }
        }
        return itemPurchasable;
    }
    /**
     * When online, opens the full-screen purchase screen in the app's highlight, background and
     * text colours. When offline, shows only an alert whose OK button just closes it.
     */
    public static void showPurchaseFullScreen(AnimationInterface animationInterface, String tag) {
        if (LVATabUtilities.isConnected()) {
            FullScreenPurchaseScreen mFullScreenPurchaseScreen = FullScreenPurchaseScreen.newInstance(GetPropertiesApp.getHighlightHEX(), -1, GetPropertiesApp.getBackgroundHex(), GetPropertiesApp.getColorText());
            Log.d("BRIDENO", "Adding purchase fragment");
            mFullScreenPurchaseScreen.setListener(animationInterface);
            // If no item was chosen beforehand, a Video with id -1111 and a subscription title is
            // put into the shared video map and selected. itemBundleOptions treats id -1111 as
            // matching email-capture and subscription products.
            if (FullScreenPurchaseScreen.itemToPurchase == null) {
                Video video = new Video();
                video.setVideoId("-1111");
                video.setTitle("This video is part of a subscription");
                LVATabUtilities.vidAppVideos.put("-1111", video);
                FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
            }
            FullScreenNavigator.open(mFullScreenPurchaseScreen, tag);
        } else {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Starts OnBoardingActivity for a result with the given request code, but only when onboarding
     * is allowed and the app was not opened from a deep link. Returns whether it was started, so
     * the caller knows a result will arrive.
     */
    public static boolean showLoginScreenLaunchApp(int requestCode) {
        boolean showLoginScreen = false;
        if (ConditionUsingFeature.allowOnBoardScreen() && !DeeplinkHandler.isOpeningFromDeeplink()) {
            // on boarding screen
            Intent offerIntent = new Intent(LVATabUtilities.mainActivity, OnBoardingActivity.class);
            LVATabUtilities.mainActivity.startActivityForResult(offerIntent, requestCode);
            showLoginScreen = true;

        }
        return showLoginScreen;
    }

    /**
     * Collects the product ids to offer for an item. A product qualifies if its ready-for-sale
     * value is anything other than no, empty or never. For a Pivotshare app every such product
     * qualifies. Otherwise the product must include the item, or the id must be -1111 and the
     * product type exactly email-capture or subscription. Ids already collected are skipped, so
     * the list has no duplicates.
     */
    public static ArrayList<String> itemBundleOptions(String type, String id) {
        Log.e("VIDAPP", "itemBundleOptions for " + type + " - " + id);
        List<String> productIds = new ArrayList<>();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            Log.e("BRIDENO","Checking if video is in product - " + product.getProductType());
            if (!product.getReadyForSale().equals("no")
                    && !product.getReadyForSale().equals("")
                    && !product.getReadyForSale().equals("never")) {
                if (!productIds.contains(product.getProductId())) {
                    // Pivotshare purchase is not include anything
                    if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                        productIds.add(product.getProductId());
                    } else if (product.includesItem(type,id)
                            || (id.equals("-1111")
                            && product.getProductType().matches("email-capture|subscription"))) {
                        productIds.add(product.getProductId());
                    }
                }
            }
        }
        // The list was created as an ArrayList, so the raw cast succeeds.
        return (ArrayList) productIds;
    }

    /**
     * Clears the four cached offer answers, so the next call to each one rescans the current
     * product map.
     */
    public static void resetStaticVariable() {
        appHasProductsAvailableForSale = null;
        appOffersBuyToOwnPurchases = null;
        appOffersSubscriptionPurchases = null;
        appOnlyOffersBuyToOwnPurchases = null;
    }

    /**
     * True when any product has ready-for-sale yes with type subscription or purchase. Unlike the
     * last check in this group, the loop scans every product instead of stopping at the first
     * match.
     */
    public static boolean appHasProductsAvailableForSale() {
        if (appHasProductsAvailableForSale == null) {
            appHasProductsAvailableForSale = false;
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if ((product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) || (product.getReadyForSale().equals("yes") && product.getProductType().equals("purchase"))) {
                    appHasProductsAvailableForSale = true;
                }
            }
        }
        return appHasProductsAvailableForSale;
    }

    /**
     * Cached flag: true when some product has ready-for-sale yes and type purchase.
     */
    public static boolean appOffersBuyToOwnPurchases() {
        if (appOffersBuyToOwnPurchases == null) {
            appOffersBuyToOwnPurchases = false;
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getReadyForSale().equals("yes") && product.getProductType().equals("purchase")) {
                    appOffersBuyToOwnPurchases = true;
                }
            }
        }
        return appOffersBuyToOwnPurchases;
    }

    public static boolean appOffersSubscriptionPurchases() {
        if (appOffersSubscriptionPurchases == null) {
            appOffersSubscriptionPurchases = false;
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) {
                    appOffersSubscriptionPurchases = true;
                }
            }
        }
        return appOffersSubscriptionPurchases;
    }

    /**
     * Starts from true and turns false at the first product with ready-for-sale yes whose type is
     * not purchase. An empty product map gives true; one ready purchase plus one ready
     * subscription gives false.
     */
    public static boolean appOnlyOffersBuyToOwnPurchases() {
        if (appOnlyOffersBuyToOwnPurchases == null) {
            appOnlyOffersBuyToOwnPurchases = true;
            for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getReadyForSale().equals("yes") && !product.getProductType().equals("purchase")) {
                    appOnlyOffersBuyToOwnPurchases = false;
                    break;
                }
            }
        }
        return appOnlyOffersBuyToOwnPurchases;
    }

    /**
     * Chooses the playback route. PDF and YouTube items go to their own screens. A downloaded
     * video plays from its file unless a cast session is active, in which case it streams. Any
     * exception while reaching the cast framework falls back to the file.
     */
    public static void playVideo(Video videoToPlay, String timeStart) {
        if (videoToPlay == null) {
            return;
        }

        if (playSpecialType(videoToPlay)) return;

        // A video counts as local only when its status is DOWNLOADED; every other status streams.
        if (VideoHelper.getStatusDownload(videoToPlay) == DownloadStatus.DOWNLOADED) {
            Log.e("BRIDENO","Playing downloaded video.");
            // need to check if the video is downloaded and is google cast available
            if (LVATabUtilities.checkGooglePlayAvailable()) {
                try{
                    CastSession currentCastSession = CastContext.getSharedInstance(LVATabUtilities.context).getSessionManager().getCurrentCastSession();
                    if (currentCastSession != null) {
                        playVideoOnline(videoToPlay, timeStart);
                    } else {
                        LVATabUtilities.playVideoFromFile(videoToPlay, timeStart);
                    }

                }catch (Exception e){
                    LVATabUtilities.playVideoFromFile(videoToPlay, timeStart);
                }
            } else {
                LVATabUtilities.playVideoFromFile(videoToPlay, timeStart);
            }
        } else {
            playVideoOnline(videoToPlay, timeStart);
        }
    }

    /**
     * Returns true when it opened a screen itself, which tells playVideo to stop. PDF is checked
     * before the YouTube data source.
     */
    public static boolean playSpecialType(Video videoToPlay) {
        if(videoToPlay.isPdfFile()){
            PDFViewerFragment.open(videoToPlay);
            return true;
        }

        if (videoToPlay.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(videoToPlay.getSourceId());
            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
            return true;
        }

        return false;
    }

    /**
     * Streams through PreviewVideoActivity, passing the video's tab id along with the start time
     * and video id.
     */
    public static void playVideoOnline(Video videoToPlay, String timeStart) {
        Log.e("BRIDENO","Streaming video.");
        PreviewVideoActivity.play(LVATabUtilities.mainActivity, timeStart, videoToPlay.getVideoId(), videoToPlay.getTabId());
    }

    /**
     * Handles one completed Google Play purchase. The first loop records, for each SKU, that a
     * purchase happened, the current time, and the resolved lower-case product id in the
     * comma-separated PurchasesAlreadyMade list. An exception there is reported but does not stop
     * the second loop, which marks matching products purchased and sends each SKU to the server.
     */
    public static void recordPurchasedProduct(Purchase purchase){
        if (purchase == null) { return; }
        try {
            for (String idProduct : purchase.getSkus()) {
                String productId = stripPriceTierFromProductIdIfNecessary(idProduct).toLowerCase();
                // check to see if there's already a purchase & record it if there is
                LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("AlreadyMadeAPurchase", true).apply();
                LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DateInAppPurchasesLastUpdated", (int) new Date().getTime()).apply();
                // Saving productIds to SharedPreferences
                android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
                String existingPurchasedProducts = sharedPrefs.getString("PurchasesAlreadyMade", "");
                Log.d("BRIDENO","existingPurchasedProducts BEFORE - " + existingPurchasedProducts);
                // A comma is added only when a list already exists: empty plus a gives a, then
                // adding b gives a,b. An id already in the list is appended again.
                if (!existingPurchasedProducts.equals("")){
                    existingPurchasedProducts = existingPurchasedProducts + "," + productId;
                }else{
                    existingPurchasedProducts = productId;
                }
                Log.d("BRIDENO","existingPurchasedProducts AFTER - " + existingPurchasedProducts);
                sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
                sharedPrefs.edit().putString("PurchasesAlreadyMade", existingPurchasedProducts).apply();
            }
        }catch(Exception e){
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        // This loop uses the raw SKU as the product map key, while the first loop used the
        // resolved, lower-cased id.
        for (String idSku : purchase.getSkus()) {
            Product product = BillingHandler.getInstance().getVidAppProducts().get(idSku);
            if(product != null){
                product.setPurchased(true);
                product.setPurchasedGooglePlay(true);
            }
            // Check if we already have an existing external customer ID
            if (Utilities.getExternalCustomerID().equals("")){
                savePurchase(purchase, idSku);
            }else{
                addProductToExistingCustomer(purchase, idSku);
            }
        }
    }

    /**
     * Posts a purchase to the server, using the product found under this SKU. No request is made
     * when the purchase or product is missing, or when the device is offline. On a 200 response
     * with a body, it stores the customer id, name, email and any access token, refreshes the
     * sign-in buttons and unlocks videos. Other responses and failures are only logged as
     * non-fatal issues.
     */
    public static void savePurchase(Purchase purchase, String productId){
        Log.e("BRIDENO","savePurchase");
        if (purchase == null) { return; }
        // The SKU must be a key of the product map; an unknown one is logged and nothing is sent.
        Product purchasedProduct = BillingHandler.getInstance().getVidAppProducts().get(productId);
        if (purchasedProduct == null) {
            Log.e("BRIDENO","Purchased product could not be found!");
            return;
        }

        String appId = LVATabUtilities.getAppId();
        String purchaseType = purchasedProduct.getProductType();
        String origTranId = purchase.getOrderId();
        String token = purchase.getPurchaseToken();
        String bundleId = LVATabUtilities.context.getPackageName();
        String dataSource = purchasedProduct.getDataSource();
        String sourceProductId = purchasedProduct.getSourceProductId();
        String email = Utilities.getCustomerEmail();
        String name = com.brideno.helper.SharedPreferences.getUserName(LVATabUtilities.context);
        String secret = SharedPreferences.getPassword(LVATabUtilities.context);
        String sourceChannelId = LVATabUtilities.getSourceChannelId();

        // Trial codes map to days: 1w to 7, 2w to 14, 1m to 30. Any other code stays 0.
        String subscriptionTrialDays = "0";
        Log.e("BRIDENO","Purchased product subscription trial - " + purchasedProduct.getSubscriptionTrial());
        if (purchasedProduct.getSubscriptionTrial().equals("1w")){
            subscriptionTrialDays = "7";
        }else if (purchasedProduct.getSubscriptionTrial().equals("2w")){
            subscriptionTrialDays = "14";
        }else if (purchasedProduct.getSubscriptionTrial().equals("1m")){
            subscriptionTrialDays = "30";
        }

        Log.e("BRIDENO","Purchased product subscription days - " + subscriptionTrialDays);

        String dateString;
        // The purchase date is today in the default time zone, written as a four-digit year, month
        // and day joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        dateString = format.format(new Date());

        Log.e("BRIDENO","appId - " + appId);
        Log.e("BRIDENO","platform - " + "Android");
        Log.e("BRIDENO","purchaseType - " + purchaseType);
        Log.e("BRIDENO","origTranId - " + origTranId);
        Log.e("BRIDENO","token - " + token);
        Log.e("BRIDENO","bundleId - " + bundleId);
        Log.e("BRIDENO","dataSource - " + dataSource);
        Log.e("BRIDENO","productID - " + productId);
        Log.e("BRIDENO","sourceProductId - " + sourceProductId);
        Log.e("BRIDENO","sourceChannelId - " + sourceChannelId);
        Log.e("BRIDENO","email - " + email);
        Log.e("BRIDENO","name - " + name);
        // Only whether a secret exists is logged, as asterisks; the value itself is not written to
        // the log.
        Log.e("BRIDENO","secret - " + (TextUtils.isEmpty(secret) ? "" : "****"));
        Log.e("BRIDENO","purchaseDateString - " + dateString);
        Log.e("BRIDENO","priceUSD - " + purchasedProduct.getPriceUSD());
        Log.e("BRIDENO","subscriptionTrialDays - " + subscriptionTrialDays);


        SavePurchaseBody body = new SavePurchaseBody();
        body.setAppId(appId);
        body.setPlatform("Android");
        body.setPurchaseType(purchaseType);
        body.setOriginalTransactionId(origTranId);
        body.setToken(token);
        body.setBundleId(bundleId);
        body.setDataSource(dataSource);
        body.setProductId(productId);
        body.setSourceChannelId(sourceChannelId);
        body.setSourceProductId(sourceProductId);
        body.setEmail(email);
        body.setName(name);

        // The secret field is left unset when no password is stored.
        if (!TextUtils.isEmpty(secret)) { body.setSecret(secret); }

        body.setPurchaseDateString(dateString);
        body.setTrialDays(subscriptionTrialDays);
        body.setSubscriptionTrialDays(subscriptionTrialDays);
        body.setPriceUSD(purchasedProduct.getPriceUSD());
        body.setPurchaseCurrency(purchasedProduct.getPriceUSD());
        body.setOpt_in(BillingHandler.getInstance().getOpt_in());

        // When offline, nothing is sent, and nothing here queues the purchase for later.
        if (LVATabUtilities.isConnected()) {
            new SavePurchaseUseCase(body).execute(new Callback<SavePurchaseResponse>() {
                @Override
                public void onResponse(Call<SavePurchaseResponse> call, Response<SavePurchaseResponse> response) {
                    Log.e("BRIDENO","Successfully post a purchase - " + response.toString());
                    if(response.code() == 200 && response.body() != null){
                        SavePurchaseResponse savePurchaseResponse = response.body();
                        Log.e("VIDAPP", "Saving sourceCustomerId - " + savePurchaseResponse.getSourceCustomerId());

                        // The returned customer id is stored unless the data source is Kajabi and
                        // login needs a password. In that case the previously stored id is left as
                        // it was.
                        if (!LVATabUtilities.getDataSource().equals("Kajabi") || !LoginConfig.passwordRequiredForLogin()) {
                            Utilities.saveExternalCustomerID(savePurchaseResponse.getSourceCustomerId());
                        }
                        SharedPreferences.saveUserName(LVATabUtilities.context, name);
                        Log.e("VIDAPP","Saving userEmailAddress - " + savePurchaseResponse.getEmail());
                        Utilities.saveCustomerEmail(savePurchaseResponse.getEmail());
                        if (!TextUtils.isEmpty(savePurchaseResponse.getAccessToken())) {
                            Log.e("VIDAPP","Saving access token");
                            SharedPreferences.saveAccessToken(savePurchaseResponse.getAccessToken());
                        }
                        LVATabUtilities.mainActivity.setupSignInAndSignOutButton();

                        Log.e("VIDAPP","Updating calendar (if there is one).");
                        // Videos are unlocked by broadcast only after the customer details have
                        // been stored.
                        sendActionUnlockVideos();
                        if (LVATabUtilities.mainActivity!= null){
                            LVATabUtilities.mainActivity.showSubscriptionBtn();
                        }
                    }else {
                        IssueLoggingReport.addLoggingError(call);
                        // Log NonFatal Issue
                        IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                    }
                }

                @Override
                public void onFailure(Call<SavePurchaseResponse> call, Throwable t) {
                    IssueLoggingReport.addLoggingError(call);
                    // Log NonFatal Issue
                    IssueLoggingReport.logReportIssue(t);
                }
            });
        }
    }

    /**
     * Attaches a purchase to the customer whose id is already stored, using a Volley PUT to that
     * customer's products path under the API base URL and app id. The body has the same fields as
     * savePurchase, plus any custom URLs. The AccessToken from a successful reply is stored, and
     * errors are only logged.
     */
    public static void addProductToExistingCustomer(Purchase purchase, String productId){
        if (purchase == null) { return; }
        Product purchasedProduct = BillingHandler.getInstance().getVidAppProducts().get(productId);
        if (purchasedProduct == null) { return; }

        String appId = LVATabUtilities.getAppId();
        String purchaseType = purchasedProduct.getProductType();
        String origTranId = purchase.getOrderId();
        String token = purchase.getPurchaseToken();
        String bundleId = LVATabUtilities.context.getPackageName();
        String dataSource = purchasedProduct.getDataSource();
        String sourceProductId = purchasedProduct.getSourceProductId();
        String email = Utilities.getCustomerEmail();
        String name = com.brideno.helper.SharedPreferences.getUserName(LVATabUtilities.context);
        String secret = SharedPreferences.getPassword(LVATabUtilities.context);

        String subscriptionTrialDays = "0";
        Log.e("BRIDENO","Purchased product subscription trial - " + purchasedProduct.getSubscriptionTrial());
        if (purchasedProduct.getSubscriptionTrial().equals("1w")){
            subscriptionTrialDays = "7";
        }else if (purchasedProduct.getSubscriptionTrial().equals("2w")){
            subscriptionTrialDays = "14";
        }else if (purchasedProduct.getSubscriptionTrial().equals("1m")){
            subscriptionTrialDays = "30";
        }
        Log.e("BRIDENO","Purchased product subscription days - " + subscriptionTrialDays);

        String dateString;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        dateString = format.format(new Date());


        Log.e("BRIDENO","appId - " + appId);
        Log.e("BRIDENO","platform - " + "Android");
        Log.e("BRIDENO","purchaseType - " + purchaseType);
        Log.e("BRIDENO","origTranId - " + origTranId);
        Log.e("BRIDENO","token - " + token);
        Log.e("BRIDENO","bundleId - " + bundleId);
        Log.e("BRIDENO","dataSource - " + dataSource);
        Log.e("BRIDENO","productID - " + productId);
        Log.e("BRIDENO","sourceProductId - " + sourceProductId);
        Log.e("BRIDENO","email - " + email);
        Log.e("BRIDENO","name - " + name);
        Log.e("BRIDENO","secret - " + (TextUtils.isEmpty(secret) ? "" : "****"));
        Log.e("BRIDENO","purchaseDateString - " + dateString);
        Log.e("BRIDENO","priceUSD - " + purchasedProduct.getPriceUSD());
        Log.e("BRIDENO","subscriptionTrialDays - " + subscriptionTrialDays);


        // The URL embeds the stored customer id, which recordPurchasedProduct found non-empty
        // before choosing this path.
        String url = IntegrationVidApp.apiBaseURL + appId + "/customers/" + Utilities.getExternalCustomerID() + "/products";
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("AppId", appId);
        jsonParams.put("Platform", "Android");
        jsonParams.put("PurchaseType", purchaseType);
        jsonParams.put("OriginalTransactionId", origTranId);
        jsonParams.put("Token", token);
        jsonParams.put("BundleId", bundleId);
        jsonParams.put("DataSource", dataSource);
        jsonParams.put("ProductId", productId);
        jsonParams.put("SourceProductId", sourceProductId);
        jsonParams.put("Email", email);
        // The name goes through ObjectPool.valueString before it is put in the JSON.
        jsonParams.put("Name", ObjectPool.valueString(name));
        jsonParams.put("Secret", secret);
        jsonParams.put("PurchaseDateString", dateString);
        jsonParams.put("TrialDays", subscriptionTrialDays);
        jsonParams.put("SubscriptionTrialDays", subscriptionTrialDays);
        jsonParams.put("PriceUSD", purchasedProduct.getPriceUSD());

        // CustomURL is added only when custom URLs are configured.
        Map<String, String> customUrls = GetPropertiesApp.getAllCustomUrlForBody();
        if(null != customUrls){
          jsonParams.put("CustomURL",customUrls);
        }

        if (LVATabUtilities.isConnected()) {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.PUT,
                    url, new JSONObject(jsonParams), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("BRIDENO","Successfully put a product to a customer - " + response.toString());
                    try{
                        // A reply without AccessToken throws JSONException, which is caught below
                        // and leaves the stored token unchanged.
                        String accessToken = response.getString("AccessToken");
                        Log.e("BRIDENO","Saving access token");
                        SharedPreferences.saveAccessToken(accessToken);
                    }catch(Exception e){ e.printStackTrace(); }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("BRIDENO","Failed to post a purchase - " + error.toString());
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Starts from the shared default headers and adds JSON content type, JSON
                    // accept and the API key.
                    Map<String, String> headers = RequestUseCase.getDefaultHeaders();
                    headers.put("content-type", "application/json");
                    headers.put("accept", "application/json");
                    headers.put("x-api-key", IntegrationVidApp.apiKey);
                    return headers;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Map<String, String> headers = response.headers;
                        long now = System.currentTimeMillis();
                        Cache.Entry entry = new Cache.Entry();

                        entry.data = response.data;
                        entry.etag = headers.get("ETag");
                        entry.ttl = now + 118719488L;
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch((headers.get("Date")));
                        entry.responseHeaders = headers;

                        return com.android.volley.Response.success(jsonObject, entry);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };
            // Drop any cached response for this URL
            Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
            Cache.Entry entry = cache.get(url);
            if (entry != null) { cache.remove(url); }
            // The request runs on the shared Volley queue, so its listeners fire after this method
            // has already returned.
            LVATabUtilities.volleyRequestQueue.add(jsObjRequest);
        }
    }

    /**
     * Saves each product's purchased flag under StoredPurchasedValue followed by its product id. A
     * product id p1, for example, uses the key StoredPurchasedValuep1.
     */
    public static void saveIAPPurchasedValues(){
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
            sharedPrefs.edit().putBoolean("StoredPurchasedValue" + product.getProductId(), product.getPurchased()).apply();
            Log.d("BRIDENO","Purchased value for " + product.getProductId() + " saved as - " + product.getPurchased());
        }
    }

    public static void detachAndAttachCurrentFragment() {
        Log.e("BRIDENO","detachAndAttachCurrentFragment");
        TabLayoutNavigator.refreshFragment();
    }

    /**
     * Both checks run at start in this order, and each may open its own full-screen fragment.
     */
    public static void showStartScreen() {
        showPurchaseOptionLauchApp();
        showSuggestedAppVersion();
    }

    private static void showSuggestedAppVersion() {
        // Opens the update suggestion only when the current version number is below the configured
        // minimum suggested version.
        if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumSuggestedAppVersion()) {
            FullScreenNavigator.open(SuggestUpdateVersionFragment.newInstance());
        }
    }

    /**
     * Runs only when no customer email is stored. It opens the welcome purchase options for
     * Pivotshare apps, or when the OnboardingScreens property is longer than two characters,
     * unless the app was opened from a deep link. returnToAppAfterPurchaseComplete closes the
     * screen by the tag used here.
     */
    private static void showPurchaseOptionLauchApp() {
        String userEmailAddress = Utilities.getCustomerEmail();

        if ((userEmailAddress == null || userEmailAddress.equals(""))) {
            if (LVATabUtilities.getDataSource().equals("Pivotshare") || (LVATabUtilities.appProperties.get("OnboardingScreens")!= null &&
                    LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2)) {
                if (!DeeplinkHandler.isOpeningFromDeeplink()) {
                    FullScreenNavigator.open(OptionPurchaseFragment.newInstanceForWelcome(), "newInstanceNotBoardCast");
                }
            }
        }
    }

    public static void showDetailsScreen(Video video, final Tab tabId) {
        showDetailsScreen(video,tabId,false);
    }
    /**
     * Keeps at most one DetailsScreen: any existing one is removed and the navigator steps back
     * before the new one opens. A null video only closes the old one.
     */
    public static void showDetailsScreen(Video video, final Tab tabId, boolean isAutoPlay) {

        LVAFragment fragment = FullScreenNavigator.findFragmentByTag("DetailsScreen");

        if (fragment != null) {
            FullScreenNavigator.removeFragment(fragment);
            FullScreenNavigator.back();
        }

        if (video != null) {
            FullScreenNavigator.open(getVideoDetailFragment(video,tabId,isAutoPlay), "DetailsScreen");
        }
    }

    /**
     * Builds the detail fragment and adds title, thumbnail and duration to its arguments, if it
     * has any. A non-null tab also sets the tab id on the passed Video itself, so anyone else
     * holding that object sees the change.
     */
    public static LVAFragment getVideoDetailFragment(Video video, final Tab tabId, boolean isAutoPlay) {
        BaseVideoDetailScreenFragment detailScreenFragment = BaseVideoDetailScreenFragment.newInstance(video);
        Bundle dataBundle = detailScreenFragment.getArguments();
        if (dataBundle != null) {
            dataBundle.putString("title modular", video.getTitle());
            dataBundle.putString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL", video.getMediumThumbnail());
            dataBundle.putString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL", video.getDurationSeconds());
        }

        if (tabId != null) {
            video.setTabId(tabId.getTabId());
            detailScreenFragment.updateTabId(tabId.getTabId());
        }
        detailScreenFragment.updateAutoPlay(isAutoPlay);
        return detailScreenFragment;
    }

    /**
     * Looks the id up in the product map and returns the product's own id. An unknown id gives an
     * empty string.
     */
    public static String stripPriceTierFromProductIdIfNecessary(String productId) {
        Product product = BillingHandler.getInstance().getVidAppProducts().get(productId);
        if (product != null) {
            return product.getProductId();
        } else {
            Log.e("BRIDENO","stripPriceTierFromProductIdIfNecessary: is EMPTY");
            return "";
        }
    }

    /**
     * Cleans up after a purchase. It steps back once if the welcome screen was loaded, removes the
     * welcome purchase options if they are on top, and hides the keyboard. It clears the cached
     * offer answers before broadcasting the unlock, so any listener that calls the offer checks
     * gets fresh values.
     */
    public static void returnToAppAfterPurchaseComplete() {
        if (LVATabUtilities.welcomeScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        }
        LVAFragment currentFragment = FullScreenNavigator.getCurrentFragment();
        if (currentFragment != null) {
            Log.e("BRIDENO","Navigator current fragment - " + currentFragment.getTag());
            if (currentFragment.getTag() != null && currentFragment.getTag().equals("newInstanceNotBoardCast")) {
                FullScreenNavigator.removeFragment(FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast"));
            }
        }
        LVATabUtilities.hideKeyboard();

        Utilities.resetStaticVariable();
        Utilities.sendActionUnlockVideos();
    }

    /**
     * Customer email, customer id and the purchase flags share the SharedPreferences file named
     * after the package; a missing value reads as an empty string.
     */
    public static String getCustomerEmail() {
        android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getString("CustomerEmail","");
    }

    public static void saveCustomerEmail(String userEmailAddress) {
        android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, unlike the apply calls elsewhere in this class; its success
        // result is not checked.
        sharedPrefs.edit().putString("CustomerEmail", userEmailAddress).commit();
    }

    public static String getExternalCustomerID() {
        android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getString("CustomerID","");
    }

    public static void saveExternalCustomerID(String externalCustomerId) {
        android.content.SharedPreferences sharedPrefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        sharedPrefs.edit().putString("CustomerID", externalCustomerId).commit();
    }

    /**
     * Broadcasts the UNLOCKVIDEOS action, then tells the video and audio download screens and the
     * React emitter to reload.
     */
    public static void sendActionUnlockVideos() {
        Log.e("BRIDENO","Sending action to unlock videos!");
        Intent intent = new Intent();
        intent.setAction("com.brideno.core.UNLOCKVIDEOS");
        LVATabUtilities.context.sendBroadcast(intent);
        reloadDownloadFragment();
        reloadAudioFragment();
    }

    public static void sendActionLockVideos() {
        Log.e("BRIDENO","Sending action to lock videos!");
        Intent intent = new Intent();
        intent.setAction("com.brideno.core.UNLOCKVIDEOS");
        LVATabUtilities.context.sendBroadcast(intent);
        reloadDownloadFragment();
        reloadAudioFragment();
    }

    /**
     * Products whose source product id matches are gathered first, then those whose product id
     * matches. A product matching both appears twice.
     */
    public static List<Product> getProductFromSourceId(String sourceId) {
        List<Product> products = new ArrayList<>();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getSourceProductId().equals(sourceId)) products.add(product);
        }
        // Find by product id
        for (Product product :BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getProductId().equals(sourceId)) products.add(product);
        }
        return products;
    }

    /**
     * Sets each product's purchased flag to true if it was bought through Google Play or is known
     * from an external source. It then broadcasts the unlock, saves the flags and refreshes the
     * browse lists.
     */
    public static void updatePurchasedValuesAndRefresh() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            boolean alreadyInProducts = product.getPurchasedExternal();
            product.setPurchased(product.getPurchasedGooglePlay() || alreadyInProducts);
        }
        sendActionUnlockVideos();
        saveIAPPurchasedValues();
        sendActionRefreshBrowse();
    }

    /**
     * Broadcasts action_download with the item's type, id and status when a context exists. The
     * React emitter is notified even without a context.
     */
    public static void reloadDownloadFragment(int type, String itemId, String status) {
        if (LVATabUtilities.context != null) {
            Intent updateIntent = new Intent("action_download");
            updateIntent.putExtra("extra_download_type", type);
            updateIntent.putExtra("extra_download_item_id", itemId);
            updateIntent.putExtra("extra_download_status", status);
                LVATabUtilities.context.sendBroadcast(updateIntent);
        }
        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    public static void reloadDownloadFragment() {
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("action_download"));
        }
        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    /**
     * Same as reloadDownloadFragment, but for the audio download list and its
     * action_download_audio broadcast.
     */
    public static void reloadAudioFragment() {
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("action_download_audio"));
        }
        LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();
    }

    /**
     * Returns each downloaded video once per video id, in map iteration order. Two map keys
     * holding videos with the same id give one entry.
     */
    public static Video[] getDownloadedVideos() {
        Log.d("BRIDENO","getDownloadedVideos");
        ArrayList<Video> videosInternal = new ArrayList<>();
        for (Map.Entry<String, Video> entry : LVATabUtilities.vidAppVideos.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            Video presentVideo = entry.getValue();
            if (VideoHelper.getStatusDownload(presentVideo) == DownloadStatus.DOWNLOADED) {
                Boolean alreadyAdded = false;
                for (Video internalVideo : videosInternal) {
                    if (internalVideo.getVideoId().equals(presentVideo.getVideoId())) { alreadyAdded = true; }
                }
                if (alreadyAdded == false) {
                    videosInternal.add(presentVideo);
                }
            }
        }
        return videosInternal.toArray(new Video[0]);
    }

    /**
     * Pivotshare and VHX apps always count as loaded. Otherwise only the tab's first item in map
     * iteration order is checked. A tab or collection item, or an item whose child video is
     * already in the video map, means loaded. A missing tab or an empty item map means not loaded.
     */
    public static boolean vidAppVideosAreLoaded(String tabId) {
        if (LVATabUtilities.getDataSource().equals("Pivotshare") || LVATabUtilities.getDataSource().equals("VHX")) {
            return true;
        }

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // check first child item for videos (as this is a good indicator that the feed has been loaded)
        if (tab != null && tab.getTabItems() != null && !tab.getTabItems().isEmpty()){
            Map<String, TabItem> tabItem = tab.getTabItems();
            if(null != tabItem) {
                TabItem item = tabItem.entrySet().iterator().next().getValue();
                if (item.getType().equals("tab")
                        || item.getType().equals("collection")
                        || LVATabUtilities.vidAppVideos.get(item.getChildId()) != null) {
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only when the LockedUntilSignIn property is the string 1. A missing property, or one
     * that is not a String, throws inside the try and gives false.
     */
    public static Boolean tabIsLockedUntilSignIn(Tab tabBeingChecked) {
        try {
            if (((String) tabBeingChecked.getProperties().get("LockedUntilSignIn")).equals("1")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static Boolean userIsSignedIn() {
        return CheckoutApp.loggedIn();
    }

    /**
     * Each label getter returns the app's custom text when that property is non-empty, and the
     * localized built-in string otherwise.
     */
    public static String getVideoDetailsScreenAboutLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoAboutLabel")) ? LVATabUtilities.getAppProperty("CustomVideoAboutLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
    }

    public static String getVideoDetailsScreenResourcesLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoResourcesLabel")) ? LVATabUtilities.getAppProperty("CustomVideoResourcesLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
    }

    public static String getVideoDetailsScreenCommentsLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoCommentsLabel")) ? LVATabUtilities.getAppProperty("CustomVideoCommentsLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
    }

    public static String getVideoDetailsScreenUpNextLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoUpNextLabel")) ? LVATabUtilities.getAppProperty("CustomVideoUpNextLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
    }

    public static String getVideoDetailsScreenChaptersLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoChaptersLabel")) ? LVATabUtilities.getAppProperty("CustomVideoChaptersLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.chapters_label));
    }

    public static String getCollectionsScreenCollectionsLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections_label));
    }

    public static String getCollectionsScreenAboutLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionAboutLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionAboutLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
    }

    public static String getCollectionsScreenVideoLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionVideosLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionVideosLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
    }

    public static String getCollectionsScreenResourceLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionResourceLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionResourceLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
    }

    public static String getCollectionsScreenCommentsLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
    }


    public static String getCollectionsScreenUpNextLabel() {
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionUpNextLabel")) ? LVATabUtilities.getAppProperty("CustomCollectionUpNextLabel") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
    }

    /**
     * Returns a listener whose accept and decline handlers do nothing.
     */
    public static ListenerTermActions getListenerTermActions() {
        return new ListenerTermActions() {
            @Override
            public void onClickAccept(String info) {
            }

            @Override
            public void onClickDecline(String info) {
            }
        };
    }

    /**
     * Sends every purchased product's Google Play purchase through savePurchase under its SKU.
     * savePurchase skips products that have no purchase or no map entry for that SKU.
     */
    public static void fbfmCreateAccount() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getPurchased()) {
                Log.e("BRIDENO","Creating FBFM account for productId " + product.getProductIdWithPriceTierAppendedForSubscriptions());
                Log.e("BRIDENO","Creating FBFM account for " + product.getProductIdWithPriceTierAppendedForSubscriptions());
                savePurchase(product.getGooglePlayPurchase(), product.getSku());
                }
            }
        }


    /**
     * Unlike appOffersSubscriptionPurchases, this is recomputed on every call and stops at the
     * first subscription with ready-for-sale yes.
     */
    public static Boolean subscriptionBundlesOnOffer() {
        // Make sure there are available products to send for purchase
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pivotshare apps go through the video login flow; others open the sign-in-before-watching
     * screen.
     */
    public static void forceUseSignUpBeforeWatchVideo() {
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare"))
            showLoginScreenForVideo();
        else
            FullScreenNavigator.open(SignInBeforeWatchVideo.newInstanceBackToScreenWhenSuccessAPI(), "forceUseSignUpBeforeWatchVideo");
    }

    /**
     * Searches every video; the first in map iteration order whose source id matches wins. A null
     * source id or no match gives an empty string.
     */
    public static String getVideoIdFromSourceId(final String sourceId) {
        if (sourceId == null) {
            return "";
        }
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            if (sourceId.equals(video.getSourceId())) {
                return video.getVideoId();
            }
        }

        return "";
    }

    /**
     * On the UI thread, reloads React content in calendar tabs and in calendar pages nested in
     * sub-navigation tabs, then in the top full-screen fragment if it is a React one. Finding the
     * first nested calendar page returns from run at once. In that case later tabs and the
     * full-screen fragment are not reloaded.
     */
    public static void reloadReact() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In this case try to reload react
                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    Fragment fragment = TabLayoutNavigator.getFragments()[i];
                    if (fragment instanceof CalendarFragment) {
                        ((CalendarFragment) fragment).reloadReact();
                    }
                    if (fragment instanceof SubNavTab) {
                        SubNavViewPagerAdapter adapter = ((SubNavTab) fragment).getAdapter();
                        if (adapter != null) {
                            List<Fragment> lstFragment = adapter.getItemFragment();
                            for (Fragment fragmentChild : lstFragment) {
                                if (fragmentChild instanceof CalendarFragmentInsideNestScrollView) {
                                    ((CalendarFragmentInsideNestScrollView) fragmentChild).reloadReact();
                                    return;
                                }
                            }

                        }
                    }
                }
                LVAFragment fragment = FullScreenNavigator.getCurrentFragment();
                if (fragment != null && fragment.isReactFragment()) {
                    fragment.reloadReact();
                }
            }
        });
    }

    /**
     * Walks the fragments the same way as reloadReact, updating calendar events instead. Every
     * top-level calendar tab before the first nested calendar page is updated, and that page ends
     * the search.
     */
    public static void updateEventForCalendar() {
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    Fragment fragment = TabLayoutNavigator.getFragments()[i];
                    if (fragment instanceof CalendarFragment) {
                        ((CalendarFragment) fragment).updateEventForCalendar();
                    }
                    if (fragment instanceof SubNavTab) {
                        SubNavViewPagerAdapter adapter = ((SubNavTab) fragment).getAdapter();
                        if (adapter != null) {
                            List<Fragment> lstFragment = adapter.getItemFragment();
                            for (Fragment fragmentChild : lstFragment) {
                                if (fragmentChild instanceof CalendarFragmentInsideNestScrollView) {
                                    ((CalendarFragmentInsideNestScrollView) fragmentChild).updateEventForCalendar();
                                    return;
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the tab id of the first tab, in map iteration order, whose source id matches, or an
     * empty string.
     */
    public static String getTabIdFromSourceId(final String sourceId) {
        if (sourceId == null) {
            return "";
        }
        for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
            if (sourceId.equals(entry.getValue().getSourceId())) {
                return entry.getValue().getTabId();
            }
        }
        return "";
    }

    /**
     * Counts products with ready-for-sale yes, a trial code other than 0 and a reported trial
     * period. With at least one, the button shows the custom subscribe text if set, otherwise the
     * start-free-trial string. With none, it shows get started.
     */
    public static String getStartFreeTrialButtonText() {
        int trialCount = 0;
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Make sure there are available products to send for purchase
            if (product.getReadyForSale().equals("yes")
                    && !product.getSubscriptionTrial().equals("0")
                    && product.hasTrialPeriod()) {
                trialCount++;
            }
        }
        if (trialCount > 0) {
            String textButton = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText");
            if (!TextUtils.isEmpty(textButton)) {
                return LVATabUtilities.getLocalizedString(textButton);
            }
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.get_started));
    }

    /**
     * True for the first subscription with ready-for-sale yes that has a trial period.
     */
    public static boolean isHaveFreeProduct() {
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Make sure there are available products to send for purchase
            if (product.getReadyForSale().equals("yes")
                    && product.getProductType().equals("subscription")
                    && product.hasTrialPeriod()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When products are for sale, the item is stored and the purchase screen opens for its id.
     * Otherwise a video item goes to the video login path, and any other or missing type goes to
     * the collection path.
     */
    public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {
        if (Utilities.appHasProductsAvailableForSale()) {
            FullScreenPurchaseScreen.setItemToPurchase(itemToPurchase);
            FullScreenNavigator.open(OnBroadScreenWithoutBrowseButton.newInstance(itemToPurchase.getItemId()), "PurchaseScreenWithoutFadeIn");
        } else {
            if (itemToPurchase != null) {
                String type = itemToPurchase.getItemType();
                if (type != null) {
                    if (type.equals("video")) {
                        showLoginScreenForVideo();
                    } else {
                        showLoginScreenForCollection();
                    }
                } else {
                    showLoginScreenForCollection();
                }
            } else {
                showLoginScreenForCollection();
            }
        }
    }

    /**
     * A signed-in user is told the item cannot be bought in the app, with wording for a video or
     * for a product. A signed-out user gets the login screen.
     */
    private static void showLoginScreen(boolean isVideo) {
        if (Utilities.userIsSignedIn()) {
            if (isVideo) {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.dont_have_access_to_this_video)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
            } else {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.you_do_not_have_access_to_this_product)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
            }
        } else {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
        }
    }

    public static void showLoginScreenForVideo() {
        showLoginScreen(true);
    }

    public static void showLoginScreenForCollection() {
        showLoginScreen(false);
    }

    /**
     * Shows a short toast about the download limit; does nothing without a context.
     */
    public static void showMaximumDownloadMessage() {
        if (LVATabUtilities.context == null) {
            return;
        }
        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the source product ids of purchased products; equal ids collapse into one.
     */
    public static Set<String> getListProductIdIsPurchased(Map<String, Product> mapProduct) {
        Set<String> setIdProduct = new HashSet<>();
        for (Product product : mapProduct.values()) {
            if (product.getPurchased()) {
                setIdProduct.add(product.getSourceProductId());
            }
        }
        return setIdProduct;
    }

    /**
     * Stops and forgets every download in order. It cancels collection downloads, clears the
     * stored collection, video, root collection and resource records, and cancels video downloads.
     * It then deletes the downloads and mp3 folders in app file storage and reloads the download
     * screens. A folder that fails to delete is logged and the rest continue.
     */
    public static void deleteAllDownload() {
        CollectionDownloader.getInstance().cancelCurrentCollectionDownload();
        CollectionDownloader.getInstance().clearAllCollectionDownload();
        DownloadSharePreferences.getInstance().clearDataCollection();
        DownloadSharePreferences.getInstance().clearDataVideo();
        DownloadSharePreferences.getInstance().clearDataRootCollection();
        DownloadSharePreferences.getInstance().clearDataResource();
        VideoDownloader.getInstance().cancelAllCurrentDownloadVideo();
        File dirFolder = LVATabUtilities.context.getFilesDir();
        // listFiles can return null, so that is checked before iterating.
        if (dirFolder.exists() && dirFolder.isDirectory() && dirFolder.listFiles() != null) {
            for (File file : dirFolder.listFiles()) {
                if (file.getName().equals("downloads") || file.getName().equals("mp3")) {
                    // Delete job video and audio
                    try {
                        FileUtils.deleteDirectory(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        reloadDownloadFragment();
        reloadAudioFragment();
    }

    /**
     * Requests permanent focus on the music stream for the listener, which asks other audio
     * players to stop.
     */
    public static void requestAnotherAudioPause(AudioManager.OnAudioFocusChangeListener afChangeListener) {
        AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Gives up the focus that was requested with the same listener.
     */
    public static void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
        AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * Opens a collection's screen, ignoring unknown ids and taps within two seconds of the last
     * accepted one. The fragment opens full screen or in the tab stack, as it reports. If no
     * fragment is produced, a non-fatal issue with the id and template name is logged.
     */
    public static void openCollectionDetials(String collectionId, String templateName) {
        Tab tab = LVATabUtilities.vidAppTabs.get(collectionId);
        if (tab == null) {
            return;
        }
        if (Utilities.isClickableValid()) {
            LVAFragment mFrag;
            if (!tab.getTemplateId().equals("4")
                    && !tab.getTemplateId().equals("5")) {
                mFrag = TabHandler.getFragment(collectionId, null, templateName);
            } else {
                mFrag = TabHandler.getFragment(collectionId, null, templateName);
            }
            if (mFrag != null) {
                if (mFrag.shouldBeShowFullScreen()) {
                    // The tag joins the class name and collection id, so screens for different
                    // collections get different tags.
                    FullScreenNavigator.open(mFrag, mFrag.getClass().getName() + collectionId);
                } else {
                    TabLayoutNavigator.add(mFrag, mFrag.getClass().getName() + collectionId);
                }
            } else {
                IssueLoggingReport.logReportIssue(new NonFatalException(String.format("ItemId:%s,TemplateName:%s", collectionId, templateName)));
            }
        }
    }

    /**
     * The debounce is shared by all callers. With the last accepted tap at 10000 ms, a tap at
     * 11500 is refused and the stored time is unchanged; a tap at 12100 is accepted and stored.
     */
    public static boolean isClickableValid() {
        // Preventing multiple clicks, using threshold of 2 second
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        } else {
            mLastClickTime = currentClickTime;
            return true;
        }
    }

    /**
     * System bars are hidden only in landscape; in portrait nothing changes.
     */
    public static void hideSystemUI(Activity activity){
        if(activity == null){
            return;
        }

        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UISystemHelper.hideSystemUI(activity);
        }
    }
    public static void showSystemUI(Activity activity){
        if(activity == null){
            return;
        }

        UISystemHelper.showSystemUI(activity);
    }

    /**
     * A BitmapDrawable's own bitmap is returned. Any other drawable is drawn at its intrinsic
     * size, at least 1 px wide and high, as createBitmap throws for 0 or less.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints inside its bounds, so they are set to the whole canvas before drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new ARGB bitmap the size of the drawable. It holds the image, scaled down to make
     * room for the offset, over a blurred shadow in blurColor shifted by offsetX and offsetY. For
     * a 100 by 100 image with offsets 4 and 4, the image is fitted into 96 by 96 at the top left,
     * and its shadow copy is drawn at 4,4.
     */
    public static Bitmap addShadow(Drawable drawable, int blurColor, int blurRadius, float offsetX, float offsetY) {
        Bitmap sourceBitmap = drawableToBitmap(drawable);
        int originImageWidth = sourceBitmap.getWidth();
        int originImageHeight = sourceBitmap.getHeight();
        int shadowBoxWidth = originImageWidth;
        int shadowBoxHeight = originImageHeight;

        // Create new bitmap for draw
        Bitmap outputBitmap = Bitmap.createBitmap(shadowBoxWidth, shadowBoxHeight, Bitmap.Config.ALPHA_8);

        Matrix drawMatrix = new Matrix();
        drawMatrix.setRectToRect(new RectF(0, 0, originImageWidth, originImageHeight),
                new RectF(0, 0, shadowBoxWidth - offsetX, shadowBoxHeight - offsetY), Matrix.ScaleToFit.CENTER);

        Matrix m = new Matrix(drawMatrix);
        m.postTranslate(offsetX, offsetY);

        Canvas c = new Canvas(outputBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        /* Clear the shadow behind the original:
         * 1. Create shadow
         * 2. Create shadow with offset
         * 3. Subtract the shadow with offset from the shadow
         * 4. Draw the original image over it
         */
        c.drawBitmap(sourceBitmap, drawMatrix, p);
        // SRC_OUT keeps the shifted copy only where the first drawing is transparent and erases
        // the first drawing. What remains is the part of the shadow that sticks out from under the
        // image.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        c.drawBitmap(sourceBitmap, m, p);

        // The blur mask and colour apply when the alpha-only bitmap is drawn, turning its shape
        // into a soft shadow in blurColor.
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        p.reset();
        p.setAntiAlias(true);
        p.setColor(blurColor);
        p.setMaskFilter(blurFilter);
        p.setFilterBitmap(true);

        Bitmap resultBitmap = Bitmap.createBitmap(shadowBoxWidth, shadowBoxHeight, Bitmap.Config.ARGB_8888);
        c = new Canvas(resultBitmap);
        c.drawBitmap(outputBitmap, 0, 0, p);
        // The image is drawn last, unblurred and with the same matrix, so it sits on top of the
        // shadow.
        c.drawBitmap(sourceBitmap, drawMatrix, null);

        // Cleanup
        outputBitmap.recycle();

        // The source bitmap is not recycled, since for a BitmapDrawable it is the drawable's own
        // bitmap.
        return resultBitmap;
    }

    /**
     * Refreshes the watch list and favourites by broadcast, only when a context exists.
     */
    public static void sendActionRefreshBrowse() {
        if (LVATabUtilities.context == null) {
            return;
        }
        SendBroadcast.refreshWatchList();
        SendBroadcast.refreshFavourite();
    }
}
