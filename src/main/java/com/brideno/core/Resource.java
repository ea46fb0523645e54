/*
 * Describes a downloadable file attached to a parent item and exposes it to the download layer
 * through IParamDownload. The resource id serves as the download id, and the resolved full URL
 * serves as the play URL. Relative URLs are expanded against a fixed storage host, using the
 * current app id.
 */
package com.brideno.core;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

public class Resource implements IParamDownload {
    private String title;
    private String url;
    private String type;
    private String resourceId;
    private String parentId;
    private String parentType;

    public String getResourceId() {
        return ObjectPool.valueString(resourceId);
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    @Override
    public String getDownloadId() {
        return getResourceId();
    }

    @Override
    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.RESOURCE;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrlPlay() {
        return getFullUrl();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return ObjectPool.valueString(type);
    }


    public void setType(String type) {
        // Stores whatever ObjectPool.getAndSaveTypeResourceReuse returns for the argument rather
        // than the argument itself.
        this.type = ObjectPool.getAndSaveTypeResourceReuse(type);
    }

    public String getFullUrl() {
        String appId = LVATabUtilities.getAppId();
        // A url containing "http" anywhere is kept as is. Otherwise it becomes host/appId/url; for
        // example, "docs/a.pdf" with app id "77" ends in "/77/docs/a.pdf". url must be non-null.
        return url.contains("http") ? url : String.format("https://storage.videohost.example/%s/%s", appId, url);
    }

    //HELPER FUNCTIONS

    public boolean isMp3() {
        // Case-sensitive; "MP3" gives false.
        return getType().equals("mp3") || getType().equals("wav");
    }
}
