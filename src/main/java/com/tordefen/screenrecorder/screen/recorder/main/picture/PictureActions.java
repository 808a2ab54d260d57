/*
 * Asks the user to confirm, then deletes a list of files off the main thread and reports on the UI
 * thread with a toast and the listener. configure must be called before execute, since the dialog
 * text, paths and listener come from it. Without an Activity context the dialog is hosted by
 * DialogActivity, which can be shown from any context.
 */
package com.tordefen.screenrecorder.screen.recorder.main.picture;

import android.app.Activity;
import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.FileUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Deletes pictures after the user confirms, then reports through the listener.
 */
public class PictureActions {
    private final Context context;
    private ArrayList<String> paths;
    private PictureActionListener listener;
    /**
     * String resource ids for the confirm message and for the toast shown on success.
     */
    private int promptRes;
    private int successRes;

    public interface PictureActionListener {
        void onSuccess();

        void onFailure();
    }

    public PictureActions(Context context) {
        this.context = context;
    }

    public void configure(ArrayList<String> paths, PictureActionListener listener, int promptRes, int successRes) {
        this.paths = paths;
        this.listener = listener;
        this.promptRes = promptRes;
        this.successRes = successRes;
    }

    public void execute() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context)
                .setMessage(promptRes)
                .setPositiveButton(R.string.durec_common_delete, (dialog, which) -> delete())
                .setNegativeButton(R.string.durec_common_cancel, null);
        if (context instanceof Activity) {
            builder.show();
        } else {
            // Cancelable by back and by a tap outside; no dismiss listener is passed, so
            // cancelling simply skips the deletion.
            DialogActivity.showDialog(context, builder, true, true, null, "删除图片对话框");
        }
    }

    private void delete() {
        // Copies the list before leaving the UI thread so later changes to the caller's list do
        // not affect this deletion.
        final ArrayList<String> list = new ArrayList<>(paths);
        ThreadUtils.runInBackground(() -> {
            // Starts false for an empty list, so deleting nothing reports failure; otherwise one
            // failed file makes the whole result false, e.g. 3 paths with 1 failure shows
            // durec_del_fail.
            boolean deleted = !list.isEmpty();
            for (String path : list) {
                // &= does not short-circuit, so every file is still tried after a failure.
                deleted &= FileUtils.delete(new File(path));
            }
            final boolean success = deleted;
            ThreadUtils.runOnUiThread(() -> {
                ToastUtils.show(success ? successRes : R.string.durec_del_fail);
                if (listener != null) {
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            });
        });
    }
}
