/*
 * Holds the four fixed values that describe one PDF download and hands them to the downloader
 * through IParamDownload. Each value passes through ObjectPool.valueString on the way out.
 */
package com.brideno.refactor.download.pdf;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.utilities.ObjectPool;

public class PDFParamDownload implements IParamDownload {

    private final String id;
    private final String parentId;
    private final String title;
    private final String url;

    public PDFParamDownload(final String id, final String parentId, final String url, final String title) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.url = url;
    }

    @Override
    public String getDownloadId() {
        return ObjectPool.valueString(id);
    }

    @Override
    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }

    @Override
    public String getUrlPlay() {
        return ObjectPool.valueString(url);
    }

    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);    }

    @Override
    public DataDownloadType getDataDownloadType() {
        // Equal download and parent ids mark the item as the parent's own download, which is
        // reported as VIDEO. Any other pair of ids is a RESOURCE.
        if (getDownloadId().equals(getParentId())) {
            return DataDownloadType.VIDEO;
        }
        return DataDownloadType.RESOURCE;
    }

}
