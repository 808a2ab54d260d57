/*
 * Writes the VIP status into LiveToolsConfig's preferences and sends a local broadcast only when
 * the value changes.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusResponse;

/** Keeps the VIP status; a change is announced as VIP_REQUEST_STATUS_CHANGED (extras status, status_old). */
public final class VipStatusStore {
    private VipStatusStore() {
    }

    public static void save(VipStatusResponse.Status status) {
        // Read before the write, so the previous value can go into the broadcast.
        int old = LiveToolsConfig.getVipStatus();
        LiveToolsConfig.prefs().edit().putInt("vip_status", status.status).apply();
        // Saving the same status twice sends nothing. Going from 2 to 3 sends status 3 with
        // status_old 2.
        if (old != status.status) {
            Intent intent = new Intent("smart.screen.recoder.screenshot.sound.action.VIP_REQUEST_STATUS_CHANGED");
            intent.putExtra("status", status.status);
            intent.putExtra("status_old", old);
            LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).sendBroadcast(intent);
        }
    }
}
