/*
 * A compile-time constant switch; while it is false, code guarded by it stays off.
 */
package com.tordefen.screenrecorder.screen.recorder.config;

/** Debug switches: detailed logs. */
public class DebugConfig {
    public static final boolean DEBUG = false;
}
