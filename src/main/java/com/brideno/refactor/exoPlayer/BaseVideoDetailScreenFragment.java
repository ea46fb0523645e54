/*
 * A base fragment for video detail screens that listens for two broadcast actions and hands every
 * matching intent to the subclass through onReceiveFormBroadcast. The receiver is registered in
 * onAttach and unregistered in onDetach, so it only delivers while the fragment is attached. The
 * static newInstance overloads pick a concrete subclass from feature flags and fill its arguments
 * bundle with the video fields. They chain into each other, so each overload adds its own key on
 * top of the previous one. The update methods rewrite those same argument keys on an existing
 * instance.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brideno.V2Refactor.videoDataScreen.V2PostVideoDataDetailScreen;
import com.brideno.V2Refactor.videoDataScreen.V2VideoVideoDataDetailScreen;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;

import javax.annotation.Nonnull;

public abstract class BaseVideoDetailScreenFragment extends LVAFragment {

    /**
     * Argument key for the auto-start boolean, written by the two- and three-argument factories
     * and by updateAutoPlay.
     */
    public static final String AUTO_START = "auto_start";

    /**
     * Called by the inner receiver for every intent that passes the filter built in
     * addBroadcastActions; implementations must tell the actions apart by reading the intent
     * themselves.
     */
    public abstract void onReceiveFormBroadcast(Context context, Intent intent);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with the unregister call in onDetach, so each attach must be
        // followed by a detach before the next attach.
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    private void registerUnlockOrLockVideos() {
        // The receiver is created once and kept, so the object unregistered in onDetach is the
        // same one registered here.
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        addBroadcastActions(filter);
        // Prefers the fragment's own context and falls back to LVATabUtilities.context;
        // unregistration uses the same order, so both calls should resolve to the same context.
        if(getContext() != null) {
            getContext().registerReceiver(broadcastUnlockOrLockVideo, filter);
        } else if(LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, filter);
        }
    }

    /**
     * Overriding subclasses should call super to keep the unlock-videos and tab-data-completed
     * actions, since the receiver only sees actions added here.
     */
    protected void addBroadcastActions(IntentFilter filter) {
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        filter.addAction("tab_video_data_completed");
    }

    /**
     * Does nothing if registration never created the receiver.
     */
    private void unregisterUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo != null) {
            if(getContext() != null) {
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            } else if(LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
            }
        }
    }

    public abstract void setFullScreen(boolean isCastExpanded);

    /**
     * Selection example: if play-on-thumbnail is allowed and the Kajabi screen is allowed, a post
     * video gets V2PostVideoDataDetailScreen and any other video gets
     * V2VideoVideoDataDetailScreen. With only play-on-thumbnail allowed, the buttons-below flag
     * picks between the two VideoDetailWith… variants. Without play-on-thumbnail, every video gets
     * VideoDetailScreen.
     */
    public static BaseVideoDetailScreenFragment newInstance(Video video) {
        Bundle b = new Bundle();
        b.putString("VideoId", video.getVideoId());
        b.putString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL", video.getMediumThumbnail());
        b.putString("com.brideno.EXTRA_TITLE_VIDEO_DETAIL", video.getTitle());
        b.putString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL", video.getDurationSeconds());
        b.putString("VideoId", video.getVideoId());
        BaseVideoDetailScreenFragment fragment;
        if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo()) {
            if (ConditionUsingFeature.allowKajabiVideoDetailScreen()) {
               if(video.isPostType()){
                   fragment =  new V2PostVideoDataDetailScreen();
               } else {
                   fragment =  new V2VideoVideoDataDetailScreen();
               }
            } else if( ConditionUsingFeature.isDisplayButtonsBellowImage()) {
                fragment = new VideoDetailWithButtonsBelowPlayer();
            } else {
                fragment = new VideoDetailWithButtonsOnPlayer();
            }
        } else {
            fragment =  new VideoDetailScreen();
        }
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Add more param auto start when open video detail.
     *
     * @param isAutoStart to start video detail.
     * @param video to support get mediumThumbnail show temple screen while load video.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean isAutoStart, Video video) {
        // Starts from the one-argument factory's bundle and adds AUTO_START to it, so the id,
        // thumbnail, title and duration stay in place.
        BaseVideoDetailScreenFragment fragment = newInstance(video);
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
            fragment.getArguments().putString("VideoId", video.getVideoId());
        }
        fragment.getArguments().putBoolean(AUTO_START, isAutoStart);
        return fragment;
    }

    /**
     * Add more param auto start when open video detail.
     *
     * @param isAutoStart to start video detail.
     * @param video to support get mediumThumbnail show temple screen while load video.
     * @param videoInTime to start the video.
     */
    public static BaseVideoDetailScreenFragment newInstance(
        boolean isAutoStart, String videoInTime, @Nonnull Video video) {
        // Goes through the two-argument overload, so the bundle already holds the video fields and
        // AUTO_START before the start-time string is added.
        BaseVideoDetailScreenFragment fragment = newInstance(isAutoStart, video);
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
            fragment.getArguments().putBoolean(AUTO_START, isAutoStart);
            fragment.getArguments().putString("VideoId", video.getVideoId());
        }
        fragment.getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
        return fragment;
    }

    /**
     * Overwrites only the four video keys, so AUTO_START, TabId and the start time from the
     * factories remain as they were.
     */
    public void updateVideoId(Video video) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString("VideoId", video.getVideoId());
        getArguments().putString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL", video.getDurationSeconds());
        getArguments().putString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL", video.getMediumThumbnail());
        getArguments().putString("com.brideno.EXTRA_TITLE_VIDEO_DETAIL", video.getTitle());
    }

    public void updateTabId(String tabId) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString("TabId", tabId);
    }

    public void updateAutoPlay(boolean isAutoStart) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putBoolean(AUTO_START, isAutoStart);
    }

    /**
     * Created lazily by registerUnlockOrLockVideos and kept for the fragment's lifetime.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    /**
     * A non-static inner class, so each receiver holds its fragment and can call that fragment's
     * abstract handler.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveFormBroadcast(context, intent);
        }

    }
}
