package com.brideno.refactor.download.data;

/**
 * State of one download as the downloaders report it.
 */
public enum DownloadStatus {
    PENDING,
    DOWNLOADING,
    DOWNLOADED,
    UNKNOWN
}
