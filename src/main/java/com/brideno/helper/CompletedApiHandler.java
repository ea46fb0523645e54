/*
 * Joins two asynchronous loads, product data and video data. Whichever finishes second starts
 * pending collection and video auto-downloads and broadcasts "tab_video_data_completed". Both
 * static flags are then cleared, so the next pair of loads must both report again before the join
 * fires.
 */
package com.brideno.helper;

import android.content.Intent;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoDownloader;

// TO NOTICE WHEN 2 API (get Video & Product) complete the data of the project
public class CompletedApiHandler {
	private static boolean completedGettingProductData, completedGettingVideosData;

	public static void completedGettingProductData() {
		completedGettingProductData = true;
		if (completedGettingVideosData) {
			CollectionDownloader.getInstance().autoDownloadPendingCollection();
			VideoDownloader.getInstance().autoDownloadWaitingVideo(VideoDownloader.getAllWaitingVideoInternet());
			LVATabUtilities.context.sendBroadcast(new Intent("tab_video_data_completed"));
			clear();
		}
	}

	private static void clear() {
		completedGettingProductData = false;
		completedGettingVideosData = false;
	}

	/**
	 * Marks data as loaded and refreshes the watch list, favorites, download, audio and calendar
	 * views on every call. The video flag is set only when a context exists, so without one the
	 * join never fires from this side.
	 */
	public static void completedGettingVideosData() {
		LVATabUtilities.isDoneLoadData = true;
		if (LVATabUtilities.context != null) {
			LVARNEventEmitter.getInstance().sendWatchListChanged();
			LVARNEventEmitter.getInstance().sendFavoriteListChanged();
			Utilities.reloadDownloadFragment();
			Utilities.reloadAudioFragment();
			LVATabUtilities.context.sendBroadcast(new Intent("error_null_video_action"));
			Utilities.updateEventForCalendar();
			completedGettingVideosData = true;
			if (completedGettingProductData) {
				CollectionDownloader.getInstance().autoDownloadPendingCollection();
				VideoDownloader.getInstance().autoDownloadWaitingVideo(VideoDownloader.getAllWaitingVideoInternet());
				LVATabUtilities.context.sendBroadcast(new Intent("tab_video_data_completed"));
				clear();
			}
		}
	}
}
