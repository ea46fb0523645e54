/*
 * Contract for an item whose purchase state can be asked, keyed by its item id.
 */
package com.brideno.core;

public interface IItemPurchase {
    boolean isPurchased();

    boolean isPurchasable();

    String getItemId();
}
