/*
 * Timing constants for double-tap seeking, in milliseconds: a 10-second jump (10000 ms), a 400 ms
 * window between taps, and 1200 ms animation and number-display times.
 */
package com.brideno.refactor.exoPlayer.actionButton;

public class ConstantVariableDoubleClicking {

    public static final int NUMBER_SECOND_ACTION = 10;
    public static final int TOTAL_TIME_ANIMATION = 1200;
    public static final int DURATION_DELAY_ACTION = 500;
    public static final int TIME_MILISECONDS_FAST_ACTION = NUMBER_SECOND_ACTION * 1000;
    public static final int DOUBLE_TAP_DURATION = 400;
    public static final int TIME_SHOW_NUMBER_TEXT = TOTAL_TIME_ANIMATION;
}
