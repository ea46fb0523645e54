/*
 * Chooses the adapter for a tab from its template name, a display-style string such as "Videos
 * (Small Thumbnails)". The two shorter overloads forward to the full one with is3DHorizontal set
 * to false; the second also passes no click handler. Each recognised name maps to one adapter
 * class, built with the same inflater, tab, width and handler. An unrecognised name yields the
 * generic CollectionOrVideoAdapter, which is built without the handler.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;

public class CollectionOrVideoAdapterFactory {
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(
            LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem, String tabTemplate) {
        // For callers that never need the adaptive horizontal mode.
        return getAdapter(inflater, tab, roundButtonWidth, setUpTabItem, tabTemplate, false);
    }

    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(
            LayoutInflater inflater, Tab tab, int roundButtonWidth, String tabTemplate) {
        // No handler is given, so adapters created through this overload receive null for it.
        return getAdapter(inflater, tab, roundButtonWidth, null, tabTemplate, false);
    }

    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(
            LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem, String templateName, boolean is3DHorizontal) {
        // A switch on a String compares with equals, so names must match exactly, including case,
        // spacing and punctuation. A null name throws a NullPointerException here.
        switch (templateName) {
            case "Videos (Large Thumbnail Carousel)":
                return new CarouselAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnail Carousel - Title Below)":
                return new CarouselTitleBelowAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnails Transparent Label)":
                return new VideoLargeThumbnailTransparentLabelAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Small Thumbnails)":
                return new VideoSmallThumbnailsAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Collection Details Small Thumbnail)":
                return new VideoCollectionDetailsSmallThumbnail(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnails With Button), No Title":
                return new VideoLargeThumbnailsWithButtonNoTitleAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnails Top Title)":
                return new VideosLargeThumbnailsTopTitleAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnails No Button)":
                return new VideosLargeThumbnailsNoButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Large Thumbnails With Button)":
                return new VideosLargeThumbnailsWithButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Collection Details Large Thumbnail No Button)":
                return new DetailsLargeThumbnailNoButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Collection Details Large Thumbnail With Button)":
                return new DetailsLargeThumbnailWithButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Tile View - Title Below)":
                return new TileWithTitleBelowAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Tile View)":
                return new VideosTileViewAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Landscape Tile View - Title Below)":
                return new VideosLandscapeTileTitleBelowViewAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Landscape Tile View)":
                return new VideosLandscapeTileViewAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            case "Videos (Collection Details Horizontal Scroll)":
                // A tab that holds videos but is not an items tab gets the collection-details
                // large-thumbnail adapter even though the template asks for horizontal scroll, and
                // is3DHorizontal is then ignored.
                if (tab.isContainVideo() && !tab.isItems()) {
                    return new DetailsLargeThumbnailNoButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
                }
                VideosCollectionDetailsHorizontalScrollAdapter detailsHorizontalScrollAdapter = new VideosCollectionDetailsHorizontalScrollAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
                // The flag matters only for the two horizontal-scroll templates; every other
                // branch drops it.
                detailsHorizontalScrollAdapter.setAdaptive(is3DHorizontal);
                return detailsHorizontalScrollAdapter;
            case "Videos (Horizontal Scroll)":
                if (tab.isContainVideo() && !tab.isItems()) {
                    return new DetailsLargeThumbnailNoButtonAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
                }
                VideosHorizontalScrollAdapter horizontalScrollAdapter = new VideosHorizontalScrollAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
                horizontalScrollAdapter.setAdaptive(is3DHorizontal);
                return horizontalScrollAdapter;
        }
        // Reached for any unlisted name. The handler passed in is not used for this fallback.
        return new CollectionOrVideoAdapter(inflater, tab, roundButtonWidth);
    }
}
