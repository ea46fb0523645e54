/*
 * Static helpers that route download, cancel, delete and status calls to PDFDownloader for PDF
 * items and to VideoDownloader for all others, and that prepare a DownloadProgressBar for a video.
 * handleDownload checks for a connection and the Wi-Fi-only setting before it binds the callback
 * and starts the download. The remaining methods answer display questions: whether the download
 * control shows, which local file to play, which stream URL to prefer, and which icon, label and
 * minute count to show.
 */
package com.brideno.refactor.download.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VideoHelper {

    /**
     * PDFs and other media use separate downloaders, so each action branches on isPdfFile.
     */
    public static void delete(Video video) {
        if (video.isPdfFile()) {
            PDFDownloader.getInstance().deleteDownloaded(video);
        } else {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    public static void cancel(Video video) {
        if (video.isPdfFile()) {
            PDFDownloader.getInstance().cancelDownload(video);
        } else {
            VideoDownloader.getInstance().cancelDownloadVideo(video);
        }
    }

    public static DownloadStatus getStatusDownload(Video video) {
        if (video.isPdfFile()) {
            return PDFDownloader.getInstance().getDownloadStatus(video);
        }
        return VideoDownloader.getInstance().isDownload(video);
    }

    /**
     * Skips the Wi-Fi-only check and passes no callback, so the listener already bound stays in
     * place.
     */
    public static void downloadIgnoreCheckWifi(Video video) {
        handleDownload(video, null, false);
    }

    public static boolean download(Video video, DownloadCallback downloadCallback) {
        return handleDownload(video, downloadCallback, true);
    }

    /**
     * Returns true once the video is handed to a downloader. It returns false for a null video,
     * for no connection (after a dialog is shown), or when Wi-Fi is required but not in use.
     */
    private static boolean handleDownload(Video video, DownloadCallback downloadCallback, boolean checkDownloadViaWifiSetting) {
        if (video == null) {
            if (downloadCallback != null) {
                downloadCallback.onFailed("This content is not available yet");
            }
            return false;
        }
        if (!LVATabUtilities.isConnected()) {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        if (checkDownloadViaWifiSetting && SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity,
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings)), null);
            return false;
        }

        if (video.isPdfFile()) {
            if (downloadCallback != null) {
                // The callback is bound before the start, so the first progress events reach it.
                PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), downloadCallback);
            }
            PDFDownloader.getInstance().startDownload(video);
        } else {
            if (downloadCallback != null) {
                VideoDownloader.getInstance().setDownloadCallback(downloadCallback);
            }
            VideoDownloader.getInstance().download(video);
        }
        return true;
    }

    /**
     * Resets the bar, then restores its state from downloadStatus. DOWNLOADED shows completed and
     * DOWNLOADING rebinds the bar as the listener; otherwise a "waiting" status in preferences or
     * a partial file on disk restores the in-progress view.
     */
    public static void setupDownloadButton(DownloadStatus downloadStatus,
                                             DownloadProgressBar downloadProgressBar,
                                             Video video,
                                             DownloadProgressBar.DeleteVideo deleteVideo) {

        if (downloadStatus == null || downloadProgressBar == null || video == null) {
            return;
        }

        if (!shouldDisplayDownload(video)) {
            downloadProgressBar.setVisibility(View.GONE);
            return;
        }

        // clear progress before set new data
        downloadProgressBar.updatePending();

        // set delete call back
        downloadProgressBar.setDeleteVideo(deleteVideo);

        // Audio items hide the bar, yet the status handling below still runs.
        if (video.isAudio()) {
            downloadProgressBar.setVisibility(View.GONE);
        } else if (video.isPdfFile()) {
            downloadProgressBar.setSourceData(video.getVideoId(), video.getTitle(), video.getDownloadFileUrl());
            PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), downloadProgressBar);
        } else {
            downloadProgressBar.setSourceData(video.getVideoId(), video.getTitle(), video.getDownloadFileUrl());
        }

        if (downloadStatus == DownloadStatus.DOWNLOADED) {
            downloadProgressBar.updateCompleted();
        } else if (downloadStatus == DownloadStatus.DOWNLOADING) {
            if (video.isPdfFile()) {
                PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), downloadProgressBar);
            } else {
                // Binding the bar replaces VideoDownloader's single listener, so any view bound
                // earlier stops getting updates.
                VideoDownloader.getInstance().setDownloadCallback(downloadProgressBar);
            }
        } else {
            String downloadStatusSharePref = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
            if (!TextUtils.isEmpty(downloadStatusSharePref) && downloadStatusSharePref.equals("waiting")) {
                downloadProgressBar.updateDownloading();
                VideoDownloader.getInstance().setDownloadCallback(downloadProgressBar);
            } else if (DownloadVideoSharePreferences.getInstance().isContain(video.getVideoId())) {
                // Only the new storage path is checked here.
                File file = new File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
                if (file.exists()) {
                    long total = video.getFileSize();
                    long progress = file.length();
                    if (total > progress) {
                        // For example, 300 of 1200 bytes gives (int)(0.25 * 100) = 25 percent;
                        // nothing is shown once progress reaches total.
                        int percent = (int) ((float) progress / (float) total * 100);
                        downloadProgressBar.onDownloadProgress(percent);
                    }
                }
            }
        }
    }

    @Nonnull
    public static String getUrlDownloadVideo(@Nonnull Video video) {
        // Null is handled despite the annotation; an empty string also means that neither path
        // holds a downloaded file.
        if (video == null) {
            return "";
        }
        java.io.File fileNew = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + File.separator + video.getVideoId());

        if (fileNew.length() == 0) {
            fileNew = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
        }

        if (fileNew.length() != 0) {
            return fileNew.getPath();
        } else {
            return "";
        }
    }

    public static boolean shouldDisplayDownload(Video video) {
        if (video == null) {
            return false;
        }

        // Each check is a veto: a Pivotshare app data source, a disabled downloads sidebar, a
        // YouTube item, a non-downloadable item, or a live stream each hide the control.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            return false;
        }

        if (!ConditionUsingFeature.isShowSidebarDownloads()) {
            return false;
        }

        boolean isDisplayDownloadHeader = !video.getDataSource().equals("YouTube");
        if (!isDisplayDownloadHeader) {
            return false;
        }

        if (!video.isDownloadable()) {
            return false;
        }

        if (isLiveVideo(video)) {
            return false;
        }

        return true;
    }

    @Nullable
    public static String getHDUrlOrNearest(@Nonnull Video videoItem){
        com.brideno.core.File select = null;
        Map<String, com.brideno.core.File> files = videoItem.getFiles();
        if (files != null && !files.isEmpty()) {
            for (com.brideno.core.File file : files.values()) {
                int resolution = file.getResolution();
                if (resolution != -1) {
                    if (resolution == 1080) {
                        select = file;
                        break;
                    }
                    else if (resolution < 1080) {
                        if (select == null || select.getResolution() < resolution) {
                            select = file;
                        }
                    }
                }
            }
        }
        if (select != null) {
            return select.getUrl();
        }
        return "";
    }

    /**
     * True when no status is stored for the video or the stored status is "collection".
     */
    public static boolean isVideoOutsideDownloadCollection(Video video) {
        String downloadStatusSharePref = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
        return TextUtils.isEmpty(downloadStatusSharePref) || downloadStatusSharePref.equals("collection");
    }

    /**
     * Any positive live-stream timestamp counts as live.
     */
    public static boolean isLiveVideo(@Nonnull Video video){
        return video.getTimestampLiveStream() > 0;
    }

    /**
     * Audio gets the headphones icon; PDFs, posts and images get the file icon; everything else
     * gets the video icon.
     */
    public static int getIconSubTitleV2(@Nonnull Video video) {
        int iconId;
        if (video.isAudio()) {
            iconId = R.drawable.ic_headphones;
        } else if (video.isPdfFile() || video.isPostType() || video.isImageType()) {
            iconId = R.drawable.ic_file;
        } else {
            iconId = R.drawable.ic_video;
        }
        return iconId;
    }

    public static String getTextSubTitleV2(Video video) {
        String title;
        if (video.isAudio()) {
            title = LVATabUtilities.getLocalizedString(R.string.video_detail_v2_text_audio);
        } else if (video.isPdfFile() || video.isPostType() || video.isImageType()) {
            title = LVATabUtilities.getLocalizedString(R.string.video_detail_v2_text_read);
        } else {
            title = LVATabUtilities.getLocalizedString(R.string.video);
        }
        return title;
    }

    @Nullable
    public static String getTimeMinutesV2(@Nonnull Video videoItem) {
        String min = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
        String mins = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));

        if (!TextUtils.isEmpty(videoItem.getDurationSeconds())) {
            try {
                int seconds = Integer.parseInt(videoItem.getDurationSeconds());
                int minute = (seconds / 60) + 1;
                return minute == 1 ? minute + " " + min : minute + " " + mins;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
