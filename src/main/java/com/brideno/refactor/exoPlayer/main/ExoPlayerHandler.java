/*
 * Builds and starts ExoPlayer playback for a Video, and changes subtitle and quality choices while
 * it plays. playVideoWithExoplayer calls buildMediaSource, which picks an SS, DASH, HLS or plain
 * extractor source from the URI and merges in one side-loaded source per usable subtitle file.
 * Each of those sources retries failed loads with LVALoadErrorHandlingPolicy. The static fields of
 * TrackConstant are shared state here: the stored subtitle language decides whether subtitles
 * start enabled and which subtitle source comes first, and the stored resolution caps the video
 * size. switchQuality and switchSubTitle work only once the track selector has a mapped track
 * info, so they do nothing before the player has prepared its tracks.
 */
package com.brideno.refactor.exoPlayer.main;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.brideno.refactor.handler.download.SubtitleHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayerHandler {
    /**
     * Sets up the track selector before prepare so the first tracks chosen already follow the
     * stored subtitle and resolution choices, then starts playback at currentTime. Nothing is
     * prepared when buildMediaSource returns null, which happens when vid is null.
     */
    public static void playVideoWithExoplayer(String sourceUrl, DefaultTrackSelector trackSelector, CastButtonPlayerView player, SimpleExoPlayer exoPlayer, long currentTime, Video vid) {
        Log.d("BRIDENO", "playVideoWithExoplayer"+sourceUrl);
        MediaSource source = buildMediaSource(Uri.parse(sourceUrl), null, vid);

        if (source == null)
            return;

        // showSubtitle and hideSubtitle replace the selector's whole parameter set with a fresh
        // one. They must run before the size cap below, because that step builds on the current
        // parameters; the other order would drop the cap.
        if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
            showSubtitle(trackSelector);
        } else {
            hideSubtitle(trackSelector);
        }

        // A stored width of 0 or less leaves the size open. Otherwise the cap plus forcing the
        // highest bitrate makes the selector take the best track that fits, for example the 720p
        // track under a 1280x720 cap.
        if (TrackConstant.resolutionWidth > 0) {
            final DefaultTrackSelector.ParametersBuilder parametersBuilder
                    = trackSelector.buildUponParameters().setMaxVideoSize(TrackConstant.resolutionWidth, TrackConstant.resolutionHeight);
            parametersBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parametersBuilder);
        }

        exoPlayer.prepare(source);
        player.requestFocus();
        player.setShowBuffering(2);
        exoPlayer.setPlayWhenReady(true);
        // Seeking after prepare resumes from the given position in milliseconds; 0 starts from the
        // beginning.
        exoPlayer.seekTo(currentTime);
    }

    /**
     * Disables the renderer at index 2 using default parameters for everything else. A null
     * selector is ignored.
     */
    public static void hideSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "hide sub");
        if (trackSelector != null) {
            DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, true)
                    .build();
            trackSelector.setParameters(parameters);
        }
    }

    /**
     * Mirror of hideSubtitle: it re-enables the renderer at index 2 and also resets every other
     * parameter to its default.
     */
    public static void showSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "show sub");
        if (trackSelector != null) {
            DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, false)
                    .build();
            trackSelector.setParameters(parameters);
        }
    }

    /**
     * Load error policy used by every media source that buildMediaSource creates; 20 is passed as
     * the minimum retry count by getErrorHandlingPolicy.
     */
    static class LVALoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

        public LVALoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
            super(minimumLoadableRetryCount);
        }

        @Override
        public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            // When the device reports no connection, or the error's cause says it could not
            // connect, retries back off linearly with a cap. Error 1 waits 0 ms, error 3 waits
            // 2000 ms, and error 7 or later waits 5000 ms. Other errors keep the library's default
            // delay.
            if (!LVATabUtilities.isConnected() || isCauseNoConnect(exception.getCause()))
                return Math.min((errorCount - 1) * 1000, 5000);
            else
                return super.getRetryDelayMsFor(dataType, loadDurationMs, exception, errorCount);
        }

        /**
         * Returning C.TIME_UNSET tells the player never to blacklist a track after a load error,
         * so adaptive sources keep using the same tracks.
         */
        @Override
        public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            return C.TIME_UNSET;
        }
    }

    /**
     * Case-insensitive substring test on the cause's message. A null cause or a null message
     * counts as not matching.
     */
    private static boolean isCauseNoConnect(Throwable cause) {
        if (cause != null && cause.getMessage() != null && cause.getMessage().toLowerCase().contains("unable to connect"))
            return true;
        return false;
    }

    private static LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        // A new policy instance is created for each source factory, with at least 20 retries
        // before a load error is reported.
        return new LVALoadErrorHandlingPolicy(20);
    }

    @SuppressWarnings("unchecked")
    private static MediaSource buildMediaSource(Uri uri, String overrideExtension, Video vid) {
        if (vid == null) {
            return null;
        }
        // The content type is inferred from the URI's extension or path, since overrideExtension
        // is passed as null by its only caller.
        int type = Util.inferContentType(uri, overrideExtension);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        //mediaDataSourceFactory with bandwidth meter
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(LVATabUtilities.context, Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);

        MediaSource s;
        switch (type) {
            case C.TYPE_SS:
                s = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(uri);
                break;
            case C.TYPE_DASH:
                s = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                s = new HlsMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                s = new ExtractorMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(uri);
                break;
            default: {
                s = null;
                new IllegalStateException("Unsupported type: " + type);
            }
        }
        List<File> subtitles = vid.getSubtitleFile();

        // Subtitle sources are ordered so that the one matching the stored display language comes
        // first. For example, with files en and fr and stored code fr, the list becomes [fr, en].
        // If more than one file matches, the last match ends up first.
        if (subtitles != null && subtitles.size() > 0) {
            int numberOfSub = subtitles.size();
            List<MediaSource> subList = new ArrayList<>();
            for (int i = 0; i < numberOfSub; i++) {
                MediaSource mediaSource = createSubtitleFormat(mediaDataSourceFactory, subtitles.get(i));
                // Files that yield no source, such as those with no URL, an unknown MIME type, an
                // unknown video or a missing download, are left out.
                if (mediaSource != null) {
                    if (subtitles.get(i).getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode))
                        subList.add(0, mediaSource);
                    else
                        subList.add(subList.size(), mediaSource);
                }
            }

            if (subList.size() > 0 && subList.get(0) == null)
                subList.remove(0);

            int subListSize = subList.size();
            if (subListSize > 0) {
                // The main source goes at index 0 and the subtitles follow in list order. The
                // merged source then exposes all of their tracks to one player timeline.
                MediaSource assets[] = new MediaSource[subListSize + 1];
                assets[0] = s;
                for (int subListIndex = 1; subListIndex < (subListSize + 1); subListIndex++) {
                    assets[subListIndex] = subList.get(subListIndex - 1);
                }
                return new MergingMediaSource(assets);
            }
        }
        return s;
    }

    /**
     * Returns a single-sample text source for one subtitle file, or null when one cannot be built.
     * Both the Format id and its language are set to the file's language code, which is the value
     * switchSubTitle matches against.
     */
    private static MediaSource createSubtitleFormat(DataSource.Factory mediaDataSourceFactory, File subtitleFile) {
        if (subtitleFile == null)
            return null;
        String mimeTypes = null;
        if (!TextUtils.isEmpty(subtitleFile.getUrl())) {
            // The MIME type comes from the URL. An empty result is treated as unknown, and the
            // file is skipped.
            mimeTypes = (TrackUtilities.getMimeTypes(subtitleFile.getUrl()));
            if (TextUtils.isEmpty(mimeTypes))
                mimeTypes = null;
        }
        if (!TextUtils.isEmpty(subtitleFile.getUrl()) && !TextUtils.isEmpty(mimeTypes)) {
            Format format = Format.createTextSampleFormat(
                    subtitleFile.getLanguageCode(), mimeTypes,
                    Format.NO_VALUE, subtitleFile.getLanguageCode());
            // The owning video is looked up in the shared LVATabUtilities.vidAppVideos map by the
            // subtitle's video id. When it is not there, no source is built even if the URL is
            // valid.
            Video vid = LVATabUtilities.vidAppVideos.get(subtitleFile.getVideoId());
            String subtitleUrl = subtitleFile.getUrl();
            if (vid != null) {
                // downloaded videos use the locally stored subtitle file
                if (VideoHelper.getStatusDownload(vid) == DownloadStatus.DOWNLOADED) {
                    java.io.File subtitle = SubtitleHandler.getInstance().getDownloadFile(subtitleFile);
                    if (subtitle != null && subtitle.exists()) {
                        subtitleUrl = subtitle.getAbsolutePath();
                    } else {
                        // A downloaded video whose subtitle file is absent on disk gets no
                        // subtitle, rather than falling back to the remote URL.
                        subtitleUrl = null;
                    }
                }

                if (!TextUtils.isEmpty(subtitleUrl)) {
                    // C.TIME_UNSET leaves the duration to be taken from the main source it is
                    // merged with.
                    return new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(subtitleUrl), format, C.TIME_UNSET);
                }
            }
        }
        return null;
    }

    /**
     * A TrackInfo height of -1 means automatic quality. Any other height caps the video size at
     * that track's width and height and forces the highest bitrate that fits, which selects that
     * track or the best one below it.
     */
    public static void switchQuality(TrackInfo trackInfo, DefaultTrackSelector trackSelector, int rendererIndex) {
        if (trackSelector == null || trackInfo == null)
            return;
        MappingTrackSelector.MappedTrackInfo trackInfos = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfos == null)
            return;
        // The automatic branch undoes the cap form: it clears overrides for this renderer, makes
        // sure the renderer is enabled, lifts the size cap and stops forcing the highest bitrate.
        if (trackInfo.height == -1) {
            // force to use auto bitrate
            DefaultTrackSelector.ParametersBuilder param = trackSelector.buildUponParameters()
                    .clearSelectionOverrides(rendererIndex)
                    .setRendererDisabled(rendererIndex, false)
                    .setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE)
                    .setForceHighestSupportedBitrate(false);
            trackSelector.setParameters(param);
        } else {
            // select new quality
            final DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters()
                    .setMaxVideoSize(trackInfo.width, trackInfo.height);
            parametersBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parametersBuilder);
        }
    }

    public static void switchSubTitle(String subLanguageCode, DefaultTrackSelector trackSelector) {
        if (trackSelector == null)
            return;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null)
            return;
        // Scans every text renderer and every track in it. A track matches when its id equals the
        // code or its language contains the code. Each match sets an override for that renderer,
        // so the last matching track wins. A null group array ends the whole search.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            int rendererType = mappedTrackInfo.getRendererType(i);

            if (rendererType == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                if (trackGroupArray == null)
                    return;
                for (int j = 0; j < trackGroupArray.length; j++) {
                    TrackGroup trackGroup = trackGroupArray.get(j);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        if (format.id != null && (format.id.equals(subLanguageCode) || (format.language != null && format.language.contains(subLanguageCode)))) {
                            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(j, k);
                            final DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters()
                                    .setSelectionOverride(i, trackGroupArray, override);
                            trackSelector.setParameters(parametersBuilder);
                        }
                    }
                }
            }
        }
    }
}
