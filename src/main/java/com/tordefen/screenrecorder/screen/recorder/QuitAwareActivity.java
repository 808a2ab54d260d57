/*
 * Closes activities in response to local quit broadcasts that carry an affinity string. Each
 * instance registers a receiver in onCreate and removes it in onDestroy, so only live activities
 * react. The exclude action finishes every registered activity whose getAffinityKey differs from
 * the sent key. The include action finishes only the activities whose key matches.
 * sendQuitBroadcast sends the include form.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

public abstract class QuitAwareActivity extends BaseActivity {

    private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String targetActivityAffinity = intent.getStringExtra("key_affinity");
            String action = intent.getAction();
            if ("smart.screen.recoder.screenshot.sound.action.QUIT_EXCLUDE_ACTIVITY".equals(action)) {
                // TextUtils.equals is null-tolerant, so a missing key_affinity extra counts as
                // null here. With the exclude action, that closes every activity that returns a
                // non-null key.
                if (!TextUtils.equals(targetActivityAffinity, getAffinityKey())) {
                    finish();
                }
            } else if ("smart.screen.recoder.screenshot.sound.action.QUIT_INCLUDE_ACTIVITY".equals(action)) {
                if (TextUtils.equals(targetActivityAffinity, getAffinityKey())) {
                    finish();
                }
            }
        }
    };

    /**
     * Subclasses return the key compared against key_affinity, for example "welcome" in
     * WelcomeActivity.
     */
    protected abstract String getAffinityKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("smart.screen.recoder.screenshot.sound.action.QUIT_EXCLUDE_ACTIVITY");
        filter.addAction("smart.screen.recoder.screenshot.sound.action.QUIT_INCLUDE_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the LocalBroadcastManager singleton
        // would keep the receiver and this destroyed activity reachable, and could still call
        // finish on it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
    }

    /**
     * Example: sendQuitBroadcast("welcome") closes any open WelcomeActivity and leaves activities
     * with other keys open. It uses the application context, so no activity is needed to call it.
     */
    public static void sendQuitBroadcast(String affinity) {
        Context context = DuRecorderApplication.getAppContext();
        Intent intent = new Intent("smart.screen.recoder.screenshot.sound.action.QUIT_INCLUDE_ACTIVITY");
        intent.putExtra("key_affinity", affinity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
