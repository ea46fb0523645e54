package com.brideno.core.details_video;

/**
 * Progress of one download, reported to the view that shows it. getCallbackId names the item
 * (video, resource or file) the callback belongs to.
 */
public interface DownloadCallback {
    void onDownloadProgress(int percent);

    void onCompleted();

    void onFailed(String message);

    String getCallbackId();
}
