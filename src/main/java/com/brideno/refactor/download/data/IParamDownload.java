/*
 * Describes one downloadable item; getKeyMap, which indexes layouts, defaults to the download id.
 */
package com.brideno.refactor.download.data;

public interface IParamDownload {
    DataDownloadType getDataDownloadType();

    default String getKeyMap() {
        return getDownloadId();
    }

    String getUrlPlay();

    String getDownloadId();

    String getParentId();

    String getTitle();
}
