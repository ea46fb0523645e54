package com.brideno.core;

/**
 * The item of a Pivotshare home tab that shows the carousel of featured media.
 */
public class PivotShareCarouserTabItem extends TabItem {
    @Override
    public boolean isPivotShareCarousel() {
        return true;
    }
}
