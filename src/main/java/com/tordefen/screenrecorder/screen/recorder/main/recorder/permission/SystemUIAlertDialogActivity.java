/*
 * Displays a warning dialog saying the system UI crashed when recording was started, with the app
 * name filled into the message. The activity has no other content. onCreate shows the dialog right
 * away, and the dialog's dismiss listener finishes the activity.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.playup.R;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

public class SystemUIAlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog(this);
    }

    private void showDialog(Context context) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(null);

        View headerView = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog, null);
        ((ImageView) headerView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_icon))
                .setImageResource(smart.screen.recoder.screenshot.sound.R.drawable.durec_emoji_dialog_warn);
        // The layout's title view is hidden, leaving only the warning icon, the message and the
        // confirm button.
        headerView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_title).setVisibility(View.GONE);

        TextView messageView = (TextView) headerView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_message);
        messageView.setText(getString(smart.screen.recoder.screenshot.sound.R.string.durec_systemui_crashed_when_start_recording,
                getString(smart.screen.recoder.screenshot.sound.R.string.app_name)));

        dialog.setCustomView(headerView);

        // Only the confirm button reports the system_ui_crash_ok event. Closing the dialog by an
        // outside touch dismisses it without reporting anything.
        dialog.setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ReportManager.reportEvent("record_details", "system_ui_crash_ok", null);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        // Whether the dialog is closed by confirm or by a touch outside, dismissal ends the
        // activity, so no blank screen stays behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
