package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

import com.brideno.core.LVAConstants;
import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoHelper;

/**
 * Builds the arguments of the player fragments. A played file carries its local path under
 * LVAConstants.EXTRA_URL_EXOPLAYER; an online video leaves the URL to GetUrlVideoHandler.
 */
public class SetUpBundleHandler {

    public static Bundle playVideoOnline(Video video, String timeMs) {
        Bundle bundle = new Bundle();
        bundle.putString(LVAConstants.EXTRA_VIDEO_ID, video.getVideoId());
        bundle.putString(LVAConstants.EXTRA_VIDEO_IN_TIME, timeMs == null ? "0" : timeMs);
        bundle.putString(LVAConstants.EXTRA_VIDEO_TITLE, video.getTitle());
        bundle.putString(LVAConstants.EXTRA_VIDEO_THUMBNAIL, video.getThumbnailURI("medium"));
        bundle.putString(LVAConstants.EXTRA_TAB_ID, video.getTabId());
        return bundle;
    }

    public static Bundle playVideoFromFile(Video video, String timeMs) {
        Bundle bundle = playVideoOnline(video, timeMs);
        bundle.putString(LVAConstants.EXTRA_URL_EXOPLAYER, VideoHelper.getUrlDownloadVideo(video));
        return bundle;
    }
}
