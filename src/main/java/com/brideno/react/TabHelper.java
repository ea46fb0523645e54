/*
 * Maps a tab's template name to the React Native fragment that renders it, building each fragment
 * through its newInstance factory with the tab's id. A style name passed by the caller takes
 * priority over the tab's own template name. Two horizontal-scroll styles switch to the
 * feature-image large-thumbnail screen when the tab holds a video but no items. A null tab and an
 * unknown name both give null, so callers must handle that result.
 */
package com.brideno.react;

import android.text.TextUtils;

import com.brideno.core.LVAFragment;
import com.brideno.core.Tab;
import com.brideno.react.collection.FeatureImageHorizontalScrollRNScreen;
import com.brideno.react.collection.FeatureImageLargeThumbnailButtonRNScreen;
import com.brideno.react.collection.FeatureImageLargeThumbnailNoButtonRNScreen;
import com.brideno.react.collection.FeatureImageSmallThumbnailRNScreen;
import com.brideno.react.collection.HorizontalScrollRNScreen;
import com.brideno.react.collection.LandscapeTileRNScreen;
import com.brideno.react.collection.LargeThumbnailCarouselRNScreen;
import com.brideno.react.collection.LargeThumbnailNoButtonRNScreen;
import com.brideno.react.collection.LargeThumbnailTitleAboveRNScreen;
import com.brideno.react.collection.LargeThumbnailTransparentLabelRNScreen;
import com.brideno.react.collection.LargeThumbnailWithButtonNoTitleRNScreen;
import com.brideno.react.collection.LargeThumbnailWithButtonRNScreen;
import com.brideno.react.collection.ModularContentRNScreen;
import com.brideno.react.collection.SmallThumbnailRNScreen;
import com.brideno.react.collection.SubNavContentRNScreen;
import com.brideno.react.collection.TileViewRNScreen;
import com.brideno.react.collection.TileViewTitleBelowRNScreen;

/**
 * Stateless holder of the template-to-screen lookup; its only method is static.
 */
public class TabHelper {

    /**
     * Get the LVA fragment according to the template name of the tab.
     *
     * @param tab the tab whose data holds the information.
     * @param styleName template name to use instead of the tab's own; when empty, the tab's template name is used.
     */
    public static LVAFragment getSupportedRNScreen(Tab tab, String styleName) {
        // A null tab gives null, the same result an unrecognised template gives.
        if (tab == null) {
            return null;
        }

        // Example: with styleName null or "" and a tab whose template is "Website", RNWebTab is
        // chosen; a non-empty styleName such as "Videos (Tile View)" wins even when the tab says
        // "Website".
        if (TextUtils.isEmpty(styleName)) {
            styleName = tab.getTemplateName();
        }
        String tabId = tab.getTabId();

        // Matching is exact and case-sensitive on the full label, so any change of spacing or
        // punctuation in a name falls through to the default.
        switch (styleName) {
            case "Videos (Large Thumbnails Top Title)":
                return LargeThumbnailTitleAboveRNScreen.newInstance(tabId);
            case "Videos (Large Thumbnails No Button)":
                return LargeThumbnailNoButtonRNScreen.newInstance(tabId);
            case "Videos (Horizontal Scroll)":
                // A tab that contains a video and is not made of items gets the feature-image
                // large thumbnail screen; every other tab gets the horizontal list.
                if (tab.isContainVideo() && !tab.isItems()) {
                    return FeatureImageLargeThumbnailNoButtonRNScreen.newInstance(tabId);
                }
                return HorizontalScrollRNScreen.newInstance(tabId);
            case "Videos (Collection Details Horizontal Scroll)":
                // Same video-without-items override as the plain horizontal-scroll style.
                if (tab.isContainVideo() && !tab.isItems()) {
                    return FeatureImageLargeThumbnailNoButtonRNScreen.newInstance(tabId);
                }
                return FeatureImageHorizontalScrollRNScreen.newInstance(tab.getTabId());
            case "Videos (Collection Details Large Thumbnail No Button)":
                return FeatureImageLargeThumbnailNoButtonRNScreen.newInstance(tabId);
            case "Videos (Small Thumbnails)":
                return SmallThumbnailRNScreen.newInstance(tabId);
            case "Videos (Modular)":
                return ModularContentRNScreen.newInstance(tabId);
            case "Videos (Large Thumbnails With Button)":
                return LargeThumbnailWithButtonRNScreen.newInstance(tabId);
            case "Videos (Large Thumbnails With Button), No Title":
                return LargeThumbnailWithButtonNoTitleRNScreen.newInstance(tabId);
            case "Videos (Large Thumbnails Transparent Label)":
                return LargeThumbnailTransparentLabelRNScreen.newInstance(tabId);
            case "Videos (Landscape Tile View)":
                return LandscapeTileRNScreen.newInstance(tabId);
            case "Videos (Collection Details Large Thumbnail With Button)":
                return FeatureImageLargeThumbnailButtonRNScreen.newInstance(tabId);
            case "Videos (Collection Details Small Thumbnail)":
                return FeatureImageSmallThumbnailRNScreen.newInstance(tabId);
            case "Videos (Large Thumbnail Carousel)":
                return LargeThumbnailCarouselRNScreen.newInstance(tab.getTabId());
            case "Website":
                return RNWebTab.newInstance(tabId);
            case "Videos (Tile View - Title Below)":
                return TileViewTitleBelowRNScreen.newInstance(tabId);
            case "Videos (Tile View)":
                return TileViewRNScreen.newInstance(tabId);
            case "Sub Nav View" :
                return SubNavContentRNScreen.newInstance(tabId);

            // Names with no case here return null; a new style needs its own case.
            default:
                return null;
        }
    }

}
