/*
 * Resolves a playable URL from a Bundle or a video id and reports it through one of two optional
 * callbacks: CallbackData for resetBundle, CallbackFetchUrl for requestVHXVideoUrl. When a video
 * has no stream or file URL yet, requestFiles asks the server for its files, merges them into the
 * video's file map and then runs URL resolution again. The requestNumber counter is shared by all
 * requests. Each fetch captures its value, and a later fetch or dispose() makes earlier responses
 * drop silently.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds the URL a player should play: the local file passed in the arguments, else the video's
 * stream or file URL. VHX and JWPlayer videos without files get their file list from the server
 * first. Only the latest request calls back; dispose() drops a pending one.
 */
public class GetUrlVideoHandler {

    public interface CallbackData {
        void onPlayVideo(String url, InfoChromecast infoChromecast);

        void onFailPlayVideo();
    }

    public interface CallbackFetchUrl {
        void onFetchUrlVideoSuccess(String url);

        void onFailFetchUrlVideo();
    }

    private CallbackData callbackData;
    private CallbackFetchUrl callbackFetchUrl;
    /**
     * Raised by each file request and by dispose; a response whose captured number no longer
     * matches is ignored.
     */
    private int requestNumber = 0;

    public void setCallbackData(CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    public void setCallbackFetchUrl(CallbackFetchUrl callbackFetchUrl) {
        this.callbackFetchUrl = callbackFetchUrl;
    }

    public void dispose() {
        // Raising the counter makes in-flight responses be ignored without cancelling the network
        // call.
        requestNumber++;
    }

    public void resetBundle(Bundle args) {
        final String videoId = args.getString(LVAConstants.EXTRA_VIDEO_ID);
        // The screen type defaults to 0 when missing, and a null video id becomes "" inside
        // InfoChromecast.
        final InfoChromecast info = new InfoChromecast(videoId, args.getInt(LVAConstants.EXTRA_TYPE_OF_SECONDARY_SCREEN, 0));
        String localUrl = args.getString(LVAConstants.EXTRA_URL_EXOPLAYER);
        // A local URL wins even when the video is unknown, so no lookup is made for a file that is
        // already on the device.
        if (!TextUtils.isEmpty(localUrl)) {
            playUrl(localUrl, info);
            return;
        }
        Video video = videoId == null ? null : LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            failPlay();
            return;
        }
        String url = getUrlOnline(video);
        if (!TextUtils.isEmpty(url)) {
            playUrl(url, info);
        } else if (needsFileRequest(video)) {
            requestFiles(video, new Runnable() {
                @Override
                public void run() {
                    // Runs resolution again after the fetch; a failed or empty response leaves the
                    // files unchanged, so this usually gives "" and reports failure.
                    String fetched = getUrlOnline(video);
                    if (TextUtils.isEmpty(fetched)) failPlay();
                    else playUrl(fetched, info);
                }
            });
        } else {
            failPlay();
        }
    }

    /** Fetches the file list of a VHX video ahead of playback; reports whether a URL exists. */
    public void requestVHXVideoUrl(String videoId) {
        final Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            if (callbackFetchUrl != null) callbackFetchUrl.onFailFetchUrlVideo();
            return;
        }
        // Reports through callbackFetchUrl, never callbackData, so it prepares a URL without
        // starting playback.
        String url = getUrlOnline(video);
        if (!TextUtils.isEmpty(url)) {
            if (callbackFetchUrl != null) callbackFetchUrl.onFetchUrlVideoSuccess(url);
            return;
        }
        // Unlike resetBundle, it fetches for any source; a non-JWPlayer video is sent to the
        // server as VHX.
        requestFiles(video, new Runnable() {
            @Override
            public void run() {
                String fetched = getUrlOnline(video);
                // Read when the response arrives, so a callback cleared in the meantime drops the
                // result.
                if (callbackFetchUrl == null) return;
                if (TextUtils.isEmpty(fetched)) callbackFetchUrl.onFailFetchUrlVideo();
                else callbackFetchUrl.onFetchUrlVideoSuccess(fetched);
            }
        });
    }

    private void playUrl(String url, InfoChromecast info) {
        if (callbackData != null) callbackData.onPlayVideo(url, info);
    }

    private void failPlay() {
        if (callbackData != null) callbackData.onFailPlayVideo();
    }

    private static boolean needsFileRequest(Video video) {
        return video.isJWPlayer() || "VHX".equals(video.getDataSource());
    }

    /** Stream (HLS/DASH) first, else the HD or nearest file, else the download file URL. */
    static String getUrlOnline(Video video) {
        String url = video.getStreamUrl();
        if (TextUtils.isEmpty(url)) url = VideoHelper.getHDUrlOrNearest(video);
        if (TextUtils.isEmpty(url)) url = video.getDownloadFileUrl();
        // Empty strings fall through like null at each step, and the result is never null, so
        // callers only test isEmpty.
        return url == null ? "" : url;
    }

    private void requestFiles(final Video video, final Runnable then) {
        // Pre-increment stores this request's number; any later requestFiles or dispose call
        // changes requestNumber and silences this request.
        final int number = ++requestNumber;
        // JWPlayer videos are requested by their JWPlayer id, all others by their source id under
        // "VHX".
        String dataSource = video.isJWPlayer() ? "JWPlayer" : "VHX";
        String id = video.isJWPlayer() ? video.getJWPlayerId() : video.getSourceId();
        new GettingFilesVHXUseCase(new BodyGettingFiles(id, dataSource)).execute(new Callback<List<File>>() {
            @Override
            public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                // A stale response is dropped before it touches the video, so its files are not
                // merged and no callback fires.
                if (number != requestNumber) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Files are merged by getKeySaveMap key: a returned file replaces one with the
                    // same key, and the others stay.
                    if (video.getFiles() == null) {
                        video.setFiles(new HashMap<String, File>());
                    }
                    for (File file : response.body()) {
                        video.getFiles().put(file.getKeySaveMap(), file);
                    }
                }
                // Runs on an unsuccessful response too, so the continuation can report failure
                // when no URL results.
                then.run();
            }

            @Override
            public void onFailure(Call<List<File>> call, Throwable t) {
                if (number != requestNumber) return;
                // With the files unchanged, the continuation finds the same empty URL as before
                // and reports failure, unless the video was changed elsewhere in the meantime.
                then.run();
            }
        });
    }
}
