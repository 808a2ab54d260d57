/*
 * Holds a mutable static isDebug switch, which stays false until some code sets it.
 */
package com.tordefen.screenrecorder.screen.recorder.config;

/** Build-wide switches. */
public final class AppConfig {
    /** A debug build shows its build number beside the version. */
    public static boolean isDebug;

    private AppConfig() {
    }
}
