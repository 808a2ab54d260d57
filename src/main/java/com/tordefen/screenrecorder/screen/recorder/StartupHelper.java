/*
 * Decides which screen follows the splash and finishes the splash once that choice is final. The
 * caller runs start first. If the release notes were opened for a result, the caller's result
 * handler must call handleResult to go on to the main screen.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;

/**
 * Chooses the first screen after the splash: the welcome guide on the first launch, the
 * release notes when they are due, else the main screen. The splash finishes once the next
 * screen is open; it stays while it waits for the release notes' result.
 */
public class StartupHelper {
    /**
     * The caller matches this request code in its result handler before it calls handleResult.
     */
    public static final int REQUEST_WHAT_IS_NEW = 2346;

    public interface ContextProvider {
        Context getContext();
    }

    private final ContextProvider provider;

    public StartupHelper(ContextProvider provider) {
        this.provider = provider;
    }

    public void start() {
        Context context = provider.getContext();
        if (!DuRecorderApplication.isLaunched()) {
            WelcomeActivity.start(context);
        } else if (WhatIsNewActivity.shouldShow(context)) {
            WhatIsNewActivity.startForResult(context, REQUEST_WHAT_IS_NEW);
            // Returns without finishing, so the splash activity stays alive to receive the release
            // notes' result.
            return;
        } else {
            HomeActivity.start(context);
        }
        finishSplash();
    }

    /** The release notes are closed: go on to the main screen. */
    public void handleResult() {
        HomeActivity.start(provider.getContext());
        finishSplash();
    }

    private void finishSplash() {
        Context context = provider.getContext();
        // A context that is not an activity has nothing to finish.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
