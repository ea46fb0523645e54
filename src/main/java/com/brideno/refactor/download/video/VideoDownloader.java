/*
 * Starts, tracks, cancels and deletes downloads of a video's media and its subtitle files, keyed
 * by video id. download picks a source URL. For VHX or JWPlayer items it either uses a stored file
 * that matches the default quality setting or asks the server for the file list, and Callback then
 * calls startDownload. PDFs go to PDFDownloader, audio uses a URL built from the file name, and
 * other items use a stored file's download URL. startDownload runs one VideoDownloadTask per video
 * id on the shared thread pool and records it in a static map that the cancel, delete and
 * removeOutMap paths clear; a single DownloadCallback receives events only for the video id it
 * reports.
 */
package com.brideno.refactor.download.video;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lesweat.R;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.handler.download.SubtitleHandler;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import retrofit2.Call;
import retrofit2.Response;

public class VideoDownloader {
    /**
     * Tasks keyed by video id. The map is static, so it is shared across instances, and entries
     * stay until a cancel method or removeOutMap removes them.
     */
    private static final HashMap<String, VideoDownloadTask> videoDownloadTasks = new HashMap<String, VideoDownloadTask>();

    /**
     * Only one listener is held at a time: a later setDownloadCallback replaces it, and
     * getDownloadCallback hands it out only for the id it reports.
     */
    private DownloadCallback downloadCallback;
    /**
     * Protected rather than private, so a subclass can be created and can override
     * createVideoDownloadTask.
     */
    protected VideoDownloader() {
    }

    private static VideoDownloader instance;

    /**
     * Cancels every tracked task with interruption allowed and empties the map; unlike
     * cancelDownloadVideo, it does not delete files or saved preferences.
     */
    public void cancelAllCurrentDownloadVideo() {
        if (videoDownloadTasks != null && videoDownloadTasks.size() > 0) {
            for (VideoDownloadTask videoDownloadTask : videoDownloadTasks.values()) {
                videoDownloadTask.cancel(true);
            }
            videoDownloadTasks.clear();
        }
    }


    /**
     * If a task for the new listener's id is already tracked, its current progress is pushed at
     * once so a newly bound view shows it.
     */
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        if (downloadCallback != null) {
            VideoDownloadTask downloadTask = videoDownloadTasks.get(downloadCallback.getCallbackId());
            if (downloadTask != null) {
                downloadCallback.onDownloadProgress(downloadTask.getProgress());
            }
        }
    }

    /**
     * Returns the held listener only when its id is non-empty and equals id; otherwise it returns
     * null, so events for other videos are dropped.
     */
    public DownloadCallback getDownloadCallback(String id) {
        if (downloadCallback != null) {
            String callbackId = downloadCallback.getCallbackId();
            if (!TextUtils.isEmpty(callbackId) && callbackId.equals(id)) {
                return downloadCallback;
            }
        }
        return null;
    }

    public static VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }


    public void download(Video video) {
        if (video == null) {
            return;
        }
        // VHX and JWPlayer items are handled here, before the file-name checks below.
        if (video.getDataSource().equals("VHX") || video.isJWPlayer()) {
            File file = null;
            if (video.getFiles() != null) {
                Collection<File> files = video.getFiles().values();
                // Chooses, among the files already attached to the video, the one that matches the
                // default download quality setting.
                file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(files);
            }


            // JWPlayer items always take the server branch, even when a stored file was found.
            if (file != null && !video.isJWPlayer()) {
                startDownload(file.getUrl(), video);
            } else {
                // no usable file stored locally, fetch the file list from the server first
                String dataSource = "VHX";
                // VHX requests use the source id and JWPlayer requests use the JWPlayer id; the
                // answer is handled by Callback for this video id.
                String identifer = video.getSourceId();
                if (video.isJWPlayer()) {
                    dataSource = "JWPlayer";
                    identifer = video.getJWPlayerId();
                }
                BodyGettingFiles body = new BodyGettingFiles(identifer, dataSource);
                GettingFilesVHXUseCase getDataVHXUseCase = new GettingFilesVHXUseCase(body);
                getDataVHXUseCase.execute(new Callback(video.getVideoId()));
                DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
                if (downloadCallback != null) {
                    // Reports 1 percent at once, which signals that the download has begun while
                    // the file list request is pending.
                    downloadCallback.onDownloadProgress(1);
                }
            }
        } else if (video.getOriginalFilename() != null && video.getOriginalFilename().endsWith(".pdf")) {
                PDFDownloader.getInstance().startDownload(video);
        } else if (video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"))) {
            // Audio is matched by .mp3 or .wav anywhere in the file name, not only at its end, and
            // is fetched from a URL derived from that name.
            startDownload(Config.getUrlMp3(video.getOriginalFilename()), video);
        } else if (video.getFiles() != null) {
            Collection<File> files = video.getFiles().values();
            File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(files);
            if (file != null) {
                // This branch uses the file's download URL, not the plain URL used in the VHX and
                // JWPlayer paths.
                startDownload(file.getDownloadFileUrl(), video);
            } else {
                displayErrorDownload(video.getVideoId());
            }
        } else {
            // A video with no file map counts as a failed download.
            displayErrorDownload(video.getVideoId());
        }
    }

    /**
     * Stops the running task, forgets it, deletes any file and stored metadata, notifies the
     * download manager, and then cancels each subtitle download.
     */
    public void cancelDownloadVideo(Video video) {
        if (video == null) {
            return;
        }
        VideoDownloadTask videoDownloadTask = videoDownloadTasks.get(video.getVideoId());
        if (videoDownloadTask != null) {
            videoDownloadTask.cancel(true);
        }
        // The entry is removed even when no task was found, so a later startDownload for this id
        // starts fresh.
        videoDownloadTasks.remove(video.getVideoId());
        deleteDownloadFile(video);
        LVADownloadManager.getInstance().triggerDownloadCanceled(video);

        List<com.brideno.core.File> subtitleFiles = video.getSubtitleFile();
        if (subtitleFiles != null && subtitleFiles.size() > 0) {
            for (File subtitleFile : subtitleFiles) {
                SubtitleHandler.getInstance().cancelDownload(subtitleFile);
            }
        }
    }

    public void deleteDownloadFile(Video video) {
        if (video != null) {
            DownloadVideoHelper.deleteVideo(video);
            List<com.brideno.core.File> subtitleFiles = video.getSubtitleFile();
            if (subtitleFiles != null && subtitleFiles.size() > 0) {
                for (File subtitleFile : subtitleFiles) {
                    SubtitleHandler.getInstance().deleteDownload(subtitleFile);
                }
            }

            // Drops the file-list JSON that startDownload saved for VHX and JWPlayer items.
            if (video.getDataSource().equals("VHX")) {
                SharedPreferences.removeFileForVHX(LVATabUtilities.context, video.getVideoId());
            }

            if (video.isJWPlayer()) {
                SharedPreferences.removeFileForJWPlayer(LVATabUtilities.context, video.getVideoId());
            }
            // The status is read before clearDownloadVideo runs, so the download list reload gets
            // the value still stored for this id.
            String downloadStatus = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
            Utilities.reloadDownloadFragment(1, video.getVideoId(), downloadStatus);
            DownloadVideoSharePreferences.getInstance().clearDownloadVideo(video.getVideoId());
        }
    }

    private void startDownload(String url, Video video) {

        if (video == null) {
            return;
        }

        // A null or empty url goes to the error path, which also reports status 4 to the download
        // manager.
        if (url == null || url.equals("")) {
            displayErrorDownload(video.getVideoId());
            return;
        }

        VideoDownloadTask runningTask = videoDownloadTasks.get(video.getVideoId());
        // A task for this id that is not finished and not cancelled blocks a second start;
        // finished or cancelled tasks are replaced.
        if (runningTask != null && runningTask.getStatus() != AsyncTask.Status.FINISHED && !runningTask.isCancelled()) {
            return;
        }
        VideoDownloadTask videoDownloadTask = createVideoDownloadTask(video);
        try {
            // Runs on the shared pool so several videos can download in parallel. The task enters
            // the map only after execution was accepted, so a rejected task leaves no entry.
            videoDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            videoDownloadTasks.put(video.getVideoId(), videoDownloadTask);
            List<com.brideno.core.File> subtitleFiles = video.getSubtitleFile();
            if (subtitleFiles != null && subtitleFiles.size() > 0) {
                for (File subtitleFile : subtitleFiles) {
                    SubtitleHandler.getInstance().startDownload(subtitleFile);
                }
            }

            // Saves the video's file map as JSON under the video id; any serialization failure is
            // ignored and the download keeps running.
            if (video.getDataSource().equals("VHX")) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(video.getFiles());
                    SharedPreferences.setFileJsonForVHX(LVATabUtilities.context, json, video.getVideoId());
                } catch (Throwable throwable) {
                    // silenced
                }
            }

            if (video.isJWPlayer()) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(video.getFiles());
                    SharedPreferences.setFileJsonForJWPlayer(LVATabUtilities.context, json, video.getVideoId());
                } catch (Throwable throwable) {
                    // silenced
                }
            }
        } catch (RejectedExecutionException rejectedExec) {
            // The pool rejects work when it is saturated, and the listener is then told the
            // maximum number of downloads was reached.
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message)));
            }
        } catch (IllegalStateException illegalStateException) {
            // AsyncTask throws IllegalStateException when this task object is already running or
            // finished.
            illegalStateException.printStackTrace();
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
        }

    }

    public void displayErrorDownload(String videoId) {
        DownloadCallback downloadCallback = getDownloadCallback(videoId);
        if (downloadCallback != null) {
            downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
        }
        // The video is looked up in the global map, so an unknown id passes null to the download
        // manager along with status 4.
        LVADownloadManager.getInstance().triggerDownloaded(LVATabUtilities.vidAppVideos.get(videoId), 4);
    }




    /**
     * A factory hook, so a subclass can supply another task type.
     */
    protected VideoDownloadTask createVideoDownloadTask(Video video) {
        return new VideoDownloadTask(video);
    }


    /**
     * Drops the tracked entry without cancelling its task.
     */
    public void removeOutMap(String videoId) {
        videoDownloadTasks.remove(videoId);
    }


    public DownloadStatus isDownload(Video video) {
        return DownloadVideoHelper.isDownloaded(video);
    }


    /**
     * Calls download for every video whose status is not DOWNLOADED, which includes videos that
     * are PENDING or still DOWNLOADING.
     */
    public void autoDownloadWaitingVideo(List<Video> videos) {
        if (videos == null) {
            return;
        }
        for (Video video : videos) {
            if (VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED) {
                download(video);
            }
        }
    }

    /**
     * Maps each key stored in the download-video preferences to a video in the global map and
     * skips unknown ids. Returns null, not an empty list, when no entries are stored.
     */
    public static List<Video> getAllWaitingVideoInternet() {
        Map<String, ?> map = DownloadVideoSharePreferences.getInstance().getAll();
        if (map != null && map.size() > 0) {
            List<Video> data = new ArrayList<>();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                Video video = LVATabUtilities.vidAppVideos.get(key);
                if (video != null) {
                    data.add(video);
                }
            }
            return data;
        }
        return null;
    }

    /**
     * Handles the server file list for one video id; the video is looked up again in the global
     * map when the response arrives.
     */
    class Callback implements retrofit2.Callback<List<File>> {
        private String videoId;

        Callback(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onResponse(Call<List<File>> call, Response<List<File>> response) {
            if (response.isSuccessful() && response.body() != null) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                List<File> files = response.body();
                // An empty list or an unknown video falls through to the error report at the end.
                if (video != null && files.size() > 0) {
                    File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(files);
                    if (!video.isJWPlayer()) {
                        // For items other than JWPlayer, the received files are stored on the
                        // video, so a later download can pick a file without another request.
                        DownloadHelper.saveFileToVideo(video, files);
                    }
                    if (file != null) {
                        startDownload(file.getUrl(), video);
                        // Returning here skips the error report, which otherwise runs for every
                        // other outcome of onResponse.
                        return;
                    }
                }
            } else {
                // An unsuccessful response or an empty body is logged as a non-fatal issue before
                // the error report.
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
            }
            displayErrorDownload(videoId);
        }

        @Override
        public void onFailure(Call<List<File>> call, Throwable throwable) {
            // A network failure only notifies the listener and logs the error; unlike onResponse,
            // it reports no status to the download manager.
            DownloadCallback downloadCallback = getDownloadCallback(videoId);
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
            IssueLoggingReport.addLoggingError(call);
            IssueLoggingReport.logReportIssue(throwable);
        }
    }

    /**
     * Derives the download state from file sizes on disk, checking the new storage path first and
     * the old path as a fallback.
     */
    static class DownloadVideoHelper {
        static DownloadStatus isDownloaded(Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }
            // A negative size marks the video as not downloaded; deleteVideo sets it to -1.
            if (video.getFileSize() < 0) {
                return DownloadStatus.PENDING;
            }
            java.io.File fileNew = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());
            // When the file at the new path holds data, any copy at the old path is deleted.
            if (fileNew.length() != 0) {
                java.io.File oldFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                if (oldFile.length() != 0) {
                    oldFile.delete();
                }
            } else {
                java.io.File oldFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                if (oldFile.length() != 0) {
                    // A partial file at the old location is deleted and reported as PENDING, so
                    // only complete files at the old path are kept.
                    if (checkFileAlreadySaved(oldFile.length(), video) == DownloadStatus.DOWNLOADING) {
                        oldFile.delete();
                        return DownloadStatus.PENDING;
                    }
                    return checkFileAlreadySaved(oldFile.length(), video);
                }
            }
            return checkFileAlreadySaved(fileNew.length(), video);
        }

        /**
         * A file counts as complete at 99.99% of the expected size. For 1,000,000 expected bytes
         * the threshold is 999,900, so 999,950 saved bytes is DOWNLOADED, 999,899 is DOWNLOADING,
         * and 0 is PENDING.
         */
        static DownloadStatus checkFileAlreadySaved(long fileLengthAlreadySaved, Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }
            if (fileLengthAlreadySaved == 0) {
                return DownloadStatus.PENDING;
            } else if (fileLengthAlreadySaved < (double) video.getFileSize() * 0.9999) {
                return DownloadStatus.DOWNLOADING;
            } else {
                return DownloadStatus.DOWNLOADED;
            }
        }

        static void deleteVideo(Video video) {
            if (video == null) {
                return;
            }
            java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());

            // File.length() returns 0 for a missing file, so an empty or absent file at the new
            // path leads to the old path.
            if(file.length() == 0)
            {
                file = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
            }
            if (file.length() != 0) {
                file.delete();
                // After a deletion the size becomes -1, so isDownloaded then reports PENDING;
                // nothing changes when neither path holds data.
                video.setFileSize(-1);
            }
        }
    }
}
