package com.brideno.refactor.billing;

/**
 * Told when the product details query to Google Play has finished.
 */
public interface CompletedQuerySkuDetailCallback {
    void onCompletedQuerySkuDetail();
}
