/*
 * Models an abstract video: its ids, titles, thumbnails, type, tags, chapters, files, resources
 * and live-stream timing. Setters mostly ignore empty or placeholder input, and most string
 * getters pass through ObjectPool.valueString. Chapters are kept as a map, and getChapterList
 * rebuilds an ordered list from it by matching each chapter's position text against 1, 2, 3 and so
 * on. File size is also stored in SharedPreferences under a key built from the video id, and reads
 * try the stored entries before the in-memory field. Setting a live-stream date stores both the
 * raw text and a timestamp derived from it.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CoreVideo implements Comparable<com.brideno.core.Video>, IItem, IParamDownload, ISearchItem {

    private String videoId;
    private String title;
    private String subtitle;
    private String productId;
    private String previewVideoId;
    private boolean isPublished;
    private String dataSource;
    private String description;
    private String sourceId;
    private Set<String> SourceProductIDs;

    /**
     * Both stay null until set, and their getters differ: getStreamSessionId returns the raw
     * field.
     */
    private String streamSessionId = null;
    private String dateTimeLiveStream = null;
    private long timestampLiveStream;

    private String thumbnailSource;

    public void setSourceProductIDs(Set<String> sourceProductIDs) {
        SourceProductIDs = sourceProductIDs;
    }

    public Set<String> getSourceProductIDs() {
        return SourceProductIDs;
    }
    /**
     * Empty input and the literal "null" are ignored. The JWPlayerId field it writes is declared
     * further down the class.
     */
    public void setJWPlayerId(String JWPlayerId) {
        if(!TextUtils.isEmpty(JWPlayerId) && !JWPlayerId.equals("null")){
            this.JWPlayerId = JWPlayerId;
        }
    }

    public String getJWPlayerId() {
        return ObjectPool.valueString(JWPlayerId);
    }

    public void setTimestampLiveStream(String dateTimeLiveStream) {
        // The timestamp comes from LiveStreamTimeHelper, so the raw text and its derived timestamp
        // are always updated together.
        this.timestampLiveStream = LiveStreamTimeHelper.getTimeStamp(dateTimeLiveStream);
        this.dateTimeLiveStream = dateTimeLiveStream;
    }

    public String getDateTimeLiveStream() {
        return ObjectPool.valueString(dateTimeLiveStream);
    }

    public long getTimestampLiveStream() {
        return timestampLiveStream;
    }

    private String JWPlayerId;
    private Calendar SourceDateUploaded;

    public void setSourceDateUploaded(Calendar sourceDateUploaded) {
        SourceDateUploaded = sourceDateUploaded;
    }

    public Calendar getSourceDateUploaded() {
        return SourceDateUploaded;
    }

    private String durationSeconds;
    private String dateUploaded;
    private String originalFilename;
    private String pivotSharePreviewVideoUrl;
    private String publisherId;

    private String mediumThumbnail;
    private String smallThumbnail;
    private String type;
    private List<Resource> resources;
    private List<Chapter> chapterList;
    private Map<String, File> files;
    private Map<String, Chapter> chapters;
    private String tag;
    private String instructionalVideoId;
    /**
     * -1 marks an unknown size; getFileSize returns this value only when neither stored preference
     * entry holds one.
     */
    private long fileSize = -1L;

    private String tabId;
    private int tabItemPosition;
    private boolean accessibleInApp = false;


    public void setPublished(boolean published) {
        isPublished = published;
    }

    @Override
    public boolean isPublished() {
        return isPublished;
    }

    @Override
    public String getType() {
        // Defaults to "video" while no type has been set.
        return type == null ? "video" : type;
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeDataReuse(type);
    }

    // Pivotshare content is always accessible
    @Override
    public boolean isAccessibleInApp() {
        if (LVATabUtilities.getDataSource().equals("Pivotshare"))
            return true;
        return accessibleInApp;
    }

    public void setAccessibleInApp(int accessibleInApp) {
        // Any nonzero value counts as accessible, so 1 and -1 both give true and 0 gives false.
        this.accessibleInApp = accessibleInApp == 0 ? false : true;
    }

    public void setTag(String tag) {
        // Only tags longer than one character are kept, so a single-character tag is ignored.
        if(!TextUtils.isEmpty(tag)){
            if(tag.length() > 1)
                this.tag = tag;
        }
    }

    @Override
    public String getTag() {
        return ObjectPool.valueString(tag);
    }

    /**
     * Returns the same value as getVideoId.
     */
    public String getId() {
        return ObjectPool.valueString(videoId);
    }

    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Package-private with no accessor in this class, so it is reached directly from the same
     * package.
     */
    ArrayList<ViewOptions> viewOptions;


    // Adds chapters ordered by their position, starting at the given position
    private void loadChaptersIntoList(int i) {
        // Position text is compared with String.valueOf(i), so "01" never matches 1. Positions
        // outside 1 to chapters.size() stop the walk early. For example, two chapters at "1" and
        // "3" give only the first, because i reaches 3, which is greater than the size of 2.
        if (i <= chapters.size()) {
            for (Map.Entry<String, Chapter> entry : chapters.entrySet()) {
                // When several chapters share a position, only the first one met in map iteration
                // order is taken.
                if (entry.getValue().getPosition().equals(String.valueOf(i))) {
                    if (chapterList.size() < chapters.size())
                        chapterList.add(entry.getValue());
                    break;
                }
            }
            int x = ++i;
            // Recursion continues while the list is shorter than the map, so its depth can reach
            // the number of chapters.
            if (chapterList.size() < chapters.size())
                loadChaptersIntoList(x);
        }
    }

    public List<Chapter> getChapterList() {
        // Returns null, not an empty list, when there are no chapters.
        if (chapters == null || chapters.size() == 0)
            return null;

        if (chapterList == null)
            chapterList = new ArrayList<>();

        /**
         * In case it called more than once
         */
        chapterList.clear();
        loadChaptersIntoList(1);
        return chapterList;
    }

    public void setFileSize(long fs) {
        this.fileSize = fs;
        // The preferences file is named after the app package and opened with mode 0. The long is
        // saved under the video id followed by "long_file_size", and apply writes it
        // asynchronously. LVATabUtilities.context must be set before this call.
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit()
                .putLong(videoId + "long_file_size", fs).apply();
    }

    public long getFileSize() {
        // Lookup order: first an int under the id plus "FILESIZE", then a long under the id plus
        // "long_file_size", then the field. For example, with neither entry present, the field's
        // default of -1 is returned.
        long intFileSize = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getInt(
                videoId + "FILESIZE",
                -1);

        // A stored value of exactly -1 is treated as missing, so lookup moves on to the next
        // source.
        if (intFileSize != -1) {
            return intFileSize;
        } else {
            long longFileSize = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getLong(
                    videoId + "long_file_size",
                    -1);
            return longFileSize != -1 ? longFileSize : fileSize;
        }
    }

    public void setInstructionalVideoId(String instructionalVideoId) {
        // Empty input and "0" are ignored.
        if (!TextUtils.isEmpty(instructionalVideoId) && !instructionalVideoId.equals("0")) {
            this.instructionalVideoId = instructionalVideoId;
        }
    }

    public String getInstructionalVideoId() {
        return ObjectPool.valueString(instructionalVideoId);
    }


    @Deprecated
    public List<Resource> getResources() {
        // The list is created on first access, so this never returns null.
        if(resources == null){
            resources = new ArrayList<>();
        }

        return resources;
    }

    public void setResources(List<Resource> resources)
    {
        // A null or empty list is ignored, so the existing resources cannot be cleared this way.
        if(resources != null && !resources.isEmpty())
            this.resources=resources;
    }

    public String getVideoId() {
        return ObjectPool.valueString(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getOriginalFilename() {
        return ObjectPool.valueString(originalFilename);
    }

    public void setOriginalFilename(String originalFilename) {
        if(!TextUtils.isEmpty(originalFilename))
            this.originalFilename = originalFilename;
    }


    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubtitle() {
        return ObjectPool.valueString(subtitle);
    }

    public void setSubtitle(String subtitle) {
        if(!TextUtils.isEmpty(subtitle))
            this.subtitle = subtitle;
    }

    @Override
    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description) {
        // Empty input and the literal "null" are ignored.
        if(!TextUtils.isEmpty(description) && !description.equals("null"))
        this.description = description;
    }


    public String getThumbnailSource() {
        return ObjectPool.valueString(thumbnailSource);
    }

    public void setThumbnailSource(String thumbnailSource) {
        if(!TextUtils.isEmpty(thumbnailSource) && !thumbnailSource.equals("null"))
            this.thumbnailSource = thumbnailSource;
    }

    public String getPreviewVideoId() {
        return ObjectPool.valueString(previewVideoId);
    }

    public void setPreviewVideoId(String previewVideoId) {
        // Empty input and "0" are ignored, but unlike CoreTab's version, "-1" is accepted.
        if(!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("0"))
            this.previewVideoId = previewVideoId;
    }

    public String getDurationSeconds() {
        return ObjectPool.valueString(durationSeconds);
    }

    /**
     * Duration is kept as text here, whereas CoreTabItem keeps it as an int.
     */
    public void setDurationSeconds(String durationSeconds) {
       if(!TextUtils.isEmpty(durationSeconds))
            this.durationSeconds = durationSeconds;
    }

    public String getProductId() {
        return ObjectPool.valueString(productId);
    }

    public void setProductId(String productId) {
        if(!TextUtils.isEmpty(productId))
            this.productId = productId;
    }

    public String getDateUploaded(){
        // Returns the raw field, which may be null.
        return dateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    public Map<String, Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(Map<String, Chapter> chapters) {
        // The map is stored by reference, and getChapterList reads it on every call.
        this.chapters = chapters;
    }

    public Map<String, File> getFiles() {
        // The map is created on first access, so callers always get a non-null map.
        if(files == null){
            files = new HashMap<>();
        }

        return files;
    }

    public void setFiles(Map<String, File> files) {
        // A null or empty map is ignored, so the existing files are kept.
        if(files != null && !files.isEmpty())
            this.files = files;
    }

    public String getMediumThumbnail(){
        return ObjectPool.valueString(mediumThumbnail);
    }

    public void setThumbnails(String thumbnails) {
        // No filtering is done here, unlike setSmallThumbnail, so null or empty input overwrites
        // the medium thumbnail.
        this.mediumThumbnail = thumbnails;
    }


    public void setSmallThumbnail(String smallThumbnail) {
        if(!TextUtils.isEmpty(smallThumbnail))
            this.smallThumbnail = smallThumbnail;
    }

    public String getSmallThumbnail() {
        return ObjectPool.valueString(smallThumbnail);
    }

    @Override
    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = ObjectPool.getAndSaveDataSourceReuse(dataSource);
    }

    @Override
    public String getItemId() {
        return getVideoId();
    }

    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    public void setSourceId(String sourceId) {
        // Only null is rejected; an empty string is stored.
        if(sourceId == null)
            return;
        this.sourceId = sourceId;
    }

    public String getPivotsharePreviewVideoUrl() {
        return ObjectPool.valueString(pivotSharePreviewVideoUrl);
    }

    public void setPivotsharePreviewVideoUrl(String vimeoLink) {
        this.pivotSharePreviewVideoUrl = vimeoLink;
    }

    public String getPublisherId() {
        return ObjectPool.valueString(publisherId);
    }

    public void setPublisherId(String publisherId) {
        if(!TextUtils.isEmpty(publisherId))
            this.publisherId = publisherId;
    }

    public String getStreamSessionId() {
        return streamSessionId;
    }

    public void setStreamSessionId(String streamSessionId) {
        this.streamSessionId = streamSessionId;
    }

    public int getTabItemPosition() {
        return tabItemPosition;
    }

    public void setTabItemPosition(int tabItemPosition) {
        // Stored as given, with no range check.
        this.tabItemPosition = tabItemPosition;
    }


}
