package com.brideno.core.details_video.views;

/**
 * A description view that shows a short part when collapsed and everything when expanded.
 */
public interface IExpandableView {
    void expand();

    void collapse();

    boolean isExpanded();
}
