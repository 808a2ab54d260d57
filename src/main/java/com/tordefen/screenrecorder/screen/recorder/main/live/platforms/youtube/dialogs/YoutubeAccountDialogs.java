/*
 * Builds and shows two YouTube live account dialogs from an Activity. The verification prompt,
 * once dismissed by anything other than the back key, starts the live-enable screen for a result
 * with request code 1 and reports that confirmation. The connect-failed dialog sends the user to
 * the repair screen only when the network is available. Both dialogs report an analytics event
 * right after show().
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeConnectFailedRepairActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeLiveEnabledActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveToolsAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

import smart.screen.recoder.screenshot.sound.R;

public class YoutubeAccountDialogs {

    /**
     * Shows a smiley prompt saying a verified account is needed, with the app name filled into the
     * message. The confirm button only dismisses the dialog; the dismiss listener decides what
     * happens next.
     */
    public static void showVerifiedAccountDialog(final Activity activity) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        View headerView = LayoutInflater.from(activity).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        // Hides the layout's own title; the dialog title is set to null above, so only the icon
        // and message show.
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView emojiMsg = (TextView) headerView.findViewById(R.id.emoji_message);
        ImageView emojiIcon = (ImageView) headerView.findViewById(R.id.emoji_icon);
        String msg = activity.getString(R.string.durec_need_verified_youtube_account_prompt, activity.getString(R.string.app_name));
        emojiMsg.setText(msg);
        emojiIcon.setImageResource(R.drawable.durec_emoji_smile);
        dialog.setCustomView(headerView);
        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A one-element array lets the anonymous listeners share and change this flag. The key
        // listener sets it and the dismiss listener reads it. Back closes without launching, while
        // confirm or any other dismissal, such as an outside touch, launches the enable screen.
        final boolean[] backPressed = new boolean[]{ false };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!backPressed[0]) {
                    launchYoutubeEnable(activity);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backPressed[0] = true;
                }
                // Returning false leaves the back key unconsumed, so the dialog still handles it
                // and closes; this listener only records that back was pressed.
                return false;
            }
        });
        dialog.show();

        LiveAnalytics.reportVerifyPromptShown();
    }

    /**
     * The caller's onActivityResult receives request code 1. The confirm event is reported here,
     * so it counts every dismissal that is not caused by back.
     */
    private static void launchYoutubeEnable(Activity activity) {
        Intent intent = new Intent(activity, YoutubeLiveEnabledActivity.class);
        activity.startActivityForResult(intent, 1);
        LiveAnalytics.reportVerifyConfirmed();
    }

    /**
     * Shows an explanatory dialog whose sub-message includes the live dashboard address and the
     * app name. The confirm button is wired on the content view rather than as a dialog button, so
     * the dialog stays open when there is no network.
     */
    public static void showConnectFailedDialog(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.durec_youtube_connect_failed_dialog, null);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setText(activity.getString(R.string.durec_failed_to_connect_youtube_prompt_message,
                activity.getString(R.string.app_name)));
        TextView subMessage = (TextView) contentView.findViewById(R.id.sub_message);
        subMessage.setText(activity.getString(R.string.durec_failed_to_connect_youtube_prompt_sub_message,
                "https://www.youtube.com/live_dashboard", activity.getString(R.string.app_name)));
        final CustomDialog dialog = new CustomDialog.DialogBuilder(activity)
                .setTitle(null)
                .setView(contentView)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create();
        // Applied after create(), using a width taken from a dimension resource.
        dialog.setDialogWidth(activity.getResources().getDimensionPixelOffset(R.dimen.durec_youtube_connect_failed_dialog_width));

        View confirm = contentView.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(view -> {
            LiveToolsAnalytics.reportRepairClick();

            // With no network, a toast is shown and the dialog stays open for a retry; otherwise
            // the dialog closes and the repair screen opens.
            if (!NetworkUtils.isNetworkAvailable(activity, false)) {
                ToastUtils.show(R.string.durec_network_error);
            } else {
                dialog.dismiss();
                YoutubeConnectFailedRepairActivity.start(activity);
            }
        });

        dialog.show();

        LiveToolsAnalytics.reportConnectFailedShown();

        // This is one-shot: the pending flag is cleared before reporting, so the brush tip event
        // is sent once each time the flag is set.
        if (LiveSettings.isBrushTipPending()) {
            LiveSettings.setBrushTipPending(false);
            LiveToolsAnalytics.reportBrushTip();
        }
    }
}
