/*
 * Wraps one entry of a tab's list, which points by type and childId at either a container or a
 * video. It resolves that pointer against the shared LVATabUtilities.vidAppTabs and vidAppVideos
 * maps to supply names, thumbnails, durations, item counts and purchase state. Types "tab" and
 * "collection" in any case are treated as containers, and most branches treat every other type as
 * a video. When a video is absent from the map, several methods fall back to this item's own
 * title, thumbnail or duration. compareTo orders entries by position.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.core.data.TabHelper;

import java.util.Map;

public class TabItem extends CoreTabItem {

    public TabItem() {

    }

    public TabItem(String type, String childId) {
        setType(type);
        setChildId(childId);
    }

    /**
     * A missing container yields "", while a missing video falls back to this item's own title.
     */
    public String getItemNameOrTitle() {
        if (getType().toLowerCase().matches("tab|collection")) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if (tab != null) {

                return tab.getName();
            } else {

                return "";
            }
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getTitle();
            } else {
                return getTitle();
            }
        }
    }

    public String getMediumThumbnail() {
        if (getType().toLowerCase().matches("tab|collection")) {
            // Container thumbnails come from TabHelper; a missing video falls back to this item's
            // own thumbnail path through Config.
            return TabHelper.getMediumThumbnail(LVATabUtilities.vidAppTabs.get(getChildId()));
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getMediumThumbnail();
            } else {
                return Config.getThumbnailURI(getUrlThumbnail());
            }
        }
    }

    /**
     * Same routing as getMediumThumbnail, but with a caller-chosen thumbnail type; a missing
     * container gives "".
     */
    public String getThumbnailURI(String thumbnailType) {
        if (getType().toLowerCase().matches("tab|collection")) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            return tab != null ? tab.getThumbnailURI(thumbnailType) : "";
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            if (video != null) {
                return video.getThumbnailURI(thumbnailType);
            } else {
                return Config.getThumbnailURI(getUrlThumbnail());
            }
        }
    }

    public String getVideoEntryTimeText() {
        //display duration text for videos and pdf files in tab list
        int total = getDurationSeconds();
        // Zero or negative durations show nothing.
        if (total <= 0) {
            return "";
        }
        //convert total seconds into h m s
        int h = total / 3600;
        total = total - (h * 3600);
        int m = total / 60;
        total = total - (m * 60);
        int s = total;

        if (h == 0) {
            return String.format("%02d", m) + ":" + String.format("%02d", s);
        } else {
            return String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
        }
    }


    /**
     * Videos get a minute label and containers get a child count. The pdf, audio and post cases
     * covered by isPdfFile return "" first.
     */
    public String getRunningTimeOrNumberOfItemsInSubTabs() {

        if (getType().equals("video")) {
            // pdf, audio and post items show no running time
            if (isPdfFile()) return "";
            //get time length
            int total = 0;
            Video video = LVATabUtilities.vidAppVideos.get(getChildId());
            String min = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
            String mins = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));

            if (video != null) {

                // An empty or unparseable duration on a known video gives "0 mins" directly; an
                // unknown video uses this item's own duration.
                if (!TextUtils.isEmpty(video.getDurationSeconds())) {
                    try {
                        total = Integer.parseInt(video.getDurationSeconds());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return "0 " + mins;
                    }
                } else {
                    return "0 " + mins;
                }
            } else {
                total = getDurationSeconds();
            }

            if (total > 0) {
                // One is added after integer division, so 59 s gives "1 min", 60 s gives "2 mins"
                // and 125 s gives "3 mins".
                int m = total / 60;
                m = m + 1;
                if (m == 1) return (m) + " " + min;
                return (m) + " " + mins;
            } else
                return "0 " + mins;

        } else {
            // number of videos in sub-tab
            Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
            if (tab != null && tab.getTabItems() != null) {

                // The label is chosen by the first test that holds: dataSource "VHX" uses item(s),
                // isItems uses collection(s), a pdf-like child uses item(s), and otherwise
                // TextResourceProvider supplies it. A count of 0 always gives "".
                int count = tab.getTabItems().size();
                if (tab.getDataSource().equals("VHX")) {
                    if (count > 1)
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
                    else if (count == 0) return "";
                    else
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
                } else if (tab.isItems()) {
                    if (count > 1)
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections));
                    else if (count == 0) return "";
                    else
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collection));
                } else if (containsPdfFile(getChildId())) {
                    if (count > 1)
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
                    else if (count == 0) return "";
                    else
                        return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
                } else {
                    // Sub-collections
                    if (count > 1)
                        return count + TextResourceProvider.getLabelCollectionVideos(true);
                    else if (count == 0) return "";
                    else
                        return count + TextResourceProvider.getLabelCollectionVideos(false);
                }
            } else return "";
        }

    }

    public Video getVideo() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        if (video != null) {

            // This writes into the shared Video object, so the last caller's tab id wins. For
            // example, tabId "VHXCollection12" sets "12".
            video.setTabId(getTabId().replace("VHXCollection", ""));
        }
        return video;

    }

    public Tab getTab() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
        if (tab != null) {
            return tab;
        } else {
            return null;
        }

    }

    public String getProductId() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());

        if (video == null) return "";

        return video.getProductId();
    }

    @Override
    public boolean isPurchased() {
       // Purchase state is decided by Utilities from this item's type and childId; nothing is
       // cached here.
       return Utilities.isItemPurchased(getType(), getChildId());
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(getType(), getChildId());
    }

    @Override
    public String getItemId() {
        return getChildId();
    }

    public boolean isPdfFile() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        // Also true for mp3, wav (case-insensitive) and "post" videos, which is why running time
        // is hidden for all of them.
        return (video != null && (video.isPdfFile() || video.getOriginalFilename().toLowerCase().endsWith(".mp3") || video.getType().equals("post") || video.getOriginalFilename().toLowerCase().endsWith(".wav")));
    }

    /**
     * Returns null when the target is missing from its map.
     */
    public IItem getItem() {
        if (getType().toLowerCase().matches("tab|collection")) {
            return getTab();
        } else {
            return getVideo();
        }
    }

    public boolean isPdfType() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        return (video != null && video.isPdfFile());
    }

    public boolean isPngType() {
        Video video = LVATabUtilities.vidAppVideos.get(getChildId());
        return (video != null && video.getOriginalFilename().toLowerCase().endsWith(".png"));
    }

    public boolean isWebViewCollection() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());

        // True only for containers whose tab uses the "About" or "Website" template
        // (case-sensitive).
        return (getType().toLowerCase().matches("tab|collection") && tab != null && (tab.getTemplateName().equals("About") || (tab.getTemplateName().equals("Website"))));
    }

    /**
     * Scans only the direct children of the given collection and reuses isPdfFile, so audio and
     * post children count too. A missing tab or null item map gives false.
     */
    public boolean containsPdfFile(String collectionId) {
        boolean displayPdfPageNumberInCollectionList = false;
        //look at children of collection (videos and tabs)
        if (LVATabUtilities.vidAppTabs.get(collectionId) != null && LVATabUtilities.vidAppTabs.get(collectionId).getTabItems() != null)
            for (Map.Entry<String, TabItem> tabItemEntry : LVATabUtilities.vidAppTabs.get(collectionId).getTabItems().entrySet()) {

                if (tabItemEntry.getValue().isPdfFile())
                    return true;

            }
        return displayPdfPageNumberInCollectionList;
    }

    //HELPER FUNCTIONS

    public boolean isCollection() {
        return getType().toLowerCase().matches("tab|collection");
    }

    public boolean isVideo() {
        return getType().equals("video");
    }

    @Override
    public int compareTo(TabItem obj) {
        // Orders ascending by position: positions 2 and 5 give -3, so 2 sorts first.
        return this.getPosition() - obj.getPosition();
    }
    
    public boolean isSectionHeader(){
        return getType().equalsIgnoreCase("sectionheader");
    }

    public boolean isOnlyDisplayPurchasedContent() {

        // Only the exact lowercase type "collection" qualifies here, unlike the container checks
        // elsewhere, which also accept "tab" in any case.
        if (getType().equals("collection")) {

            Tab tab = getTab();
            if (tab != null) {

                return (tab.isOnlyDisplayPurchasedContent());
            }
        }

        return false;
    }

    /**
     * Both pivot checks always return false.
     */
    public boolean isPivotShareCarousel() {
        return false;
    }

    public boolean isPivotShareFeatureCollection() {

        return false;
    }
}
