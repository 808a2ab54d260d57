package com.google.android.youtube.player;

/** STAND-IN: the YouTube Android Player API's initialization result. */
public enum YouTubeInitializationResult {
    /**
     * Only four of the real enum's values.
     */
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, INTERNAL_ERROR
}
