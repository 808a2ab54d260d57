/*
 * Checks whether a resource id resolves in the app's own resources.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.content.res.Resources;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

final class ResourceUtils {
    private ResourceUtils() {
    }

    /** Whether the app's resources hold the given id. */
    static boolean isResourceAvailable(int resId) {
        try {
            // The returned name is not used. The call serves only to throw NotFoundException for
            // an id the resources do not hold.
            DuRecorderApplication.getAppContext().getResources().getResourceName(resId);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
