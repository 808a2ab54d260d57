/*
 * Small package-manager lookups (own version code, whether a package is installed, an app's label)
 * and opening a URL in whichever app handles it. Every failure is turned into a default value or a
 * log line instead of an exception.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Facts about installed apps, and opening links.
 */
public final class AppUtil {
    private AppUtil() {
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the app's own package cannot be found.
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request only basic info. Success alone shows that the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed app's label, used as the share channel's name; null when not installed. */
    public static String getAppChannel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The label goes through ApplicationInfo. An app that is not installed gives null
            // rather than an exception.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when the context is not an activity, such as the application or a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the link, it is logged and nothing is shown to the user.
            LogUtils.log("AppUtil", "no app opens " + url);
        }
    }
}
