/*
 * Hands a dialog builder to a new activity through static fields, since the builder cannot travel
 * in an Intent. showDialog stores the builder and options, then starts the activity; onCreate
 * takes them, clears the builder and listener, and builds the dialog on itself. Dismissing the
 * dialog runs the caller's listener and then finishes the activity. Only one pending dialog is
 * held, so a second showDialog before onCreate replaces the first.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

/**
 * A see-through screen that hosts one dialog, for callers that have no activity at hand. It
 * closes with the dialog.
 */
public class DialogActivity extends BaseActivity {
    /**
     * Static pending state: written by showDialog and read once by the next onCreate.
     */
    private static CustomDialog.DialogBuilder pendingBuilder;
    private static DialogInterface.OnDismissListener pendingDismissListener;
    private static boolean pendingCancelable;
    private static boolean pendingCanceledOnTouchOutside;
    private static String pendingPageName;
    private String pageName;

    /**
     * Shows the builder's dialog in a new DialogActivity.
     *
     * @param cancelable back cancels the dialog
     * @param canceledOnTouchOutside a tap outside cancels it
     * @param dismissListener told when the dialog goes, may be null
     * @param pageName the page name reports give this screen
     */
    public static void showDialog(Context context, CustomDialog.DialogBuilder builder, boolean cancelable,
                                  boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener,
                                  String pageName) {
        pendingBuilder = builder;
        pendingCancelable = cancelable;
        pendingCanceledOnTouchOutside = canceledOnTouchOutside;
        pendingDismissListener = dismissListener;
        pendingPageName = pageName;
        Intent intent = new Intent(context, DialogActivity.class);
        // NEW_TASK allows starting from a service or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomDialog.DialogBuilder builder = pendingBuilder;
        DialogInterface.OnDismissListener dismissListener = pendingDismissListener;
        pageName = pendingPageName;
        // Cleared after reading so a recreated activity, with no fresh showDialog, finds null and
        // closes instead of showing the dialog again.
        pendingBuilder = null;
        pendingDismissListener = null;
        if (builder == null) {
            finish();
            return;
        }
        CustomDialog dialog = builder.create(this);
        dialog.setCancelable(pendingCancelable);
        // A tap outside cancels only if the dialog is cancelable at all; e.g. cancelable false
        // with outside true gives false.
        dialog.setCanceledOnTouchOutside(pendingCancelable && pendingCanceledOnTouchOutside);
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(d);
            }
            // finish comes after the listener, so the caller hears of the dismissal before the
            // screen goes.
            finish();
        });
        dialog.show();
    }

    @Override
    public String getPageName() {
        // Taken from the static page name at creation, so each instance keeps its own.
        return pageName;
    }
}
