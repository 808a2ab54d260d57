/*
 * Shows a prompt and one apply button. A tap posts the account's channel id and account id to
 * live/vip/request on a background thread. Back on the UI thread it either re-enables the button
 * with a network-error toast, or stores the returned status with VipStatusStore, confirms and
 * closes the page.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report.YoutubeLiveReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.VipStatusStore;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusResponse;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import org.json.JSONObject;

import smart.screen.recoder.screenshot.sound.R;

/** Sends the channel's VIP (anchor) application to the app server; the answer's status is stored. */
public class RequestVipActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RequestVipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_vip_title).setBackListener(this::finish);
        ((TextView) findViewById(R.id.live_page_message)).setText(R.string.durec_vip_request_prompt);
        TextView apply = findViewById(R.id.live_page_positive);
        apply.setText(R.string.durec_vip_apply);
        // Only one action is offered, so the second button is hidden.
        findViewById(R.id.live_page_negative).setVisibility(View.GONE);
        apply.setOnClickListener(v -> {
            // Disabled while the request runs so repeated taps send a single application; it is
            // enabled again only on failure.
            apply.setEnabled(false);
            AccountManager account = AccountManager.getInstance();
            // The ids are read on the UI thread before the background task starts, and the task
            // uses these captured values.
            String channelId = account.getChannelId();
            String accountId = account.getAccountId();
            ThreadUtils.runInBackground(() -> {
                VipStatusResponse.Status status = null;
                try {
                    JSONObject answer = YoutubeLiveReporter.post("live/vip/request", new JSONObject()
                            .put("channelId", channelId).put("accountId", accountId));
                    // Only code 0 counts as success; a missing code reads as -1 and fails. Success
                    // also requires data.status: {code:0, data:{status:1}} stores status 1.
                    if (answer.optInt("code", -1) == 0) {
                        status = new VipStatusResponse.Status();
                        status.status = answer.getJSONObject("data").getInt("status");
                    }
                } catch (Exception e) {
                    // Any failure, whether from the network or from a missing data or status
                    // field, ends as null and shows the network-error toast.
                    status = null;
                }
                VipStatusResponse.Status result = status;
                ThreadUtils.runOnUiThread(() -> {
                    if (result == null) {
                        apply.setEnabled(true);
                        ToastUtils.show(R.string.durec_network_error);
                    } else {
                        // Stored only when the server accepted the request; the page then
                        // finishes.
                        VipStatusStore.save(result);
                        ToastUtils.show(R.string.durec_vip_request_sent);
                        finish();
                    }
                });
            });
        });
    }

    @Override
    public String getPageName() {
        return "vip request";
    }
}
