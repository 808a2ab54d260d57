/*
 * Maps a scene name to its action and logs every request. Only the guide scene starts anything, by
 * telling the guide monitor to begin checking.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.scene.guide.SceneGuideMonitor;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/**
 * Starts the app's notification scenes by name.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void handleScene(Context context, String scene) {
        LogUtils.log("NotificationHelper", "scene " + scene);
        // Comparing from the constant side makes a null scene a plain mismatch. Unknown scenes are
        // only logged.
        if ("SCENE_GUIDE".equals(scene)) {
            SceneGuideMonitor.startChecking(context);
        }
    }
}
