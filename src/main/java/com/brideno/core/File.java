/*
 * Holds one media file record that Gson fills from the JSON keys named in the annotations. Several
 * setters ignore empty input, so a blank value never overwrites one already stored, and getters
 * pass fields through ObjectPool before returning them. Derived accessors choose a storage key, a
 * subtitle name, a download URL or a numeric resolution from these fields.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

public class File {

    @SerializedName("URL")
    String url;
    @SerializedName("Type")
    String type;
    @SerializedName("Size")
    String size;
    @SerializedName("LanguageCode")
    String languageCode;
    @SerializedName("LanguageDisplayName")
    String languageDisplayName;
    @SerializedName("VideoId")
    String videoId;
    @SerializedName("VideoFileId")
    String videoFileId;

    public String getVideoFileId() {
        return ObjectPool.valueString(videoFileId);
    }

    /**
     * Prefers videoFileId and falls back to url when the id is null or empty, so two records
     * without an id share a key only if their URLs match.
     */
    public String getKeySaveMap() {
        if(!TextUtils.isEmpty(videoFileId)) {
            return videoFileId;
        } else {
            return url;
        }
    }

    public String getSaveSubtitleName() {
        if(!TextUtils.isEmpty(videoFileId)) {
            return videoFileId;
        } else {
            return languageCode;
        }
    }

    public void setVideoFileId(String videoFileId) {
        if(!TextUtils.isEmpty(videoFileId)) {
            this.videoFileId = videoFileId;
        }
    }

    /**
     * For URLs containing the checked host every "http:" occurrence becomes "https:"; other URLs,
     * and null or empty ones, are returned unchanged.
     */
    public String getDownloadFileUrl() {
        if(!TextUtils.isEmpty(url)) {
            if(url.contains("vimeo.com")) {
                return url.replace("http:","https:");
            }
        }
        return url;
    }

    public String getVideoId() {
        return ObjectPool.valueString(videoId);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }

    public void setType(String type) {
        this.type = ObjectPool.getAndSaveTypeFileReuse(type);
    }

    public String getUrl() {
        return ObjectPool.valueString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return ObjectPool.valueString(size);
    }

    public void setSize(String size) {
        // Both empty text and the literal "0" are ignored, keeping any earlier size.
        if(!TextUtils.isEmpty(size) && !size.equals("0")) {
            this.size = size;
        }
    }

    public String getLanguageCode() {
        return ObjectPool.valueString(languageCode);
    }

    public void setLanguageCode(String languageCode) {
        if(!TextUtils.isEmpty(languageCode)) {
            this.languageCode = languageCode;
        }
    }

    public String getLanguageDisplayName() {
        return ObjectPool.valueString(languageDisplayName);
    }

    public void setLanguageDisplayName(String languageDisplayName) {
        if(!TextUtils.isEmpty(languageDisplayName)) {
            this.languageDisplayName = languageDisplayName;
        }
    }

    /**
     * Parses type as a number: "720" gives 720, while a non-numeric type such as "mp4" or any
     * other failure gives -1.
     */
    public int getResolution() {
        try {
            return Integer.parseInt(this.getType());
        } catch (Exception e) {
            return -1;
        }
    }
}
