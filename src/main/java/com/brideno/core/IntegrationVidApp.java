/*
 * Runs the app's load from the app server as a chain of asynchronous calls: basic info first, then
 * app properties merged over the local settings, then products, videos and tabs requested side by
 * side. Each content call is guarded by its own use-case field, which stays non-null while a
 * request runs and is cleared on completion. Each success sets one bit in the loaded mask, and
 * markLoaded calls showApp once the required bits are in; showApp hands over to
 * MainActivity.setupDataApp once per instance. A failure before that point shows one retry dialog,
 * which requests only what is still missing. Separate calls fetch the signed-in customer's outside
 * purchases and mark the matching products.
 */
package com.brideno.core;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.ProductResponse;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.CompletedApiHandler;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.updateVersion.RequireUpdateVersionFragment;
import com.brideno.refactor.usecase.base.VolleyResponseCallback;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.refactor.usecase.request.CheckAndUpdateExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.ExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.GettingBasicInformationUseCase;
import com.brideno.refactor.usecase.request.GettingProductDataUseCase;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;
import com.brideno.refactor.usecase.request.ReLoadAllAPIs;
import com.brideno.refactor.usecase.request.V1GettingAppProductDataUseCase;
import com.brideno.refactor.usecase.request.V1GettingAppTabDataUseCase;
import com.brideno.refactor.usecase.request.V1GettingAppVideoDataUseCase;
import com.brideno.refactor.usecase.request.V2GettingAppProductDataUseCase;
import com.brideno.refactor.usecase.request.V2GettingAppTabDataUseCase;
import com.brideno.refactor.usecase.request.V2GettingAppVideoDataUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the app's data from the app server: basic info and app properties, then products,
 * videos and tabs. When the first load is complete, MainActivity.setupDataApp() shows the app;
 * later loads (return from background, deep links) refresh the data through ReLoadAllAPIs.
 */
public class IntegrationVidApp {
    /**
     * Filled by configApiInstallerGooglePlayOrNot and empty until then, so request URLs built
     * earlier have no host.
     */
    public static String apiBaseURL = "";
    public static String appBaseURL = "";
    public static String apiKey = "";
    public static String appKey = "";

    /**
     * Bit flags that are OR-ed into loaded. LOADED_ALL is 1|2|4, so products, videos and tabs all
     * done gives loaded & 7 == 7.
     */
    private static final int LOADED_PRODUCTS = 1, LOADED_VIDEOS = 2, LOADED_TABS = 4, LOADED_ALL = 7;

    /**
     * Mask of the parts loaded so far. Nothing here clears it, so a part stays marked once it has
     * loaded.
     */
    private int loaded;
    /**
     * Set by loadContent. It decides whether markLoaded also waits for products.
     */
    private boolean waitForProducts;
    /**
     * Stops getAppProperties from starting a second chain while one runs. It is cleared in the
     * properties step's onComplete.
     */
    private boolean loadingProperties;
    /**
     * Set when showApp hands over to MainActivity. After that, a new property load reloads through
     * ReLoadAllAPIs, and load errors no longer show a dialog.
     */
    private boolean didSetupDataApp;
    /**
     * True while the retry dialog is open, so failures of several concurrent calls show only one
     * dialog.
     */
    private boolean errorShown;
    /**
     * Created on the first reload and reused for every later one.
     */
    private ReLoadAllAPIs reLoadAllAPIs;
    /**
     * Non-null while a products request runs; getProductData returns early meanwhile, and
     * onComplete sets it back to null.
     */
    private GettingProductDataUseCase productDataUseCase;
    private GettingVideoDataUseCase videoDataUseCase;
    private GettingTabDataUseCase tabDataUseCase;
    private ExternalPurchaseRequest externalPurchaseRequest;

    /**
     * Base URLs and keys of the app server, from the raw settings file properties_app
     * (AppBaseURL, ApiBaseURL, AppKey, ApiKey). The same settings serve Google Play installs and
     * side-loaded ones.
     */
    public static void configApiInstallerGooglePlayOrNot(Context context) {
        // A missing file gives an empty map, so each value below becomes "" through valueOf.
        Map<String, String> settings = LVATabUtilities.readPropertiesFile("properties_app");
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // unknown installer
        }
        // The installer name is only logged; both install routes read the same four keys.
        Log.d("BRIDENO", "Installed by " + installer);
        appBaseURL = valueOf(settings.get("AppBaseURL"));
        apiBaseURL = valueOf(settings.get("ApiBaseURL"));
        appKey = valueOf(settings.get("AppKey"));
        apiKey = valueOf(settings.get("ApiKey"));
    }

    /**
     * Turns a missing setting into "", so the static URLs and keys are never null.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Applies the loaded app properties (colour scheme). False when there are none yet.
     */
    public boolean setupApp() {
        // Null or empty properties mean that neither the server nor the local file gave anything,
        // and onPropertiesLoaded treats this as a load error.
        if (LVATabUtilities.appProperties == null || LVATabUtilities.appProperties.isEmpty()) {
            return false;
        }
        GetPropertiesApp.init();
        return true;
    }

    /**
     * Basic info, then app properties, then the content. The local settings stay under the
     * server's properties.
     */
    public void getAppProperties() {
        // A call made while a chain runs is dropped, not queued; the running chain still ends in
        // onPropertiesLoaded.
        if (loadingProperties) {
            return;
        }
        loadingProperties = true;
        final GettingBasicInformationUseCase basicInformation = new GettingBasicInformationUseCase();
        basicInformation.execute(new VolleyResponseCallback<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> info) {
                // A null answer keeps the previous basic info. Clearing dataSource makes
                // getDataSource pick up the new info's DataSource at once.
                if (info != null) {
                    LVATabUtilities.appBasicInfo = info;
                    LVATabUtilities.dataSource = "";
                    LVATabUtilities.getDataSource();
                }
                // onNext and onError both go on to the properties step, so a failed basic info
                // request does not stop the load.
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("BRIDENO", "basic info: " + throwable);
                onComplete();
            }

            @Override
            public void onComplete() {
                basicInformation.dispose();
                loadProperties();
            }
        }, basicInformation.getUrl());
    }

    private void loadProperties() {
        // The same use case type, but with the properties URL, cache key and tag given in
        // GettingAppPropertiesUseCase.
        final GettingBasicInformationUseCase properties = new GettingAppPropertiesUseCase();
        properties.execute(new VolleyResponseCallback<Map<String, String>>() {
            private boolean done;

            @Override
            public void onNext(Map<String, String> result) {
                if (result != null) {
                    // Server values overwrite local ones with the same key, and local keys the
                    // server lacks are kept. Example: local AppId=12, DataSource=DAP and server
                    // DataSource=Pivotshare give AppId=12, DataSource=Pivotshare.
                    Map<String, String> merged = new HashMap<>(LVATabUtilities.readPropertiesFile("properties_app"));
                    merged.putAll(result);
                    // setAppProperties also takes the new appId and works out dataSource again
                    // from these values.
                    LVATabUtilities.setAppProperties(merged);
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("BRIDENO", "app properties: " + throwable);
                onComplete();
            }

            @Override
            public void onComplete() {
                // Only the first onComplete of this request goes on, so onPropertiesLoaded runs
                // once for each request.
                if (done) {
                    return;
                }
                done = true;
                properties.dispose();
                // Cleared before onPropertiesLoaded, so a retry from the error dialog can start a
                // new chain.
                loadingProperties = false;
                onPropertiesLoaded();
            }
        }, properties.getUrl());
    }

    private void onPropertiesLoaded() {
        // With no properties at all the load stops here and the retry dialog is offered.
        if (!setupApp()) {
            showLoadError();
            return;
        }
        // Once the app has been shown, a fresh property load refreshes the data instead of
        // repeating the first-load path.
        if (didSetupDataApp) {
            reloadAPIs();
            return;
        }
        // Read before any content request, so texts such as the retry dialog's already use the
        // overrides.
        LVATabUtilities.readLocalizedStringsFile();
        // Pivotshare apps start their content through setUpPivotshare, which calls loadContent on
        // MainActivity's IntegrationVidApp. Nothing is loaded when mainActivity is not set.
        if (LVATabUtilities.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE)) {
            IntegrationPivotshare.setUpPivotshare();
            return;
        }
        // IntegrationDAP.init only logs for DAP apps; every source other than Pivotshare continues
        // to loadContent.
        IntegrationDAP.init();
        loadContent();
    }

    /** Products, videos and tabs of the first load; each marks itself loaded. */
    void loadContent() {
        // Marks this as the first load, so markLoaded waits for products as well.
        waitForProducts = true;
        // Reset before the requests, because the video and tab answers each append their preview
        // items.
        LVATabUtilities.previewItems = new ArrayList<>();
        // The three requests run concurrently. The order of their answers does not matter, because
        // each one sets its own bit.
        getProductData();
        getVideoData();
        getTabData();
    }

    public void reloadAPIs() {
        if (reLoadAllAPIs == null) {
            reLoadAllAPIs = new ReLoadAllAPIs();
        }
        reLoadAllAPIs.reloadAPIs();
    }

    private void getProductData() {
        if (productDataUseCase != null) {
            return;
        }
        // The content API version picks the V1 or V2 request; both deliver the same map type to
        // the callback.
        productDataUseCase = ConditionUsingFeature.isV1AppContentApi()
                ? new V1GettingAppProductDataUseCase() : new V2GettingAppProductDataUseCase();
        productDataUseCase.execute(new VolleyResponseCallback<Map<String, Product>>() {
            @Override
            public void onNext(Map<String, Product> products) {
                // Products are stored before markLoaded, so they exist when showApp runs. Outside
                // purchases are fetched only after this, because onExternalPurchase marks these
                // stored products.
                if (products != null) {
                    BillingHandler.getInstance().setVidAppProducts(products);
                    CompletedApiHandler.completedGettingProductData();
                    markLoaded(LOADED_PRODUCTS);
                    BillingHandler.getInstance().startConnect();
                    getExternalPurchases();
                } else {
                    // A null answer counts as a failure, the same as onError.
                    showLoadError();
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                showLoadError();
                onComplete();
            }

            @Override
            public void onComplete() {
                // Setting the field to null lets the next getProductData, for example from the
                // retry button, start a new request.
                if (productDataUseCase != null) {
                    productDataUseCase.dispose();
                    productDataUseCase = null;
                }
            }
        }, productDataUseCase.getUrl());
    }

    public void getVideoData() {
        if (videoDataUseCase != null) {
            return;
        }
        videoDataUseCase = ConditionUsingFeature.isV1AppContentApi()
                ? new V1GettingAppVideoDataUseCase() : new V2GettingAppVideoDataUseCase();
        videoDataUseCase.execute(new VolleyResponseCallback<GettingVideoData>() {
            @Override
            public void onNext(GettingVideoData data) {
                if (data != null) {
                    // Replaces the whole video map, so videos missing from this answer are gone
                    // afterwards.
                    LVATabUtilities.vidAppVideos = data.getVidAppVideos();
                    addPreviewItems(data.getPreviewItems());
                    if (LVATabUtilities.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE)) {
                        // collectMedia reads vidAppVideos, so it has to run after the assignment
                        // above.
                        IntegrationPivotshare.collectMedia();
                    }
                    CompletedApiHandler.completedGettingVideosData();
                    markLoaded(LOADED_VIDEOS);
                } else {
                    showLoadError();
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                showLoadError();
                onComplete();
            }

            @Override
            public void onComplete() {
                if (videoDataUseCase != null) {
                    videoDataUseCase.dispose();
                    videoDataUseCase = null;
                }
            }
        }, videoDataUseCase.getUrl());
    }

    public void getTabData() {
        if (tabDataUseCase != null) {
            return;
        }
        tabDataUseCase = ConditionUsingFeature.isV1AppContentApi()
                ? new V1GettingAppTabDataUseCase() : new V2GettingAppTabDataUseCase();
        tabDataUseCase.execute(new VolleyResponseCallback<GettingTabData>() {
            @Override
            public void onNext(GettingTabData data) {
                if (data != null) {
                    // Replaces the whole tab map, as the video answer does for videos.
                    LVATabUtilities.vidAppTabs = data.getVidAppTabs();
                    addPreviewItems(data.getPreviewItems());
                    markLoaded(LOADED_TABS);
                } else {
                    showLoadError();
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                showLoadError();
                onComplete();
            }

            @Override
            public void onComplete() {
                if (tabDataUseCase != null) {
                    tabDataUseCase.dispose();
                    tabDataUseCase = null;
                }
            }
        }, tabDataUseCase.getUrl());
    }

    /**
     * Appends the items as given, so an id sent by both the video and tab answers appears twice.
     */
    private static void addPreviewItems(ArrayList<String> items) {
        if (items == null) {
            return;
        }
        // Makes a new list if the shared one was set to null, so addAll cannot fail.
        if (LVATabUtilities.previewItems == null) {
            LVATabUtilities.previewItems = new ArrayList<>();
        }
        LVATabUtilities.previewItems.addAll(items);
    }

    /**
     * The first load waits for products, videos and tabs; the restore path (MainActivity) loads
     * only videos and tabs, so the app is shown once those two are in.
     */
    private void markLoaded(int part) {
        // Example: on the restore path waitForProducts is false and required is 2|4 = 6, so loaded
        // 6 or 7 shows the app, while products alone (1) do not. On the first load required is 7.
        loaded |= part;
        int required = waitForProducts ? LOADED_ALL : (LOADED_VIDEOS | LOADED_TABS);
        if ((loaded & required) == required) {
            showApp();
        }
    }

    void showApp() {
        // Runs at most once per instance and needs MainActivity. Without MainActivity the call
        // returns and didSetupDataApp stays false.
        if (didSetupDataApp || LVATabUtilities.mainActivity == null) {
            return;
        }
        didSetupDataApp = true;
        LVATabUtilities.mainActivity.setupDataApp();
        // Opens the forced-update screen over the app, after setupDataApp, when the running
        // version is below the server's minimum.
        if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumRequiredAppVersion()) {
            FullScreenNavigator.open(RequireUpdateVersionFragment.newInstance(), "RequireUpdateVersion");
        }
    }

    private void showLoadError() {
        // Shows one dialog at a time, none once the app is shown, and none when the activity is
        // missing or finishing.
        if (errorShown || didSetupDataApp || LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.isFinishing()) {
            return;
        }
        errorShown = true;
        // Not cancelable, so the retry button is the only way out.
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(R.string.connection_timed_out))
                .setMessage(LVATabUtilities.getLocalizedString(R.string.check_connection_and_try_again))
                .setCancelable(false)
                .setPositiveButton(LVATabUtilities.getLocalizedString(R.string.pls_try_again), (dialog, which) -> {
                    // Cleared on retry, so a new failure can show the dialog again.
                    errorShown = false;
                    // Without usable properties the whole chain starts again. Otherwise only parts
                    // whose bit is still 0 are requested; for example, loaded 2 (videos only)
                    // requests products and tabs again.
                    if (LVATabUtilities.appProperties == null || !setupApp()) {
                        getAppProperties();
                    } else {
                        if ((loaded & LOADED_PRODUCTS) == 0) {
                            getProductData();
                        }
                        if ((loaded & LOADED_VIDEOS) == 0) {
                            getVideoData();
                        }
                        if ((loaded & LOADED_TABS) == 0) {
                            getTabData();
                        }
                    }
                })
                .show();
    }

    // ---------------------------------------------------------------- customer purchases

    public void getExternalPurchases() {
        // A signed-out user has no outside purchases to fetch.
        if (!Utilities.userIsSignedIn()) {
            return;
        }
        runExternalPurchaseRequest(new ExternalPurchaseRequest());
    }

    /** Like getExternalPurchases, but acts only when the customer's purchases changed. */
    public void getExternalPurchasesToCheckNewPurchase() {
        if (!Utilities.userIsSignedIn()) {
            return;
        }
        runExternalPurchaseRequest(new CheckAndUpdateExternalPurchaseRequest());
    }

    private void runExternalPurchaseRequest(final ExternalPurchaseRequest request) {
        // Only one purchase request runs at a time. A second call while one runs is dropped,
        // whichever variant it is.
        if (externalPurchaseRequest != null) {
            return;
        }
        externalPurchaseRequest = request;
        request.execute(new VolleyResponseCallback<ExternalPurchaseResponse>() {
            @Override
            public void onNext(ExternalPurchaseResponse response) {
                // The check variant answers with an empty response when nothing changed.
                if (response != null && !(request instanceof CheckAndUpdateExternalPurchaseRequest && response.isEmpty())) {
                    onExternalPurchase(response.getProducts(), response.getWatchedVideos());
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                onComplete();
            }

            @Override
            public void onComplete() {
                // Frees the slot so the next getExternalPurchases call can run.
                if (externalPurchaseRequest != null) {
                    externalPurchaseRequest.dispose();
                    externalPurchaseRequest = null;
                }
            }
        }, request.getUrl());
    }

    /**
     * The customer's products bought outside the app: they count as purchased, all other
     * products no longer do by this route. The watched list is kept for the calendar and RN.
     */
    public static void onExternalPurchase(List<Product> products, List<WatchedResponse> watchedResponses) {
        // Every known product is set: true if it is in the list, false otherwise, so a null list
        // clears the flag on all of them. contains relies on Product.equals.
        Map<String, Product> allProducts = BillingHandler.getInstance().getVidAppProducts();
        if (allProducts != null) {
            for (Product product : allProducts.values()) {
                product.setPurchasedExternal(products != null && products.contains(product));
            }
        }
        // A null watched list leaves the stored list and the React Native side untouched.
        if (watchedResponses != null) {
            com.brideno.helper.DataProvider.getProvider().setWatchedVideos(watchedResponses);
            LVARNEventEmitter.getInstance().sendWatchedListChanged();
        }
        // Runs after the flags change, so the refreshed purchase state includes them.
        Utilities.updatePurchasedValuesAndRefresh();
    }

    /** The app's products that the login answer lists as bought, marked as purchased outside. */
    public static List<Product> updateExternalPurchase(LoginResponse loginResponse) {
        // The result is always a list. It is empty when the answer or its product list is missing.
        List<Product> result = new ArrayList<>();
        if (loginResponse == null || loginResponse.getProducts() == null) {
            return result;
        }
        for (ProductResponse productResponse : loginResponse.getProducts()) {
            // Entries without a source product id are skipped.
            if (productResponse == null || productResponse.getSourceProductId() == null) {
                continue;
            }
            // One source id may match several app products; each match is marked, given the
            // purchase date and added to the result.
            for (Product product : Utilities.getProductFromSourceId(productResponse.getSourceProductId())) {
                product.setPurchasedExternal(true);
                product.setPurchaseDate(productResponse.getPurchaseDate());
                result.add(product);
            }
        }
        return result;
    }

    /** The app's properties: a list of key/value objects like the basic info. */
    private static class GettingAppPropertiesUseCase extends GettingBasicInformationUseCase {
        /**
         * Uses a key of its own, separate from the basic info's cache key.
         */
        @Override
        protected String getNameCacheKey() {
            return "properties";
        }

        @Override
        protected String getTag() {
            return "properties";
        }

        @Override
        public String getUrl() {
            // Built at call time from appBaseURL and getAppId, so both must be set before the
            // request runs.
            return IntegrationVidApp.appBaseURL + "/api2_get_appproperties.php?appId=" + LVATabUtilities.getAppId();
        }
    }
}
