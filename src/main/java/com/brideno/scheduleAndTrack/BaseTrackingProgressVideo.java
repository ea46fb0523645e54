package com.brideno.scheduleAndTrack;

/**
 * The player whose position ProgressTrackingHandler reports. Times are in seconds.
 */
public abstract class BaseTrackingProgressVideo {

    public abstract long getTotalTimeVideo();

    public abstract long getCurrentTimeVideo();

    public abstract void dispose();
}
