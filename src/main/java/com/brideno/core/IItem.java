package com.brideno.core;

/**
 * What a video and a collection (tab) have in common as items of the catalogue.
 */
public interface IItem {
    String getItemId();

    String getType();

    String getDataSource();

    String getSourceId();

    String getTitle();

    String getThumbnailURI(String size);

    boolean isPurchased();

    boolean hasComments();

    boolean canWriteComments();

    boolean shouldShowMoreOptions();

    boolean isLockScreen();
}
