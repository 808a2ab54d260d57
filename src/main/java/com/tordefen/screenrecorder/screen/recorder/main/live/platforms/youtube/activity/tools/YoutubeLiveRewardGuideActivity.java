/*
 * An introduction screen for donation rewards that shows a title and guide text under a
 * back-button header. Its start button opens PaypalAccountEditActivity tagged "from_guide", logs
 * the tap and closes this screen, so going back from the edit screen does not return here.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.FontTextView;

import smart.screen.recoder.screenshot.sound.R;

public class YoutubeLiveRewardGuideActivity extends QuitAwareActivity {

    private FontTextView rewardDescription;

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_reward_guide_activity_layout);
        setupHeader();
        setupContent();
    }

    private void setupHeader() {
        ((TextView) findViewById(R.id.durec_title)).setText(getResources().getString(R.string.dination_title));
        findViewById(R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupContent() {
        findViewById(R.id.live_start_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because "from_guide" is not "from_setting", a successful save on the edit screen
                // moves on to DonationSettingActivity.
                PaypalAccountEditActivity.launch(YoutubeLiveRewardGuideActivity.this, "from_guide");
                LiveAnalytics.logStartSetting();
                // Closing right after starting the edit screen takes the guide off the back stack.
                finish();
            }
        });

        rewardDescription = findViewById(R.id.live_reward_des);
        rewardDescription.setText(R.string.paypal_account_fillin_guide);
    }

    /**
     * Starts the guide with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, YoutubeLiveRewardGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "reward guide";
    }

}
