/*
 * A CustomDialog whose window sits over other apps. It can dismiss itself when the system closes
 * its dialogs, for example on a home press, by listening for that broadcast only while the dialog
 * is started.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;

/** A dialog shown over other apps (from any context), e.g. the live tools during a live. */
public class AppDialog extends CustomDialog {
    public interface OnDismissListener {
        void onDismiss(AppDialog dialog);
    }

    private boolean cancelWhenHomeKeyDown;
    /**
     * Any ACTION_CLOSE_SYSTEM_DIALOGS broadcast dismisses the dialog, whatever the reason it was
     * sent.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss();
        }
    };

    public AppDialog(Context context) {
        super(context);
        // From Android O on, an overlay window must use TYPE_APPLICATION_OVERLAY. Older versions
        // use TYPE_PHONE.
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE);
    }

    /**
     * Both onStart and onStop read this flag, so leave it unchanged while the dialog is showing,
     * or the register and unregister calls stop pairing up.
     */
    public void setCancelWhenHomeKeyDown(boolean cancel) {
        cancelWhenHomeKeyDown = cancel;
    }

    public void setDimBackground(boolean dim) {
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // The dialog passed to the platform listener is ignored, and the listener receives this
        // AppDialog instead.
        super.setOnDismissListener(d -> listener.onDismiss(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cancelWhenHomeKeyDown) {
            getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cancelWhenHomeKeyDown) {
            getContext().unregisterReceiver(homeReceiver);
        }
    }
}
