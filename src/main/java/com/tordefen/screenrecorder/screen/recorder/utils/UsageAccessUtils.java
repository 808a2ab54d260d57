/*
 * Checks the usage-stats app-op for this app's own uid and package.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Usage access: the user's grant that lets the app read which apps are used.
 */
public final class UsageAccessUtils {
    private UsageAccessUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted. Every other mode reads as no access, including the
        // default mode, where the user hasn't chosen.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
