/*
 * Shows a one-button guide dialog telling the user how to grant a permission the app failed to
 * obtain, then closes itself. launch puts the permission type in the intent. onCreate turns that
 * type into a message through readTypeFromIntent, and showDialog displays it. Any dismissal of the
 * dialog finishes the activity, so the screen lasts only as long as the dialog.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

import smart.screen.recoder.screenshot.sound.R;

public class RequestPermissionFailureActivity extends BaseActivity {
    private static final String KEY_TYPE = "type";
    private static final int TYPE_NOTIFICATION = 1;
    private static final int TYPE_FLOAT_WINDOW = 2;

    /**
     * readTypeFromIntent fills this before showDialog reads it; it stays empty only when the
     * activity finishes without a dialog.
     */
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent with no recognised type ends the activity at once instead of showing a dialog
        // with an empty message.
        if (!readTypeFromIntent()) {
            finish();
        } else {
            showDialog(this);
        }
    }

    @Override
    public String getPageName() {
        return "requestPermissionFailureActivity";
    }

    private boolean readTypeFromIntent() {
        boolean read = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as -1, which matches neither type, so the method returns
            // false. For example, type 2 gives the float window guide and type 1 gives the
            // notification guide, both with the app name filled in.
            int type = intent.getIntExtra(KEY_TYPE, -1);
            if (type == TYPE_FLOAT_WINDOW) {
                message = getString(R.string.durec_allow_float_window_permission_guide, getString(R.string.app_name));
                read = true;
            } else if (type == TYPE_NOTIFICATION) {
                message = getString(R.string.durec_allow_notification_permission_guide, getString(R.string.app_name));
                read = true;
            }
        }
        return read;
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, RequestPermissionFailureActivity.class);
        intent.putExtra(KEY_TYPE, type);

        // A non-Activity context, such as a service or the application, has no task to join, so
        // Android requires NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    private void showDialog(Context context) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(null);

        View headerView = LayoutInflater.from(context).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        ((ImageView) headerView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_emoji_smile);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);

        TextView messageView = (TextView) headerView.findViewById(R.id.emoji_message);
        messageView.setText(message);

        dialog.setCustomView(headerView);

        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        // The confirm button and an outside touch both dismiss the dialog, and this listener turns
        // every dismissal into finish().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
