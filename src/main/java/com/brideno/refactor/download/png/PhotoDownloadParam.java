/*
 * Carries the id, parent id and URL of one image download for PNGDownloader and PhotoViewer. The
 * values are returned as given, the title is always empty and the type is always RESOURCE.
 */
package com.brideno.refactor.download.png;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;

public class PhotoDownloadParam implements IParamDownload {


    /**
     * PhotoViewer fills this from the resource id, while parentId gets the tab or video id that
     * chooses the storage directory.
     */
    private String id;
    private String parentId;
    private String url;

    public PhotoDownloadParam(String id, String parentId, String url) {
        this.id = id;
        this.parentId = parentId;
        this.url = url;
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getUrlPlay() {
        return url;
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.RESOURCE;
    }

    @Override
    public String getTitle() {
        return "";
    }

}
