/*
 * Fetches the customer's external purchases and turns the JSON reply into an
 * ExternalPurchaseResponse. parseData first gathers optional watched-video records, then marks
 * each local product matching a returned source product id as purchased externally with its
 * purchase date, showing the subscription button once if a subscription is among them. getUrl
 * builds the customer query from app id, customer id, data source and email, and getHeaders adds
 * JSON content headers and the API key to the defaults. A parse failure is logged and whatever was
 * gathered up to that point is returned.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalPurchaseRequest extends GettingObjectResponseUseCase<ExternalPurchaseResponse> {

    @Override
    protected ExternalPurchaseResponse parseData(JSONObject obj) {
        // Stays null when Watched is absent or empty, so getWatchedVideos can return null rather
        // than an empty list.
        List<WatchedResponse> list = null;
        List<Product> vidAppProducts = new ArrayList<>();
        try {
            JSONArray arr = obj.optJSONArray("Watched");
            if (arr != null) {
                int count = arr.length();
                if (count > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = arr.optJSONObject(i);
                        if (item != null) {
                            String id = item.optString("ItemId");
                            String parentId = item.optString("ItemParentId");
                            String datetime = item.optString("Datetime");
                            String date = item.optString("Date");
                            // Entries without an ItemId are dropped; the other fields may be empty
                            // strings, since optString returns "" for missing keys.
                            if (!TextUtils.isEmpty(id)) {
                                list.add(new WatchedResponse(id, parentId, datetime, date));
                            }
                        }
                    }
                }
            }


            // Unlike Watched, Products is required: if it is missing, getJSONArray throws and the
            // catch below returns the watched records with an empty product list.
            JSONArray jsonArray = obj.getJSONArray("Products");
            boolean isShowingSubscriptionBtn = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reset for each entry so a product without PurchaseDate gets "" instead of the
                // previous entry's date.
                String purchaseDate = "";
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    purchaseDate = item.getString("PurchaseDate");
                } catch (JSONException e) {
                    // some products back-end not return this key.
                }
                List<Product> myProducts = Utilities.getProductFromSourceId(jsonArray.getJSONObject(i).getString("SourceProductId"));
                if (myProducts.size() > 0) {
                    for (Product j : myProducts) {
                        if (j != null) {
                            j.setPurchasedExternal(true);
                            j.setPurchaseDate(purchaseDate);
                            vidAppProducts.add(j);

                            // This is to check and show Subscription Button
                            if (!isShowingSubscriptionBtn && j.isSubscription()) {
                                if (Utilities.appOffersSubscriptionPurchases()) {
                                    LVATabUtilities.mainActivity.showSubscriptionBtn();
                                    // Setting the flag limits showSubscriptionBtn to at most one
                                    // call per parse, however many subscription products match.
                                    isShowingSubscriptionBtn = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Because the catch covers the whole parse, products added before a failing entry are
            // still returned along with any watched records.
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(ex);
        }

        return new ExternalPurchaseResponse(vidAppProducts, list);
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> params = RequestUseCase.getDefaultHeaders();
        params.put("content-type", "application/json");
        params.put("accept", "application/json");
        params.put("x-api-key", getApiKey());
        return params;
    }

    @Override
    protected String getApiKey() {
        return IntegrationVidApp.apiKey;
    }

    @Override
    protected String getNameCacheKey() {
        return "ExternalPurchase";
    }

    @Override
    protected String getTag() {
        return "ExternalPurchase";
    }

    @Override
    protected int getTimeOutRequest() {
        return 30000;
    }

    @Override
    public String getUrl() {
        String apiCallUrl = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/customers?" +
                "SourceCustomerId=" + Utilities.getExternalCustomerID() +
                "&DataSource=" + LVATabUtilities.getDataSource() +
                "&Email=" + Utilities.getCustomerEmail();

        // Check condition PivotShare
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            // For one specific data source, the access token and a fixed Android platform value
            // are added to the query before the custom URL parameters.
            String accessToken = SharedPreferences.getAccessToken();
            String platformUrl = apiCallUrl + "&AccessToken=" + accessToken + "&platform=" + "Android";

            return GetPropertiesApp.appendAllCustomUrl(platformUrl);
        }

        return GetPropertiesApp.appendAllCustomUrl(apiCallUrl);
    }
}
