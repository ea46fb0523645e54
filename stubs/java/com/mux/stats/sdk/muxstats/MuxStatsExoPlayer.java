// Stand-in for Mux Data's ExoPlayer monitor (Mux's ExoPlayer SDK is not served). Mux is an
// analytics service and is not rebuilt: this keeps the monitored player and the view data until
// release() and sends nothing.
package com.mux.stats.sdk.muxstats;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {
    private SimpleExoPlayer player;
    private CustomerPlayerData playerData;
    private CustomerVideoData videoData;

    public MuxStatsExoPlayer(Context context, SimpleExoPlayer player, String playerName,
                             CustomerPlayerData playerData, CustomerVideoData videoData) {
        this.player = player;
        this.playerData = playerData;
        this.videoData = videoData;
    }

    public void release() {
        player = null;
        playerData = null;
        videoData = null;
    }
}
