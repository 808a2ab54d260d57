/*
 * Launch screen that decides where startup goes. onCreate first forwards intents tagged with
 * source "athenaPlan" to AthenaPersonalActivity. It then stops if the device check fails, and
 * otherwise hands control to a StartupHelper, which it also serves as ContextProvider. Results
 * returned with StartupHelper.REQUEST_WHAT_IS_NEW go back to that helper, and onDestroy records an
 * event and clears session state.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.playup.R;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaPersonalActivity;
import com.tordefen.screenrecorder.screen.recorder.main.util.SessionCleaner;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.report.detail.DetailReporter;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationHelper;
import com.tordefen.screenrecorder.screen.recorder.utils.EventTracker;

public class SplashActivity extends BaseActivity
        implements StartupHelper.ContextProvider {
    private StartupHelper startupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each early return skips creating the StartupHelper, so startupHelper stays null on those
        // paths.
        if (handleAthenaPlanIntent()) {
            return;
        }

        // On this path the dialog shown by isDeviceSupported finishes the activity when dismissed,
        // so nothing else starts here.
        if (!isDeviceSupported()) {
            return;
        }

        startupHelper = new StartupHelper(this);
        startupHelper.start();

        NotificationHelper.handleScene(getApplicationContext(), "SCENE_GUIDE");

        ReportManager.reportAppStart();

        DetailReporter.reportAppStart();
    }

    /**
     * Reuses the incoming intent with all its extras, retargeted to AthenaPersonalActivity, then
     * finishes the splash so it does not stay in the back stack. Returns true only when the
     * forward happened.
     */
    private boolean handleAthenaPlanIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromAthenaPlan = TextUtils.equals(
                    intent.getStringExtra("source"), "athenaPlan");
            if (isFromAthenaPlan) {
                intent.setClass(this, AthenaPersonalActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return "闪屏页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the What's New request code is handed to the helper. Other results get only the
        // superclass handling.
        if (requestCode == StartupHelper.REQUEST_WHAT_IS_NEW) {
            startupHelper.handleResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including the forwarding and unsupported-device paths that never
        // created the helper.
        super.onDestroy();
        EventTracker.track(this, "say");
        SessionCleaner.clear();
    }

    /**
     * 对手机的支持性进行判断
     *
     * @return 返回true为支持，false为不支持
     */
    public boolean isDeviceSupported() {
        // Starts as true, so any device outside the check passes. Only API 22 (LOLLIPOP_MR1)
        // builds whose product, model and manufacturer all match the listed values are rejected.
        boolean result = true;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // An exception while reading the build fields is reported and leaves result true, so a
            // failed check lets startup continue.
            try {
                if (TextUtils.equals(Build.PRODUCT, "hwSCL-Q")
                        && Build.MODEL.contains("Y6")
                        && Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                    showUnsupportedDialog();

                    ReportManager.reportEvent("record_details", "hw_y6",
                            "model:" + Build.MODEL + ",manufacturer:" + Build.MANUFACTURER);
                    result = false;
                }
            } catch (Exception e) {
                //将属性获取失败或其他未知异常作为错误事件报告
                ReportManager.reportException("record_details", e);
            }
        }
        return result;
    }

    /**
     * 显示对不支持当前手机的提示
     */
    private void showUnsupportedDialog() {
        // Reuses the emoji dialog layout with its title hidden, a warning icon and a permission
        // message.
        View root = LayoutInflater.from(this).inflate(R.layout.durec_emoji_dialog, null);
        ((ImageView) root.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_icon))
                .setImageResource(smart.screen.recoder.screenshot.sound.R.drawable.durec_system_lacked_dialog_warn);
        root.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) root.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_message))
                .setText(smart.screen.recoder.screenshot.sound.R.string.durec_unable_to_obtain_permission_prompt);
        new CustomDialog.DialogBuilder(this)
                .setCancelable(true)
                .setView(root)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SplashActivity.this.finish();
                    }
                })
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
