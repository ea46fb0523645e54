package com.brideno.react;

/**
 * The filter search as a sub-nav page: the same "Search" component and props as FilterTab,
 * built by FilterTab.newInstanceInsideNestedScrollView.
 */
public class FilterFragmentInsideNestedScrollView extends FilterTab {
}
