package com.brideno.refactor.billing.data;

/**
 * A product that can be offered through Google Play Billing.
 */
public interface IProduct {
    boolean isReadyForSale();

    String getSku();

    String getSkuType();
}
