package com.brideno.core;

/**
 * A display option of a video (only held in CoreVideo's list).
 */
public class ViewOptions {
}
