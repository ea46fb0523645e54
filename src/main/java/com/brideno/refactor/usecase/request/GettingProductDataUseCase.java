/*
 * Parses the product catalogue JSON array into a map of Product objects, each carrying its items
 * keyed by child id. Android-specific fields take precedence over the generic ones, one app id
 * gets a suffix on every product and item id, and the locally stored purchase flag is read from
 * shared preferences for each product. The class is abstract, so it is used through a subclass; a
 * JSON error anywhere discards the whole result and returns null.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.ProductItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.utilities.IssueLoggingReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class GettingProductDataUseCase extends GettingArrayResponseUseCase<Map<String, Product>> {

    @Override
    protected String getNameCacheKey() {
        return "Products";
    }

    @Override
    protected String getTag() {
        return "Products";
    }

    @Override
    protected Map<String, Product> parseData(JSONArray obj) {
        try {
            Map<String, Product> result = new HashMap<>();
            for (int i = 0; i < obj.length(); i++) {
                Product product = new Product();
                String readyForSale = obj.getJSONObject(i).getString("ReadyForSaleAndroid");
                // The Android value wins unless it is empty or the literal text "null", in which
                // case the generic ReadyForSale key is used; ProductIdAndroid below follows the
                // same rule.
                if (TextUtils.isEmpty(readyForSale) || readyForSale.equals("null")) {
                    readyForSale = obj.getJSONObject(i).getString("ReadyForSale");
                }
                String productId = obj.getJSONObject(i).getString("ProductIdAndroid");
                if (TextUtils.isEmpty(productId) || productId.equals("null")) {
                    productId = obj.getJSONObject(i).getString("ProductId");
                }
                // For one specific app id every product id gets ".1" appended, so "abc" becomes
                // "abc.1"; the item ids below get the same suffix so they stay consistent with it.
                if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                    productId = productId + ".1";
                }
                product.setProductId(productId);
                product.setReferenceName(obj.getJSONObject(i).getString("ReferenceName"));
                product.setProductType(obj.getJSONObject(i).getString("ProductType"));
                product.setReadyForSale(readyForSale);
                product.setPriceTier(obj.getJSONObject(i).getString("PriceTier"));
                product.setPriceUSD(obj.getJSONObject(i).getString("PriceUSD"));
                // These optString fields fall back to empty when missing, while the getString
                // fields around them are required and abort the whole parse if absent.
                product.setFinalDisplayName(obj.getJSONObject(i).optString("FinalDisplayName"));
                product.setSubscriptionGroup(obj.getJSONObject(i).optString("SubscriptionGroup"));

                try {
                    // The price is parsed again as a number, and above 400 the product is marked
                    // not ready for sale, overriding the value set earlier, so 499.99 becomes
                    // "no". If PriceUSD is not numeric the exception is only printed and
                    // readyForSale keeps its earlier value.
                    product.setPriceFloatUSD(obj.getJSONObject(i).getDouble("PriceUSD"));

                    if (product.getPriceFloatUSD() > 400)
                        product.setReadyForSale("no");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                product.setDisplayName(obj.getJSONObject(i).getString("DisplayName"));
                product.setDescription(obj.getJSONObject(i).getString("Description"));
                product.setRentalDays(obj.getJSONObject(i).getString("RentalDays"));
                product.setSubscriptionDuration(obj.getJSONObject(i).getString("SubscriptionDuration"));
                product.setSubscriptionTrial(obj.getJSONObject(i).getString("SubscriptionTrial"));
                product.setIsIndividualPurchase(obj.getJSONObject(i).getString("IsIndividualPurchase"));

                product.setDataSource(obj.getJSONObject(i).getString("DataSource"));
                product.setSourceProductId(obj.getJSONObject(i).getString("SourceProductId"));

                product.setSubscriptionDisplay(obj.getJSONObject(i).getString("SubscriptionDisplay"));
                product.setTrialDisplay(obj.getJSONObject(i).getString("TrialDisplay"));
                // Check purchase
                product.setPurchased(LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getBoolean("StoredPurchasedValue" + product.getProductId(), false));

                Log.e("BRIDENO", "ProductId - " + obj.getJSONObject(i).getString("ProductId"));
                Log.e("BRIDENO", "PriceUSD - " + obj.getJSONObject(i).getString("PriceUSD"));
                Log.e("BRIDENO", "SubscriptionTrial - " + obj.getJSONObject(i).getString("SubscriptionTrial"));

                // Items is required for every product; a missing key throws and aborts the whole
                // parse.
                JSONArray jsonArray = obj.getJSONObject(i).getJSONArray("Items");
                Map<String, ProductItem> items = new HashMap<>();
                // Items are keyed by ChildId, so two items with the same child id leave only the
                // later one.
                for (int j = 0; j < jsonArray.length(); j++) {
                    ProductItem item = new ProductItem();
                    if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                        item.setProductId(jsonArray.getJSONObject(j).getString("ProductId") + ".1");
                    } else {
                        item.setProductId(jsonArray.getJSONObject(j).getString("ProductId"));
                    }
                    item.setChildId(jsonArray.getJSONObject(j).getString("ChildId"));
                    item.setType(jsonArray.getJSONObject(j).getString("Type"));
                    // Add productItem into list productItems
                    items.put(item.getChildId(), item);
                }
                // Set list items into product
                product.setProductItems(items);
                // Add product into list products
                result.put(product.getSku(), product);
            }
            // The returned map is keyed by each product's getSku() value, so products sharing a
            // value keep only the last one parsed.
            return result;
        } catch (JSONException ex) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(ex);
        }
        return null;
    }
}
