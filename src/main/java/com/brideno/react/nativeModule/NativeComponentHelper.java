/*
 * Turns core model objects (videos, tabs, tab items, resources, chapters, files, audio download
 * items) into React Native WritableMaps for JavaScript. Ids are resolved through the static maps
 * LVATabUtilities.vidAppVideos and vidAppTabs, and a video id that misses is tried again as a
 * source id. Private builders form layers: getDataVideo and getDataTab give flat field maps,
 * getRawVideoType and getRawTab add child arrays, and getVideoType and getTab nest a second,
 * separately built copy under "raw". Wherever the same data appears twice, the map is rebuilt
 * rather than reused, because a native map is consumed once it is put into another.
 */
package com.brideno.react.nativeModule;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DataProvider;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;

import java.util.List;
import java.util.Map;

public class NativeComponentHelper {
    /**
     * Each key becomes an array of its strings in list order, and a null or empty list still gives
     * an empty array under its key. For example {"a":["x","y"],"b":null} becomes {a:["x","y"],
     * b:[]}, and a null input gives an empty map.
     */
    public static WritableMap parseRNData(Map<String, List<String>> rnData) {
        WritableMap writableMap = new WritableNativeMap();
        if (rnData != null) {
            for (String key : rnData.keySet()) {
                WritableArray itemList = new WritableNativeArray();
                List<String> data = rnData.get(key);
                if (data != null && !data.isEmpty()) {
                    for (String item : data) {
                        itemList.pushString(item);
                    }
                }
                writableMap.putArray(key, itemList);
            }
        }
        return writableMap;
    }

    /**
     * Returns null for an id that matches neither a video id nor a source id, because
     * getDataVideo(Video) returns null for a null video.
     */
    public static WritableMap getBasicDataVideo(String videoId) {
        Video video = getVideoFrom(videoId);
        return getDataVideo(video);
    }

    /**
     * Gives only the flat video fields, with no Resources, Chapters, Files or "raw" entries.
     */
    public static WritableMap getBasicDataVideo(Video video) {
        return getDataVideo(video);
    }

    /**
     * A null tab gives an empty map. Otherwise the result is the flat tab fields plus Items and
     * Properties, where each item is either the TabItem's own fields or, with isReturnChildren,
     * the child resolved to its flat video or tab map.
     */
    public static WritableMap getBasicDataTab(
            Tab matchedCollection, boolean isReturnChildren) {
        WritableMap vidItem;
        if (matchedCollection != null) {
            vidItem = getDataTab(matchedCollection);
            WritableArray items = new WritableNativeArray();
            List<TabItem> tabItemList = matchedCollection.getRNItemList();
            if (tabItemList != null && tabItemList.size() > 0) {
                for (TabItem tabItem : tabItemList) {
                    // Built for every child, but pushed only when isReturnChildren is false.
                    WritableMap item = getDataTabItem(tabItem);
                    if (isReturnChildren) {
                        // A child whose type is null would throw here, so every TabItem must carry
                        // a type.
                        if (tabItem.getType().equals("video")) {
                            items.pushMap(
                                    getDataVideo(getVideoFrom(tabItem.getChildId())));
                        } else {
                            // When the child id is not found, getDataTab receives null and pushes
                            // an empty map.
                            items.pushMap(getDataTab(LVATabUtilities.vidAppTabs.get(tabItem.getChildId())));
                        }
                    } else {
                        items.pushMap(item);
                    }
                }
            }

            vidItem.putArray("Items", items);
            WritableMap prop = new WritableNativeMap();
            // Set before the tab properties are copied, so a property named CanFavourite replaces
            // this value.
            prop.putBoolean("CanFavourite", matchedCollection.canFavorite());
            Map<String, String> properties = matchedCollection.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    prop.putString(key, properties.get(key));
                }
            }
            vidItem.putMap("Properties", prop);
        } else {
            vidItem = new WritableNativeMap();
        }

        return vidItem;
    }

    /**
     * The result holds Resources, Chapters and Files, plus an identical copy under "raw"; a null
     * video gives an empty map with an empty "raw".
     */
    public static WritableMap getVideo(Video video) {
        return getVideoType(video);
    }

    /**
     * Unlike the Video overload, this returns null when the id resolves to no video.
     */
    public static WritableMap getVideo(String videoId) {
        return getVideoType(videoId);
    }

    /**
     * tabItem must be non-null, because getDataVideo returns null for null and there would be no
     * map to put "raw" into.
     */
    public static WritableMap getVideo(TabItem tabItem) {
        WritableMap vObj = getDataVideo(tabItem);
        // Built a second time rather than reusing vObj, since a map put into another map is
        // consumed.
        vObj.putMap("raw", getDataVideo(tabItem));
        return vObj;
    }

    // Looks up by video id first, then falls back to treating the id as a source id
    private static Video getVideoFrom(String id) {
        // For example, an id missing from vidAppVideos is converted with getVideoIdFromSourceId
        // and looked up again, and null is returned if that also misses.
        Video matchedVideo = LVATabUtilities.vidAppVideos.get(id);
        if (matchedVideo == null) {
            matchedVideo = LVATabUtilities.vidAppVideos
                    .get(Utilities.getVideoIdFromSourceId(id));
        }
        return matchedVideo;
    }

    private static WritableMap getVideoType(Video matchedVideo) {
        // The copy under "raw" has the same child arrays but no "raw" entry of its own, because it
        // is built before being nested.
        WritableMap rec = getRawVideoType(matchedVideo);
        rec.putMap("raw", getRawVideoType(matchedVideo));
        return rec;
    }


    /**
     * Fills the same keys as the Video version so JavaScript sees one shape. Fields a TabItem does
     * not hold (SourceId, Description, StreamURL, PublisherId and others) are set to empty
     * strings.
     */
    public static WritableMap getDataVideo(TabItem matchedVideo) {
        if (matchedVideo != null) {
            WritableMap rec = new WritableNativeMap();
            rec.putString("ItemId", matchedVideo.getChildId());
            rec.putString("VideoId", matchedVideo.getChildId());
            rec.putString("Title", matchedVideo.getTitle());
            rec.putString("ThumbnailURL",
                    matchedVideo.getThumbnailURI("medium"));
            WritableMap thumbnails = new WritableNativeMap();
            thumbnails.putString("medium", matchedVideo.getMediumThumbnail());
            rec.putMap("Thumbnails", thumbnails);
            rec.putString("SourceId","");
            rec.putString("Duration", matchedVideo.getVideoEntryTimeText());
            rec.putString("DataSource", matchedVideo.getDataSource());
            rec.putString("ItemType", "video");
            rec.putString("InstructionalVideoId", "");
            rec.putString("Description","");
            // The TabItem's duration is an int and is sent as text, so 125 becomes "125".
            rec.putString("DurationSeconds",
                    String.valueOf((matchedVideo.getDurationSeconds())));
            rec.putString("StreamURL", "");
            rec.putString("MediaType", "mp4");
            rec.putString("TabId", "");
            rec.putString("TabName", "");
            rec.putString("AppId", LVATabUtilities.getAppId());
            rec.putString("PublisherId", "");
            rec.putString("Type",matchedVideo.getType());
            rec.putString("ProductId",matchedVideo.getProductId());
            rec.putString("Published","");
            boolean isPurchased = matchedVideo.isPurchased();
            // For videos, IsLocked is always the opposite of IsPurchased, unlike tabs, where
            // locking depends on sign-in.
            rec.putBoolean("IsLocked", !isPurchased);
            rec.putBoolean("IsPurchased", isPurchased);
            rec.putString("AccessibleInApp","");
            // The set lookup uses the item's tab id, not its child id.
            rec.putBoolean("IsComing", DataProvider.getProvider().isSetContainItemId(matchedVideo.getTabId()));
            rec.putString("PreviewVideoId", "");

            return rec;
        } else {
            return null;
        }
    }

    /**
     * Reads every field from the Video. Published is sent as "Published" or the empty string, and
     * AccessibleInApp as "1" or "0".
     */
    private static WritableMap getDataVideo(
            Video matchedVideo) {
        if (matchedVideo != null) {
            WritableMap rec = new WritableNativeMap();
            rec.putString("ItemId", matchedVideo.getVideoId());
            rec.putString("VideoId", matchedVideo.getVideoId());
            rec.putString("Title", matchedVideo.getTitle());
            rec.putString("ThumbnailURL",
                    matchedVideo.getThumbnailURI("medium"));
            WritableMap thumbnails = new WritableNativeMap();
            thumbnails.putString("medium", matchedVideo.getMediumThumbnail());
            rec.putMap("Thumbnails", thumbnails);
            rec.putString("SourceId",matchedVideo.getSourceId());
            rec.putString("Duration", matchedVideo.getVideoEntryTimeText());
            rec.putString("DataSource", matchedVideo.getDataSource());
            rec.putString("ItemType", "video");
            rec.putString("InstructionalVideoId", matchedVideo.getInstructionalVideoId());
            rec.putString("Description", matchedVideo.getDescription());
            rec.putString("DurationSeconds", matchedVideo.getDurationSeconds());
            rec.putString("StreamURL", matchedVideo.getHlsFileUrl());
            rec.putString("MediaType", "mp4");
            rec.putString("TabId", "");
            rec.putString("TabName", "");
            rec.putString("AppId", LVATabUtilities.getAppId());
            rec.putString("PublisherId", matchedVideo.getPublisherId());
            rec.putString("Type",matchedVideo.getType());
            rec.putString("ProductId",matchedVideo.getProductId());
            rec.putString("Published",matchedVideo.isPublished() ? "Published" : "");
            boolean isPurchased = matchedVideo.isPurchased();
            rec.putBoolean("IsLocked", !isPurchased);
            rec.putBoolean("IsPurchased", isPurchased);
            // The value is sent as the string "1" or "0", not as a boolean, matching the tab maps.
            rec.putString("AccessibleInApp", matchedVideo.isAccessibleInApp() ? "1" : "0");
            rec.putBoolean("IsComing", DataProvider.getProvider().isSetContainItemId(matchedVideo.getTabId()));
            rec.putString("PreviewVideoId", matchedVideo.getPreviewVideoId());

            return rec;
        } else {
            return null;
        }
    }

    /**
     * The arrays Resources, Chapters and Files are always present, even when empty, while
     * Properties appears only for a live-stream date. A null video gives an empty map, never null.
     */
    private static WritableMap getRawVideoType(
            Video matchedVideo) {
        WritableMap rec = getDataVideo(matchedVideo);
        if (rec != null) {
            WritableArray resources = new WritableNativeArray();
            if (matchedVideo.getResourcesWithoutZipType() != null
                    && matchedVideo.getResourcesWithoutZipType().size() > 0) {
                for (Resource resource : matchedVideo
                        .getResourcesWithoutZipType()) {
                    WritableMap resourceInfo = getResource(
                            resource);
                    resources.pushMap(resourceInfo);
                }
            }
            rec.putArray("Resources", resources);
            WritableArray chapters = new WritableNativeArray();
            if (matchedVideo.getChapterList() != null
                    && matchedVideo.getChapterList().size() > 0) {
                for (Chapter chapter : matchedVideo.getChapterList()) {
                    WritableMap chapterInfo = getChapter(
                            chapter);
                    chapters.pushMap(chapterInfo);
                }
            }
            rec.putArray("Chapters", chapters);
            WritableArray files = new WritableNativeArray();
            if (matchedVideo.getFiles() != null
                    && matchedVideo.getFiles().size() > 0) {
                // Files come from the values of a map, so their order is that map's iteration
                // order, not a position field.
                for (File f : matchedVideo.getFiles().values()) {
                    WritableMap fileInfo = getFile(
                            f);
                    files.pushMap(fileInfo);
                }
            }
            rec.putArray("Files", files);

            // TextUtils.isEmpty treats null and the empty string alike, so neither adds a
            // Properties entry.
            if (!TextUtils.isEmpty(
                    matchedVideo.getDateTimeLiveStream())) {
                WritableMap properties = new WritableNativeMap();
                properties.putString("LiveEventStartDate",
                        matchedVideo.getDateTimeLiveStream());
                rec.putMap("Properties", properties);
            }
        }
        // Reached only for a null video, so that getVideoType can always nest the result under
        // "raw".
        if (rec == null) {
            rec = new WritableNativeMap();
        }
        return rec;
    }
    /**
     * Chooses by runtime type: a Tab goes to getTab, a Video to the full video map, and anything
     * else, including null, gives null.
     */
    public static WritableMap getItem(
            IItem item, boolean isGetAllRawData) {
        if (item instanceof Tab) {
            return getTab((Tab) item, isGetAllRawData);
        }
        if (item instanceof Video) {
            return getVideoType((Video) item);
        }
        return null;
    }

    public static WritableMap getItem(
            IItem item) {
        // With false, a tab's children carry only their TabItem fields, not resolved videos or
        // tabs.
        return getItem(item, false);
    }

    /**
     * Uses the same two-step lookup as getVideoFrom, but stops with null before any map is built
     * when both lookups fail.
     */
    private static WritableMap getVideoType(String videoId) {
        Video matchedVideo = LVATabUtilities.vidAppVideos.get(videoId);
        if (matchedVideo == null) {
            matchedVideo = LVATabUtilities.vidAppVideos.get(
                    Utilities.getVideoIdFromSourceId(videoId));
        }
        if (matchedVideo == null) {
            return null;
        }
        return getVideoType(matchedVideo);
    }

    /**
     * Collects a tab's resources, properties and DripDays. A null tab still gives an empty
     * Resources array and an empty Properties map, but no DripDays key.
     */
    public static WritableMap getResource(Tab tab) {
        WritableMap obj = new WritableNativeMap();
        WritableArray resources = new WritableNativeArray();
        if (tab != null) {
            List<Resource> list = tab.getResources();
            if (list != null && !list.isEmpty()) {
                for (Resource resource : list) {
                    resources.pushMap(getResource(resource));
                }
            }
        }
        WritableMap prop = new WritableNativeMap();
        if (tab != null) {
            Map<String, String> properties = tab.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    prop.putString(key, properties.get(key));
                }
            }
            obj.putInt("DripDays", tab.getDripDays());
        }
        obj.putArray("Resources", resources);
        obj.putMap("Properties", prop);
        return obj;
    }

    public static WritableMap getResource(
            GettingAllAudioDownloadItemUseCase.AudioTabItem audioTabItem) {
        if (audioTabItem != null) {
            // getVideo(String) returns null for an unknown id, in which case an empty map is used.
            // The video's Title and ItemType are then replaced with the audio values.
            WritableMap rec = getVideo(audioTabItem.getChildId());
            if (rec == null) {
                rec = new WritableNativeMap();
            }
            // Audio fields are added after the video fields, so Title and ItemType override the
            // video's values and ItemType becomes "audio".
            rec.putString("MediaUrl",audioTabItem.getUrlPlay());
            rec.putString("Title", audioTabItem.getTitle());
            rec.putString("ItemType", "audio");
            rec.putString("ResourceId", audioTabItem.getIdResourced());
            return rec;
        } else {
            return new WritableNativeMap();
        }
    }

    /**
     * A null resource gives an empty map rather than null, so it can always be pushed into an
     * array.
     */
    public static WritableMap getResource(
            Resource resource) {
        WritableMap r = new WritableNativeMap();
        if (resource != null) {
            r.putString("Type", resource.getType());
            r.putString("Title", resource.getTitle());
            r.putString("Url", resource.getFullUrl());
            r.putString("ResourceId", resource.getResourceId());
            r.putString("ParentId", resource.getParentId());
            r.putString("ParentType", resource.getParentType());
        }
        return r;
    }

    /**
     * Reads the AppId from LVATabUtilities, not from the chapter.
     */
    public static WritableMap getChapter(
            Chapter resource) {
        WritableMap r = new WritableNativeMap();
        if (resource != null) {
            r.putString("ChapterId", resource.getChapterId());
            r.putString("AppId", LVATabUtilities.getAppId());
            r.putString("VideoId", resource.getVideoId());
            r.putString("Title", resource.getTitle());
        }
        return r;
    }

    /**
     * A null file gives an empty map; Size is passed through as the string the File returns.
     */
    public static WritableMap getFile(File resource) {
        WritableMap f = new WritableNativeMap();
        if (resource != null) {
            f.putString("VideoFileId", resource.getVideoFileId());
            f.putString("LanguageCode", resource.getLanguageCode());
            f.putString("LanguageDisplayName", resource.getLanguageDisplayName());
            f.putString("VideoId", resource.getVideoId());
            f.putString("Type", resource.getType());
            f.putString("URL", resource.getUrl());
            f.putString("Size", resource.getSize());
        }
        return f;
    }

    /**
     * Builds the raw tab twice, once as the returned map and once for the nested "raw" entry. Only
     * the outer map gets Resources and AppId. A null tab still gives Resources [], "raw" {} and
     * AppId.
     */
    public static WritableMap getTab(
            Tab matchedCollection, boolean isGetAllRawData) {

        WritableMap vidItem;
        WritableMap dataVidR = getRawTab(matchedCollection, isGetAllRawData);
        vidItem = getRawTab(matchedCollection, isGetAllRawData);
        WritableArray resources = new WritableNativeArray();
        if (matchedCollection != null) {
            List<Resource> list = matchedCollection.getResources();
            if (list != null && !list.isEmpty()) {
                for (Resource resource : list) {
                    resources.pushMap(getResource(resource));
                }
            }
        }
        vidItem.putArray("Resources", resources);
        vidItem.putMap("raw", dataVidR);
        vidItem.putString("AppId", LVATabUtilities.getAppId());
        return vidItem;
    }

    /**
     * With isGetAllRawData, a video child becomes its full video map and a tab child becomes
     * getTab(child, false), so resolution goes only one level down. For example, tab A holding tab
     * B holding video V lists B fully, but B's items show only V's TabItem fields.
     */
    private static WritableMap getRawTab(Tab matchedCollection, boolean isGetAllRawData) {
        WritableMap vidItem = new WritableNativeMap();
        if (matchedCollection != null) {
            WritableArray items = new WritableNativeArray();
            List<TabItem> tabItemList = matchedCollection.getRNItemList();
            if (tabItemList != null && tabItemList.size() > 0) {
                for (TabItem tabItem : tabItemList) {
                    WritableMap item = getDataTabItem(tabItem);
                    // Each item carries its own fields twice: at the top level and under
                    // "rawData".
                    item.putMap("rawData", getDataTabItem(tabItem));
                    if (isGetAllRawData) {
                        if (tabItem.getType().equals("video")) {
                            // getVideo returns null when the child id matches neither a video id
                            // nor a source id; such children then get an empty map.
                            WritableMap  info = getVideo(tabItem.getChildId());
                            if (info == null) {
                                info = new WritableNativeMap();
                            }
                            // The TabItem map, with its "rawData" copy, is nested under "Raw",
                            // beside the resolved video fields.
                            info.putMap("Raw",item);
                            items.pushMap(info);
                        } else {
                            // A child id missing from vidAppTabs leads to getTab(null, false),
                            // which still returns a map, so "Raw" can be put into it.
                            WritableMap  info = (getTab(LVATabUtilities.vidAppTabs.get(tabItem.getChildId()),false));
                            info.putMap("Raw",item);
                            items.pushMap(info);
                        }
                    } else {
                        items.pushMap(item);
                    }
                }
            }

            // Replaces the empty map made at the start, so that empty map is returned only for a
            // null tab; Items must be built first so they can be attached here.
            vidItem = getDataTab(matchedCollection);
            vidItem.putArray("Items", items);
            WritableMap prop = new WritableNativeMap();
            // Tab properties are copied after this and can replace CanFavourite if they use the
            // same key.
            prop.putBoolean("CanFavourite", matchedCollection.canFavorite());
            Map<String, String> properties = matchedCollection.getProperties();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    prop.putString(key, properties.get(key));
                }
            }
            vidItem.putMap("Properties", prop);
        }
        return vidItem;
    }

    /**
     * Position is sent as a string, and RestTime takes its value from getTime. A null item gives
     * an empty map.
     */
    private static WritableMap getDataTabItem(
            TabItem matchedTabItem) {
        WritableMap item = new WritableNativeMap();
        if (matchedTabItem != null) {
            item.putString("ChildId", matchedTabItem.getChildId());
            item.putString("Position", String.valueOf(matchedTabItem.getPosition()));
            item.putString("DataSource", matchedTabItem.getDataSource());
            item.putInt("PreExerciseCountInDuration", matchedTabItem.getPreExerciseCountInDuration());
            item.putInt("AlottedDuration", matchedTabItem.getAlottedDuration());
            item.putInt("RestTime", matchedTabItem.getTime());
            item.putInt("IsAlternate", matchedTabItem.getIsAlternate());
            item.putInt("RepNumber", matchedTabItem.getRepNumber());
            item.putString("Category", matchedTabItem.getCategory());
            item.putString("SubType", matchedTabItem.getSubType());
            item.putString("Type", matchedTabItem.getType());
            item.putString("AppId", LVATabUtilities.getAppId());

            item.putString("Title", matchedTabItem.getTitle());
            item.putString("UrlThumbnail", matchedTabItem.getUrlThumbnail());
            item.putInt("DurationSeconds", matchedTabItem.getDurationSeconds());

        }
        return item;
    }

    /**
     * The tab type is copied to ItemType, TabType and Type, and IsMainTab and AccessibleInApp
     * become "1" or "0". A null tab gives an empty map.
     */
    private static WritableMap getDataTab(
            Tab matchedCollection) {
        WritableMap vidItem = new WritableNativeMap();
        if (matchedCollection != null) {
            vidItem.putString("TabId", matchedCollection.getTabId());
            vidItem.putString("IsMainTab", matchedCollection.getIsMainTab() ? "1" : "0");
            vidItem.putString("Subtitle", matchedCollection.getSubtitle());
            vidItem.putString("ThumbnailSource", matchedCollection.getThumbnailSource());
            vidItem.putString("TemplateId", matchedCollection.getTemplateId());
            vidItem.putString("TemplateName", matchedCollection.getTemplateName());
            vidItem.putString("ItemId", matchedCollection.getTabId());
            vidItem.putString("Tag", matchedCollection.getTag());

            vidItem.putString("ItemType", matchedCollection.getType());
            vidItem.putString("TabType", matchedCollection.getType());
            vidItem.putString("Type", matchedCollection.getType());
            vidItem.putString("AccessibleInApp", matchedCollection.isAccessibleInApp() ? "1" : "0");
            vidItem.putString("Title", matchedCollection.getName());
            vidItem.putString("Description", matchedCollection.getDescription());
            vidItem.putString("ThumbnailURL",
                    matchedCollection.getThumbnailURI("medium"));
            WritableMap thumbnails = new WritableNativeMap();
            thumbnails.putString("medium",
                    matchedCollection.getMediumThumbnail());
            vidItem.putMap("Thumbnails", thumbnails);
            vidItem.putString("DataSource",
                    matchedCollection.getDataSource());

            // True only when the tab is locked until sign-in and the user is not logged in. A
            // sign-in-locked tab reads true while logged out and false once logged in, and an
            // unlocked tab always reads false.
            vidItem.putBoolean("IsLocked",
                    (!matchedCollection.isLockedUntilSignInTab() || CheckoutApp
                            .loggedIn()) ? false : true);
            vidItem.putBoolean("IsPurchased",
                    matchedCollection.isPurchased());

            vidItem.putString("SourceId",
                    matchedCollection.getSourceId());
            vidItem.putString("Icon", matchedCollection.getIcon());
            // The lowercase "name" key holds the fixed text "collection", while "Name" holds the
            // tab's actual name.
            vidItem.putString("name", "collection");
            vidItem.putString("Name", matchedCollection.getName());
            vidItem.putString("AppId", LVATabUtilities.getAppId());
            vidItem.putString("AppId", LVATabUtilities.getAppId());

            // True when DataProvider's set contains this tab's id.
            vidItem.putBoolean("IsComing", DataProvider.getProvider().isSetContainItemId(matchedCollection.getTabId()));

            vidItem.putString("PreviewVideoId", matchedCollection.getPreviewVideoId());

        }
        return vidItem;
    }

}
