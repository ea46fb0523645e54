/*
 * Plays one resource URL full screen with ExoPlayer, and hands playback to a cast device when a
 * cast session connects. play() packs the resource's full URL and title into the launching intent,
 * and onCreate reads them back. onCreate then builds the player and registers for cast broadcasts;
 * onDestroy unregisters them before it releases the player. The playback position survives
 * recreation through the saved instance state, and the cast button is refreshed on resume and on
 * each cast event.
 */
package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lesweat.R;
import com.brideno.core.Resource;
import com.brideno.utilities.UISystemHelper;

/**
 * Full-screen player for a video resource (".mov" rows of a resource list). With a cast session
 * the resource is sent to the cast device instead.
 */
public class VideoResourceActivity extends AppCompatActivity implements BroadcastChromecastAction.CallBackAction {
    /**
     * Intent extra keys private to this activity; only play() writes them, so the activity has to
     * be launched through play().
     */
    private static final String EXTRA_URL = "com.brideno.EXTRA_RESOURCE_URL";
    private static final String EXTRA_TITLE = "com.brideno.EXTRA_RESOURCE_TITLE";
    /**
     * Bundle key of the playback position in ms, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String CURRENT_TIME = "posExo";

    private SimpleExoPlayer player;
    private CustomPlayerView playerView;
    private String url, title;

    /**
     * Does nothing when either argument is null; otherwise starts the activity with the resource's
     * full URL and title as extras.
     */
    public static void play(Resource resource, Activity activity) {
        if (resource == null || activity == null) return;
        Intent intent = new Intent(activity, VideoResourceActivity.class);
        intent.putExtra(EXTRA_URL, resource.getFullUrl());
        intent.putExtra(EXTRA_TITLE, resource.getTitle());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_resource);
        UISystemHelper.hideSystemUI(this);
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        playerView = findViewById(R.id.exoPlayerView);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // Without a URL the player stays empty, and onConnectedChromecast likewise sends nothing
        // to the cast device.
        if (url != null) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            player.prepare();
            // After recreation, playback resumes from the position saved by onSaveInstanceState
            // instead of from the start.
            if (savedInstanceState != null) {
                player.seekTo(savedInstanceState.getLong(CURRENT_TIME));
            }
            player.setPlayWhenReady(true);
        }
        // This registration pairs with the unregister in onDestroy; from here on the cast
        // callbacks below can fire.
        BroadcastChromecastAction.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChromeCastHandler.getInstance().onResume();
        // Refreshes the cast button, since a device may have appeared or connected while the
        // screen was paused.
        onUpdateStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChromeCastHandler.getInstance().onPause();
        // Pauses without releasing the player, so the position is kept for onResume or for the
        // saved state.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) outState.putLong(CURRENT_TIME, player.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no cast callback arrives after the player is released. The field is
        // then nulled so the null checks in the callbacks see it as gone.
        BroadcastChromecastAction.getInstance().unregister(this);
        if (playerView != null) playerView.dismissDialog();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnectedChromecast() {
        // Sends the resource to the cast device at the local position with autoplay. For example,
        // 95000 ms played locally starts the remote copy at 95 s. The local player is then paused
        // so the two do not play at once; a null title is sent as an empty string.
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        if (client != null && url != null) {
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
            MediaInfo info = new MediaInfo.Builder(url)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/quicktime")
                    .setMetadata(metadata)
                    .build();
            client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true)
                    .setCurrentTime(player != null ? player.getCurrentPosition() : 0).build());
            if (player != null) player.setPlayWhenReady(false);
        }
        onUpdateStatus();
    }

    @Override
    public void onDisconnectedChromecast() {
        onUpdateStatus();
    }

    @Override
    public void onUpdateStatus() {
        // Passes the player view two flags, whether a cast device is available and whether one is
        // connected, for its cast button.
        if (playerView != null) {
            playerView.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(),
                    ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onUpdatePlayerStatus(int status) {
    }
}
