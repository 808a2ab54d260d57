/*
 * Settings screen for the game, with a notification switch and a sign-out action. The switch
 * starts from AthenaBalanceManager's stored state. Turning it on goes straight through the change
 * listener, but turning it off is stopped and only applied after the user confirms a dialog.
 * Sign-out also needs a confirmation; it then signs out through YoutubeAuthManager, clears the
 * stored account, sends a local "LIVE_LOGOUT" broadcast and closes the screen.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaBalanceManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;

import smart.screen.recoder.screenshot.sound.R;

public class AthenaPersonalSettingActivity extends BaseActivity {
    private DuSwitchButton notifySwitch;

    @Override
    public String getPageName() {
        return "athena_personal_setting";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_activity_athena_setting);
        initToolbar();
        notifySwitch = (DuSwitchButton) findViewById(R.id.athena_setting_notify_switcher);
        notifySwitch.setChecked(AthenaBalanceManager.isNotifyEnabled());
        // Turning the switch off asks for confirmation first
        notifySwitch.setClickInterceptor(current -> {
            boolean intercept = false;
            AthenaAnalytics.reportNotifySwitch(!current);
            if (current) {
                showConfirmDialog(com.facebook.ads.R.drawable.durec_athena_setting_warn, R.string.durec_close_answer_notify_warnning, (dialog, which)->{
                    // On confirm, the switch is set and the manager is told directly, because the
                    // original toggle was cancelled.
                    notifySwitch.setChecked(false);
                    AthenaBalanceManager.onNotifySwitchChanged(notifySwitch, false);
                    dialog.dismiss();
                });
                intercept = true;
            }
            return intercept;
        });
        // Handles the toggles the interceptor lets through, that is, turning notifications on.
        notifySwitch.setOnCheckedChangeListener(AthenaBalanceManager::onNotifySwitchChanged);
        // A tap anywhere on the row goes through performClick, so it passes the same interceptor
        // as a tap on the switch.
        findViewById(R.id.athena_setting_notify).setOnClickListener(v->{
            notifySwitch.performClick();
        });

        findViewById(R.id.athena_setting_signout).setOnClickListener(v->{
            // Cancel just closes the dialog. Only the confirm button signs out and closes the
            // screen.
            showConfirmDialog(com.facebook.ads.R.drawable.durec_athena_setting_warn, R.string.durec_log_out_prompt,  (dialog, which)->{
                logout();
                dialog.dismiss();
                finish();
            });
        });
    }

    private void initToolbar() {
        TextView title = (TextView) findViewById(R.id.durec_title);
        title.setText(R.string.durec_common_setting);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
    }

    private void logout() {
        YoutubeAuthManager.getInstance(getApplicationContext()).signOut(true);
        LiveSettings.clearAccount();
        // Sent through LocalBroadcastManager, so only receivers registered there for this action
        // string inside the app process get it.
        Intent intent = new Intent("LIVE_LOGOUT");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();
    }

    /**
     * Reuses the emoji dialog layout with its title and close button hidden. The given listener is
     * attached only to the confirm button. Cancel, which has a null listener, and a tap outside
     * both just dismiss the dialog.
     */
    private void showConfirmDialog(int iconResId, int msgResId, DialogInterface.OnClickListener clickListener) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleVisible(false);
        dialog.setCloseVisible(false);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(com.playup.R.layout.durec_emoji_dialog, null);
        ImageView emojiIcon = (ImageView) contentView.findViewById(R.id.emoji_icon);
        emojiIcon.setImageResource(iconResId);
        View emojiTitle = contentView.findViewById(R.id.emoji_title);
        emojiTitle.setVisibility(View.GONE);
        TextView emojiMsg = (TextView) contentView.findViewById(R.id.emoji_message);
        emojiMsg.setText(msgResId);
        dialog.setCustomView(contentView);
        dialog.setPositiveButton(R.string.durec_common_confirm, clickListener);
        dialog.setNegativeButton(R.string.durec_common_cancel, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
