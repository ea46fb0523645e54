/*
 * Source-only int constants naming the states of the product-details query held by BillingHandler.
 */
package com.brideno.refactor.billing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuerySkuDetailStatus {
    int PENDING_QUERY_SKU_DETAIL = 0;
    int COMPLETED_QUERY_SKU_DETAIL = 1;
    int LOADING_QUERY_SKU_DETAIL = 2;
    int ERROR_QUERY_SKU_DETAIL = 3;
}
