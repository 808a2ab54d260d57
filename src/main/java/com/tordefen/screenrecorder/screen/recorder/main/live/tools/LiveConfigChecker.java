/*
 * Tells whether a day has passed since LiveToolsConfig last stamped its config time.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

/** The live tools' stored config is kept for a day, then reset. */
public final class LiveConfigChecker {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

    private LiveConfigChecker() {
    }

    public static boolean isExpired() {
        // With no stored time the default 0 makes the config expired. A stamp taken 86,400,001 ms
        // ago is expired too; one taken exactly a day ago is not.
        return System.currentTimeMillis() - LiveToolsConfig.prefs().getLong("config_time", 0) > MAX_AGE;
    }
}
