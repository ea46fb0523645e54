package com.brideno.refactor.toolbar;

/**
 * How a screen's toolbar is set up beyond its tab: a main tab opened from a deep link also gets a
 * back button.
 */
public class ToolbarData {
    public boolean isOpeningFromDeeplink;
}
