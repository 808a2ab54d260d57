/*
 * Builds the live tools page by hiding the info layout's message and buttons, then adding one
 * tappable text row per tool to live_page_container, in the order of the addTool calls. Each row
 * runs its own opener. The custom reply row launches the editor for a result with request code 1
 * and passes the last reply this page received; onActivityResult stores that reply.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.activity.GoalSettingActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;

import smart.screen.recoder.screenshot.sound.R;

/** The live tools page: one entry per tool screen, in live_page_container. */
public class YoutubeLiveToolActivity extends BaseActivity {
    /** The robot's custom reply as last saved, offered again for editing. */
    private String reply;

    public static void start(Context context) {
        Intent intent = new Intent(context, YoutubeLiveToolActivity.class);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK. An activity context starts the page in its
        // current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_live_tools).setBackListener(this::finish);
        findViewById(R.id.live_page_message).setVisibility(View.GONE);
        findViewById(R.id.live_page_positive).setVisibility(View.GONE);
        findViewById(R.id.live_page_negative).setVisibility(View.GONE);
        // donations need a PayPal account: without one the reward guide comes first
        addTool(R.string.donation_info_setting, () -> {
            if (TextUtils.isEmpty(LiveSettings.getPaypalAccount())) {
                YoutubeLiveRewardGuideActivity.launch(this);
            } else {
                DonationSettingActivity.start(this);
            }
        });
        addTool(R.string.durec_donation_leader_board, () -> DonationListActivity.launch(this));
        addTool(R.string.new_info_notification, () -> NewsNotificationActivity.launch(this));
        addTool(R.string.durec_live_goals, () -> GoalSettingActivity.start(this));
        // The current reply and request code 1 go to the editor; the code must match the check in
        // onActivityResult.
        addTool(R.string.durec_custom_reply_title, () -> CustomReplyEditActivity.launch(this, reply, 1));
    }

    private void addTool(int titleId, Runnable open) {
        TextView row = new TextView(this);
        row.setText(titleId);
        row.setTextColor(getResources().getColor(R.color.durec_dialog_text));
        // Padding is given in pixels, not density-independent units, so the rows' spacing changes
        // with screen density.
        row.setPadding(48, 40, 48, 40);
        row.setOnClickListener(v -> open.run());
        ((ViewGroup) findViewById(R.id.live_page_container)).addView(row);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a confirmed edit from request 1 replaces the reply, and a cancel keeps the
            // previous text. The value lives only in this field, so a new page instance starts
            // with null.
            reply = data.getStringExtra("reply_extra_text");
        }
    }

    @Override
    public String getPageName() {
        return "live tools";
    }
}
