/*
 * Sends a video to the connected cast receiver instead of playing it locally. onCreateView loads
 * the thumbnail, registers for cast broadcasts and passes its arguments to a GetUrlVideoHandler.
 * That handler's onPlayVideo callback builds a MediaInfo with title, image and subtitle tracks and
 * loads it on the remote client. Seek, pause and position requests from the host go through
 * ChromeCastHandler's remote client. When the receiver goes idle with a finished reason, the host
 * is told through ICallbackPlayer. onDestroyView unregisters and disposes the handler, so a late
 * file response cannot load media after the view is gone.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lesweat.R;
import com.brideno.core.File;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video of its arguments on the connected cast device and shows the thumbnail with a
 * "casting" line in the detail screen's video container.
 */
public class LVAChromecastFragmentWithoutCastButton extends LVAFragment implements IPlayVideoFragment,
        GetUrlVideoHandler.CallbackData, BroadcastChromecastAction.CallBackAction {

    /**
     * Set by the host, for example PreviewVideoActivity in onResume; completion is not reported
     * while it is null.
     */
    private ICallbackPlayer callbackPlayer;
    private GetUrlVideoHandler getUrlVideoHandler;
    private TextView statusText;

    public static LVAChromecastFragmentWithoutCastButton newInstanceWithoutCastButton(Bundle args) {
        LVAChromecastFragmentWithoutCastButton fragment = new LVAChromecastFragmentWithoutCastButton();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chromecast_player, container, false);
        statusText = view.findViewById(R.id.cast_status_text);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        Video video = getVideo();
        if (video != null && thumbnail != null) {
            Glide.with(view).load(video.getThumbnailURI("medium")).centerCrop().into(thumbnail);
        }
        // Registered here and unregistered in onDestroyView, which ties the status callbacks to
        // the view's lifetime.
        BroadcastChromecastAction.getInstance().register(this);
        if (getArguments() != null) {
            // A new handler for each view; when the URL is already known, resetBundle calls
            // onPlayVideo synchronously, before this method returns.
            getUrlVideoHandler = new GetUrlVideoHandler();
            getUrlVideoHandler.setCallbackData(this);
            getUrlVideoHandler.resetBundle(getArguments());
        }
        return view;
    }

    private Video getVideo() {
        String id = getArguments() != null ? getArguments().getString(LVAConstants.EXTRA_VIDEO_ID) : null;
        return id == null ? null : LVATabUtilities.vidAppVideos.get(id);
    }

    private long getStartTime() {
        try {
            // The start time arrives as a string and goes to setCurrentTime and seek as
            // milliseconds. Missing arguments, a missing value or a non-numeric value all land in
            // the catch and give 0.
            return Long.parseLong(getArguments().getString(LVAConstants.EXTRA_VIDEO_IN_TIME));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onPlayVideo(String url, InfoChromecast infoChromecast) {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        Video video = getVideo();
        // The callback carries only the URL, so the video is looked up again; without a connected
        // client the status shows the error text.
        if (client == null || video == null) {
            onFailPlayVideo();
            return;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, video.getTitle());
        String thumb = video.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(thumb)) {
            metadata.addImage(new WebImage(Uri.parse(thumb)));
        }
        List<MediaTrack> tracks = new ArrayList<>();
        long[] active = new long[0];
        // Track ids start at 1 and rise for each subtitle file, and switchSubTitle later collects
        // these ids by language. Example: files en and fr become tracks 1 and 2.
        long trackId = 1;
        for (File subtitle : video.getSubtitleFile()) {
            tracks.add(new MediaTrack.Builder(trackId, MediaTrack.TYPE_TEXT)
                    .setContentId(subtitle.getUrl())
                    .setContentType(TrackUtilities.getMimeTypes(subtitle.getUrl()))
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setLanguage(subtitle.getLanguageCode())
                    .setName(subtitle.getLanguageCode())
                    .build());
            // When several subtitles match the chosen language, only the last one's id stays
            // active; with no match, no text track is on at load.
            if (subtitle.getLanguageCode() != null && subtitle.getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode)) {
                active = new long[]{trackId};
            }
            trackId++;
        }
        // The content type comes from the URL alone: a URL containing ".m3u8" is sent as HLS, and
        // any other as MP4.
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(url.contains(".m3u8") ? "application/x-mpegurl" : "video/mp4")
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .build();
        // Playback starts at the time from the arguments, with the chosen subtitle track already
        // active.
        client.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(getStartTime())
                .setActiveTrackIds(active)
                .build());
        // Stored once the load request is issued, so the shared InfoChromecast names the last
        // video sent, whether or not it started.
        ChromeCastHandler.getInstance().setInfoChromecast(infoChromecast);
        if (statusText != null) {
            statusText.setText(getString(R.string.casting_video));
        }
    }

    @Override
    public void onFailPlayVideo() {
        // isAdded guards getString, which needs an attached context; a failure reported after
        // detach changes nothing.
        if (statusText != null && isAdded()) {
            statusText.setText(getString(R.string.error_playing_video));
        }
    }

    @Override
    public void playTo(String videoInTime) {
        try {
            // A non-numeric time is ignored, and seeking does nothing while no client is
            // connected.
            ChromeCastHandler.getInstance().seekToChromeCast(Long.parseLong(videoInTime));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public long getVideoInTime() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Without a connected client, the start time from the arguments is returned, so the host
        // still gets a position.
        return client != null ? client.getApproximateStreamPosition() : getStartTime();
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.callbackPlayer = callbackPlayer;
    }

    @Override
    public void handlePause() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Pauses only when the client reports that it is playing; otherwise nothing is sent.
        if (client != null && client.isPlaying()) {
            client.pause();
        }
    }

    @Override
    public void onConnectedChromecast() {
    }

    @Override
    public void onDisconnectedChromecast() {
    }

    @Override
    public void onUpdateStatus() {
    }

    @Override
    public void onUpdatePlayerStatus(int status) {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Completion needs both the IDLE state and the FINISHED idle reason, so an idle caused by
        // an error, an interruption or a stop is not reported as completion.
        if (status == MediaStatus.PLAYER_STATE_IDLE && client != null
                && client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && callbackPlayer != null) {
            callbackPlayer.onCompletedPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // After dispose, any outstanding file request drops its response, so onPlayVideo is not
        // called for this view afterwards.
        BroadcastChromecastAction.getInstance().unregister(this);
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
        }
        super.onDestroyView();
    }
}
