package com.brideno.refactor.search;

/**
 * An item that SearchHelper can match: tabs (collections) and videos.
 */
public interface ISearchItem {

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getTag();

    /**
     * Length in seconds, -1 when unknown.
     */
    int getDuration();

    boolean isCollection();

    boolean isMainTab();

    boolean isSectionHeader();

    boolean isAccessibleInApp();

    boolean isPublished();

    boolean isPurchased();
}
