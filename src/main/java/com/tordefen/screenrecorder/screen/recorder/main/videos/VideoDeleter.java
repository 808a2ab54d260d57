/*
 * Deletes one recorded video or a list of them once the user confirms in a dialog, then drops each
 * video's data entry and its attached-app preference keys and reports the outcome. The dialog's
 * delete button calls dispatchDelete, which takes the single path if it is non-empty, else the
 * list, else reports failure. File work runs through ThreadUtils.runInBackground, while toasts,
 * local broadcasts and listener callbacks are posted back with runOnUiThread. Single deletes
 * report to DeleteResultListener and batch deletes to DeleteListener, so the matching listener has
 * to be set before the user confirms.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.playup.R;
import com.tordefen.screenrecorder.screen.recorder.config.prefs.VideoPrefs;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videodata.VideoDataManager;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.FileUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoDeleter {

    /**
     * Used to inflate the dialog view, to decide how the dialog is hosted, and to get the
     * LocalBroadcastManager.
     */
    private Context context;
    /**
     * Each constructor sets only one of path and paths, and dispatchDelete checks a non-empty path
     * first.
     */
    private String path;
    private ArrayList<String> paths;
    private DeleteResultListener resultListener;
    private DeleteListener deleteListener;

    public VideoDeleter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public VideoDeleter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void showDeleteDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.durec_emoji_dialog, null);
        dialogView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) dialogView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_icon)).setImageResource(com.facebook.ads.R.drawable.durec_delete_video_icon);
        dialogView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_message)).setText(smart.screen.recoder.screenshot.sound.R.string.durec_delete_local_video_prompt);

        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setTitle(null)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dispatchDelete();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_cancel, null);

        if (context instanceof Activity) {
            builder.create(context).show();
        } else {
            // Without an activity context the dialog is hosted by DialogActivity
            DialogActivity.showDialog(context, builder, true, false, null, "删除本地视频对话框");
        }
    }

    /**
     * Examples: built with the list ["a.mp4"], path is null, so the batch branch runs. Built with
     * the single path "" and no list, both checks fail, so the user gets the failure toast and
     * onDeleteFailure.
     */
    private void dispatchDelete() {
        if (!TextUtils.isEmpty(path)) {
            deleteSingle();
        } else if (paths != null && paths.size() > 0) {
            deleteBatch();
        } else {
            notifyDeleteFailed();
        }
    }

    /**
     * synchronized covers only the scheduling here; the file work runs later on a background
     * thread.
     */
    private synchronized void deleteSingle() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // A file that is already gone counts as deleted, so its stale data and preference
                // entries are still cleared. Failure is reported only when the file exists and
                // FileUtils.delete returns false.
                if (!file.exists() || FileUtils.delete(file)) {
                    VideoDataManager.delete(path);
                    VideoPrefs.beginBatch();
                    clearAttachInfo(path);
                    VideoPrefs.endBatch();
                    notifySingleDeleted(path);
                } else {
                    notifyDeleteFailed();
                }
            }
        });
    }

    private synchronized void deleteBatch() {
        // Called on the thread that confirmed the dialog, before any background work starts.
        if (deleteListener != null) {
            deleteListener.onDeleteStart();
        }
        // Copying the list means later changes to the caller's list cannot affect the loop on the
        // background thread.
        final ArrayList<String> pathsCopy = new ArrayList<>(paths);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Becomes true once any item is deleted or found missing. For example, with three
                // paths where one file cannot be deleted, it ends true and the success toast is
                // shown.
                boolean isSomeDeleted = false;
                VideoPrefs.beginBatch();
                for (final String itemPath : pathsCopy) {
                    // Empty entries are skipped and do not count toward success.
                    if (!TextUtils.isEmpty(itemPath)) {
                        File file = new File(itemPath);
                        // Files that exist but could not be deleted are skipped
                        if (file.exists() && !FileUtils.delete(file)) {
                            continue;
                        }
                        isSomeDeleted = true;
                        clearAttachInfo(itemPath);
                        VideoDataManager.delete(itemPath);
                        // Each path gets its own broadcast, posted to the UI thread while the loop
                        // goes on; itemPath is final so the Runnable can capture it.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendDeleteBroadcast(itemPath);
                            }
                        });
                    }
                }
                // All attach-key removals for the whole list fall between this endBatch and the
                // beginBatch before the loop.
                VideoPrefs.endBatch();
                if (isSomeDeleted) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_del_success);
                            if (deleteListener != null) {
                                deleteListener.onDeleteFinished(true);
                            }
                        }
                    });
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_del_fail);
                            if (deleteListener != null) {
                                deleteListener.onDeleteFinished(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The broadcast goes out before the toast and the onDeleteSuccess callback.
     */
    private void notifySingleDeleted(final String path) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendDeleteBroadcast(path);
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_del_success);
                if (resultListener != null) {
                    resultListener.onDeleteSuccess();
                }
            }
        });
    }

    /**
     * Clears the three attach keys (class name, package name, app name) stored for one video path.
     */
    private void clearAttachInfo(String videoPath) {
        VideoPrefs.remove(videoPath, "attach_classname_");
        VideoPrefs.remove(videoPath, "attach_pkgname_");
        VideoPrefs.remove(videoPath, "attach_appname_");
    }

    private void notifyDeleteFailed() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_del_fail);
                if (resultListener != null) {
                    resultListener.onDeleteFailure();
                }
            }
        });
    }

    /**
     * The same action and extra key are used for single and batch deletes, so a receiver
     * registered with LocalBroadcastManager gets the deleted path in "key_video_path" either way.
     */
    private void sendDeleteBroadcast(String videoPath) {
        Intent intent = new Intent("com.tordefen.screenrecorder.screen.recorder.action.DELETE_VIDEO");
        intent.putExtra("key_video_path", videoPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Used only for single-path deletes; both methods are called on the UI thread.
     */
    public interface DeleteResultListener {
        void onDeleteSuccess();
        void onDeleteFailure();
    }

    /**
     * Used only for batch deletes; onDeleteFinished(true) means at least one item was removed, not
     * that every item was.
     */
    public interface DeleteListener {
        void onDeleteStart();
        void onDeleteFinished(boolean isSucceed);
    }

    /**
     * The field is read when the result runs on the UI thread, so it must be set before then for
     * the callback to fire.
     */
    public void setResultListener(DeleteResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
