/*
 * Keeps the single application instance in a static field, so other code can reach a context and
 * preferences without having one passed in. A lifecycle callback counts the activities between
 * onStart and onStop, and isAppForeground reads that count. The launched and guide-shown flags
 * live in the app_state preferences, and each write also reports an event. The static helpers work
 * only after onCreate has set the instance.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

/**
 * The application. It is the app-wide context, keeps the first-launch flag and counts the
 * started activities to tell whether the app is in the foreground.
 */
public class DuRecorderApplication extends Application {
    private static DuRecorderApplication instance;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before anything else, so getAppContext and prefs() work for code
        // that runs after onCreate.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop come in pairs for each activity, so the count is the number of
                // started activities; moving from one screen to another briefly reaches 2 and
                // settles at 1.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static DuRecorderApplication getAppContext() {
        return instance;
    }

    public static boolean isAppForeground() {
        // This is false before onCreate has run, as well as when no activity is started.
        return instance != null && instance.startedActivities > 0;
    }

    private static SharedPreferences prefs() {
        // The preferences are looked up through the instance on every call, so calling this before
        // onCreate has no context to use.
        return instance.getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    public static boolean isLaunched() {
        return prefs().getBoolean("launched", false);
    }

    public void setLaunched(boolean launched, String from) {
        prefs().edit().putBoolean("launched", launched).apply();
        // Every write is reported together with its source, even when the stored value does not
        // change.
        ReportManager.reportEvent("record_details", "launched", from);
    }

    public void setGuideShown(boolean shown, String from) {
        prefs().edit().putBoolean("guide_shown", shown).apply();
        ReportManager.reportEvent("record_details", "guide_shown", from);
    }
}
