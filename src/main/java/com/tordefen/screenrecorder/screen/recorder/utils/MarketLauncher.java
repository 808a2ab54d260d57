/*
 * Builds a store view intent for a package, with a referrer source. If no activity can handle it,
 * the caller gets a checked exception and must deal with it.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's page in the store app. */
public final class MarketLauncher {
    private MarketLauncher() {
    }

    public static void launchMarket(Context context, String packageName, String source) throws MarketNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + source));
        // NEW_TASK lets callers pass a context that is not an activity without startActivity
        // failing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new MarketNotFoundException();
        }
    }

    public static class MarketNotFoundException extends Exception {
    }
}
