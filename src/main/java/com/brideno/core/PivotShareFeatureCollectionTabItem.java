package com.brideno.core;

/**
 * The item of a Pivotshare home tab that shows the row of featured collections.
 */
public class PivotShareFeatureCollectionTabItem extends TabItem {
    @Override
    public boolean isPivotShareFeatureCollection() {
        return true;
    }
}
