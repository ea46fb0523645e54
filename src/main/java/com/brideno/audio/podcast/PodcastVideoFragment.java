/*
 * Video-type podcast screen whose download indicator follows the stored Video under the audio's
 * download id. setupDownloadProgress shows the indicator and the helper sets it to completed,
 * pending or downloading, then registers it as the shared VideoDownloader callback, which
 * onDestroyView clears again.
 */
package com.brideno.audio.podcast;

import android.text.TextUtils;
import android.view.View;

import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

public class PodcastVideoFragment extends PodcastFragment implements DownloadProgressBar.DeleteVideo {


    public PodcastVideoFragment() {
        // Required empty public constructor
    }

    @Override
    protected void setupDownloadProgress(View view, Audio audio) {
        DownloadProgressBar ivDownload = view.findViewById(R.id.download_progress_video);
        ivDownload.setVisibility(View.VISIBLE);
        setupStatusDownloadProgressBar(ivDownload);
    }

    /**
     * Hidden when no Video is stored under the download id. audio here is the field onViewCreated
     * set before calling setupDownloadProgress.
     */
    private void setupStatusDownloadProgressBar(DownloadProgressBar ivDownload) {
        if (ivDownload == null)
            return;
        Video video = LVATabUtilities.vidAppVideos.get(audio.getDownloadId());
        if (video == null) {
            ivDownload.setVisibility(View.GONE);
        } else {
            ivDownload.setDeleteVideo(this);
            ivDownload.setSourceData(audio);
            // A finished download shows completed; otherwise pending, moved on to downloading when
            // the saved status is exactly "waiting" (isEmpty also covers null).
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED)
                ivDownload.updateCompleted();
            else {
                ivDownload.updatePending();
                String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if (!TextUtils.isEmpty(status) && status.equals("waiting"))
                    ivDownload.updateDownloading();
            }

            // The downloader keeps one callback, so this indicator replaces any earlier one until
            // onDestroyView clears it.
            VideoDownloader.getInstance().setDownloadCallback(ivDownload);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so the downloader stops updating an indicator whose view is being
        // destroyed.
        VideoDownloader.getInstance().setDownloadCallback(null);
        super.onDestroyView();
    }

    @Override
    public void deletedVideo(Video video) {

    }
}
