/*
 * Decides whether the server's external purchase list differs from what the billing layer already
 * marks as purchased, and only then runs the parent's full parse. It gathers the server's source
 * product ids that map to a local product, compares that set with the locally purchased ids, and
 * returns an empty response when they match.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.utilities.IssueLoggingReport;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAndUpdateExternalPurchaseRequest extends ExternalPurchaseRequest {
    @Override
    protected int getTimeOutRequest() {
        return 30000;
    }

    @Override
    protected ExternalPurchaseResponse parseData(JSONObject jsonObject) {
        Set<String> sourceIdsPurchasedProducts = Utilities.getListProductIdIsPurchased(BillingHandler.getInstance().getVidAppProducts());
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("Products");
            // Only ids with at least one matching local product are kept, so server entries
            // unknown to this app cannot by themselves trigger an update.
            Set<String> sourceIds = new HashSet<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String sourceProductId = item.getString("SourceProductId");
                List<Product> products = Utilities.getProductFromSourceId(sourceProductId);
                if (products.size() > 0) {
                    for (Product product : products) {
                        sourceIds.add(sourceProductId);
                    }
                }
            }
            // Equal sizes plus containsAll means the two sets are equal; for example local {a, b}
            // against server {a} differs in size, so the full parse runs.
            if (sourceIdsPurchasedProducts.size() != sourceIds.size() || !sourceIdsPurchasedProducts.containsAll(sourceIds)) {
                Log.e("BRIDENO", "the user has updated purchasing");
                return super.parseData(jsonObject);
            }
            Log.e("BRIDENO", "the user has not updated purchasing - ");
            // An empty product list with null watched videos makes isEmpty true, which signals
            // that nothing changed.
            return new ExternalPurchaseResponse(Collections.emptyList(), null);
        } catch (JSONException e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
        }
        Log.e("BRIDENO", "CheckAndUpdateExternalPurchaseRequest: failed");
        return new ExternalPurchaseResponse(Collections.emptyList(), null);
    }
}
