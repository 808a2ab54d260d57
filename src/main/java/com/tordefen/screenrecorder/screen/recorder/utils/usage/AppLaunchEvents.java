/*
 * Holds the callback interface that UsageMonitor uses to report foreground app changes on the main
 * thread.
 */
package com.tordefen.screenrecorder.screen.recorder.utils.usage;

/**
 * App launches seen by the usage monitor.
 */
public final class AppLaunchEvents {
    private AppLaunchEvents() {
    }

    public interface AppLaunchListener {
        /** An app came to the foreground: its package, or its activity's class name at check level 2. */
        void onAppLaunched(String packageName);
    }
}
