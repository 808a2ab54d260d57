/*
 * Base for post-recording popups. show(ResultData) stores the data, has the subclass bind it
 * through bindData, and only then shows the dialog, so the views are filled before it appears.
 * Subclasses must set their layout through setContentView(int) so that rootView exists by the time
 * bindData runs.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A popup shown after a recording: it binds its ResultData and, tapped, closes and runs the data's
 * launcher.
 */
public abstract class BaseResultDialog extends Dialog {
    protected View rootView;
    protected ResultData data;

    public BaseResultDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout_ attributes. The whole root view
        // becomes the tap target.
        rootView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        rootView.setOnClickListener(v -> {
            // The dialog is dismissed before the launcher runs. Nothing launches when the data,
            // its config or the launcher is null.
            close();
            if (data != null && data.config != null && data.config.launcher != null) {
                data.config.launcher.launch(getContext());
            }
        });
        super.setContentView(rootView);
    }

    protected abstract void bindData(ResultData resultData);

    public void show(ResultData resultData) {
        data = resultData;
        bindData(resultData);
        show();
    }

    public void close() {
        dismiss();
    }
}
