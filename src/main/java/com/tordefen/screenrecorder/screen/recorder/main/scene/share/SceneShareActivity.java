/*
 * Runs an activity whose only job is to host a share dialog for this app: onCreate reads the
 * "from" extra and shows the dialog, and dismissing the dialog finishes the activity. setupViews
 * checks which of three social apps are installed and shows their buttons; if none are, a generic
 * share button is shown instead. Every click shares or closes and then dismisses the dialog. Share
 * reports use "from" as a prefix, and reports go out only when a channel name is known.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

import smart.screen.recoder.screenshot.sound.R;

public class SceneShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView facebookView, twitterView, whatsappView;
    private Dialog dialog;
    /**
     * Holds "dialog", "setting" or anything else; only the first two give reportShare a non-empty
     * parameter.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
        showDialog();
    }

    private void showDialog() {
        dialog = new Dialog(this, R.style.DurecTheme_CustomDialog);
        dialog.setContentView(R.layout.durec_scene_share_layout);
        setupViews();
        dialog.setCanceledOnTouchOutside(true);
        // Every way of closing the dialog (button, outside touch, back, any share click) ends up
        // here, so the activity never stays open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    private void setupViews() {
        ImageView closeView = (ImageView) dialog.findViewById(R.id.durec_scene_share_close);
        TextView msgView = (TextView) dialog.findViewById(R.id.durec_scene_share_msg);
        String msg = getString(R.string.durec_scene_share_msg, getString(R.string.app_name));
        msgView.setText(msg);
        View moreAppLayout = dialog.findViewById(R.id.durec_scene_share_more_app_layout);
        facebookView = (ImageView) dialog.findViewById(R.id.durec_scene_share_facebook);
        twitterView = (ImageView) dialog.findViewById(R.id.durec_scene_share_twitter);
        whatsappView = (ImageView) dialog.findViewById(R.id.durec_scene_share_whatsapp);
        View moreAppView = dialog.findViewById(R.id.durec_scene_share_more_app);
        TextView shareBtn = (TextView) dialog.findViewById(R.id.durec_scene_share_btn);
        // With only WhatsApp installed, just whatsappView becomes visible, the method returns true
        // and the row with the more-apps entry is shown; the plain share button is made visible
        // only when none of the three apps is installed.
        boolean hasInstalled = updateShareButtons();
        if (hasInstalled) {
            moreAppLayout.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
        // 监听
        closeView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        whatsappView.setOnClickListener(this);
        moreAppView.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The close button has no branch of its own; it reaches only the dismissDialog call at the
     * end.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.durec_scene_share_facebook) {
            shareToApp(this, "com.facebook.katana");
            // The report goes out only if AppUtil gives a non-empty channel for the package; the
            // share attempt itself is made either way.
            String channel = AppUtil.getAppChannel(this, "com.facebook.katana");
            if (!TextUtils.isEmpty(channel)) {
                reportShare(channel);
            }
        } else if (v.getId() == R.id.durec_scene_share_twitter) {
            shareToApp(this, "com.twitter.android");
            String channel = AppUtil.getAppChannel(this, "com.twitter.android");
            if (!TextUtils.isEmpty(channel)) {
                reportShare(channel);
            }
        } else if (v.getId() == R.id.durec_scene_share_whatsapp) {
            shareToApp(this, "com.whatsapp");
            String channel = AppUtil.getAppChannel(this, "com.whatsapp");
            if (!TextUtils.isEmpty(channel)) {
                reportShare(channel);
            }
        } else if (v.getId() == R.id.durec_scene_share_more_app) {
            shareApp();
            reportMoreApps();
        } else if (v.getId() == R.id.durec_scene_share_btn) {
            // Same share chooser as the more-apps entry, but without the more-apps report.
            shareApp();
        }
        // Runs for every click, so the dialog, and through its dismiss listener the activity,
        // closes right after any choice.
        dismissDialog();
    }

    /**
     * Opens the system share chooser through ActivityLauncher with the app's store link; a share
     * is reported only through onSuccess, using the channel the callback supplies, and a failure
     * is ignored.
     */
    private void shareApp() {
        String content = getString(R.string.durec_share_app_content, getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=smart.screen.recoder.screenshot.sound");
        ActivityLauncher.startShareChooser(getApplicationContext(), content, new ShareDialog.ShareCallback() {
            @Override
            public void onSuccess(String shareChannel, String packageName) {
                reportShare(shareChannel);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Only turns buttons on; a button for an app that is not installed is left as the layout
     * defines it.
     */
    private boolean updateShareButtons() {
        boolean hasInstalled = false;
        boolean hasFacebook = AppUtil.isAppInstalled(this, "com.facebook.katana");
        boolean hasTwitter = AppUtil.isAppInstalled(this, "com.twitter.android");
        boolean hasWhatsapp = AppUtil.isAppInstalled(this, "com.whatsapp");
        if (hasFacebook) {
            hasInstalled = true;
            facebookView.setVisibility(View.VISIBLE);
        }
        if (hasTwitter) {
            hasInstalled = true;
            twitterView.setVisibility(View.VISIBLE);
        }
        if (hasWhatsapp) {
            hasInstalled = true;
            whatsappView.setVisibility(View.VISIBLE);
        }
        return hasInstalled;
    }

    /**
     * setPackage sends the text straight to the given app and skips the chooser.
     */
    private void shareToApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        String content = getString(R.string.durec_share_app_content, getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=smart.screen.recoder.screenshot.sound");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setPackage(packageName);
        // Any failure to start the target app is swallowed, so a missing or refused activity
        // leaves the user on the dialog flow instead of crashing it.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Dismissing first also triggers finish through the dismiss listener; super.onBackPressed
        // then finishes as well.
        dismissDialog();
        super.onBackPressed();
    }

    /**
     * For channel x and from "dialog" the parameter is "dialog_x", for "setting" it is
     * "settings_x", and for any other or a missing from it stays empty.
     */
    private void reportShare(String channel) {
        String param = "";
        if (TextUtils.equals(from, "dialog")) {
            param = "dialog_" + channel;
        } else if (TextUtils.equals(from, "setting")) {
            param = "settings_" + channel;
        }
        ReportManager.reportEvent("settings_details", "share_app", param);
    }

    private void reportMoreApps() {
        ReportManager.reportEvent("settings_details", "share_moreapps", null);
    }

    @Override
    public String getPageName() {
        return "应用分享弹窗";
    }
}
