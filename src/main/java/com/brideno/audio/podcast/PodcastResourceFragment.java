/*
 * Resource-type podcast screen that fills in the MP3 download indicator and hands it to the shared
 * Mp3Downloader for updates. When its view is destroyed it detaches the indicator and restores the
 * plain key map that newInstance had suffixed with "Podcast".
 */
package com.brideno.audio.podcast;

import android.view.View;

import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.refactor.download.mp3.Mp3Downloader;

public class PodcastResourceFragment extends PodcastFragment {


    public PodcastResourceFragment() {
        // Required empty public constructor
    }

    /**
     * A layout without the indicator leaves nothing to do; a null audio hides it instead of
     * binding it.
     */
    @Override
    protected void setupDownloadProgress(View view, Audio audio) {
        DownloadMp3Layout layout = view.findViewById(R.id.download_progress);
        if (layout == null)
            return;
        if (audio == null)
            layout.setVisibility(View.GONE);
        else {
            layout.setSourceData(audio);
            layout.setVisibility(View.VISIBLE);
            Mp3Downloader.getInstance().setLayout(layout, audio);
        }
    }

    /**
     * Order matters: the indicator is removed under the suffixed key, then the plain download id
     * is restored before the previous indicator's status is refreshed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audio != null) {
            Mp3Downloader.getInstance().removeDownloadMp3Layout(audio);
            audio.setKeyMap(audio.getDownloadId());
            Mp3Downloader.getInstance().updateStatusPreviousDownloadMp3Layout(audio);
        }
    }
}
