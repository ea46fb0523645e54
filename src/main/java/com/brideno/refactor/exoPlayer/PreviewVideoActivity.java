/*
 * A static play helper packs the video id, start time and tab id into an intent. onCreate reads
 * them back, picks a file or online bundle and a cast or ExoPlayer fragment, and installs it in
 * the video_fragment container. onResume attaches the activity again as the fragment's
 * ICallbackPlayer each time, because that callback is a plain field that a recreated fragment does
 * not keep. The activity finishes when playback completes or when the video id is unknown.
 */
package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.utilities.UISystemHelper;

/**
 * Full-screen player for one video (a preview, or a video played outside a detail screen). A
 * downloaded video plays from its file unless a cast session is on; with a cast session the video
 * goes to the cast device.
 */
public class PreviewVideoActivity extends AppCompatActivity implements ICallbackPlayer {

    public static void play(Activity activity, String time, String videoId, String tabId) {
        // A null activity or video id starts nothing; time and tabId may be null and are passed on
        // as they are.
        if (activity == null || videoId == null) return;
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra(LVAConstants.EXTRA_VIDEO_ID, videoId);
        intent.putExtra(LVAConstants.EXTRA_VIDEO_IN_TIME, time);
        intent.putExtra(LVAConstants.EXTRA_TAB_ID, tabId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        UISystemHelper.hideSystemUI(this);
        // After recreation the fragment manager restores the existing player fragment, so a second
        // one is not added.
        if (savedInstanceState != null) return;

        String videoId = getIntent().getStringExtra(LVAConstants.EXTRA_VIDEO_ID);
        Video video = videoId == null ? null : LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            finish();
            return;
        }
        String time = getIntent().getStringExtra(LVAConstants.EXTRA_VIDEO_IN_TIME);
        boolean casting = ChromeCastHandler.getInstance().isConnectedChromecast();
        // A connected cast session takes precedence: a downloaded video still gets the online
        // bundle while casting.
        Bundle bundle = !casting && VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED
                ? SetUpBundleHandler.playVideoFromFile(video, time)
                : SetUpBundleHandler.playVideoOnline(video, time);
        String tabId = getIntent().getStringExtra(LVAConstants.EXTRA_TAB_ID);
        if (tabId != null) bundle.putString(LVAConstants.EXTRA_TAB_ID, tabId);

        Fragment fragment;
        if (casting) {
            // Type 1 marks this full-screen player as the screen that started the cast, unlike 2
            // for a detail screen's inline player.
            bundle.putInt(LVAConstants.EXTRA_TYPE_OF_SECONDARY_SCREEN, 1);
            fragment = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
        } else {
            fragment = LVAWatchVideoUsingExoPlayer.newInstance(bundle);
        }
        // replace keeps a single player fragment in the container, tagged "player".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment, fragment, "player")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment) {
            ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // The system bars are hidden again whenever the player controls stop being visible.
        if (visibility != View.VISIBLE) UISystemHelper.hideSystemUI(this);
    }

    @Override
    public void onCompletedPlayer() {
        finish();
    }

    @Override
    public void onDisplayOptionQuality(boolean isMultiOption) {
    }

    @Override
    public void onDisplaySubtitle() {
    }
}
