/*
 * Static accessors over the athena preferences for a stored balance and the quiz-notice switch.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;

/** Athena values kept on the device: the last balance figure the balance page stored, and the quiz notice switch. */
public class AthenaBalanceManager {
    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("athena", Context.MODE_PRIVATE);
    }

    public static long getBalance() {
        // This reads 0 until a balance has been stored.
        return prefs().getLong("balance", 0L);
    }

    public static void setBalance(long balance) {
        prefs().edit().putLong("balance", balance).apply();
    }

    public static boolean isNotifyEnabled() {
        // The notice switch counts as on unless it was turned off.
        return prefs().getBoolean("notify", true);
    }

    public static void onNotifySwitchChanged(DuSwitchButton button, boolean enabled) {
        prefs().edit().putBoolean("notify", enabled).apply();
    }
}
