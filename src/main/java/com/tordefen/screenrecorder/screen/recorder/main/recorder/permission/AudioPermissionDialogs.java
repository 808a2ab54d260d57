/*
 * Builds two preconfigured confirm/cancel dialog builders for when audio can't be recorded: one
 * prompts for the microphone permission, the other reports that audio is unavailable. Each factory
 * returns the builder without showing it, so the caller still creates and shows the dialog. Every
 * user action goes back through the listeners the caller passes in.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

import smart.screen.recoder.screenshot.sound.R;

public class AudioPermissionDialogs {
    /**
     * The positive and negative buttons share one click listener, so that listener must tell them
     * apart by its which argument. Back presses and outside touches go to cancelListener instead.
     */
    public static CustomDialog.DialogBuilder createMicrophoneDialog(Context context, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        return new CustomDialog.DialogBuilder(context)
                .setTitle(R.string.durec_audio_unavailable_dialog_title)
                .setMessage(R.string.durec_no_microphone_permission_prompt)
                .setPositiveButton(R.string.durec_turn_it_on, listener)
                .setNegativeButton(R.string.durec_common_cancel, listener)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnCancelListener(cancelListener);
    }

    public static CustomDialog.DialogBuilder createAudioUnavailableDialog(Context context, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        return new CustomDialog.DialogBuilder(context)
                .setTitle(R.string.durec_audio_unavailable_dialog_title)
                .setMessage(R.string.durec_audio_unavailable_dialog_message)
                .setPositiveButton(R.string.durec_audio_unavailable_dialog_pos_btn, listener)
                .setNegativeButton(R.string.durec_common_cancel, listener)
                .setCanceledOnTouchOutside(true)
                .setOnCancelListener(cancelListener);
    }
}
