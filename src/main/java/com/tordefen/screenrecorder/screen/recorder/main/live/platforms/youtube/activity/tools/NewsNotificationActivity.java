/*
 * A settings screen that switches the news notification on or off and picks how many seconds each
 * notice stays on screen, from 1 to 10. It also shows a 16:9 preview holding a fixed sample
 * donation entry. onCreate builds the header and then setupSwitch, which sizes the preview, binds
 * the switch and builds the duration picker in that order. The switch state and the picker's
 * visibility both start from LiveSettings, and every toggle writes that setting back, shows or
 * hides the picker and logs the change.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.donation.model.DonationInfo;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view.DonationInfoView;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class NewsNotificationActivity extends QuitAwareActivity implements View.OnClickListener {

    /**
     * Display only: taps land on its container, and the new state is read back from it with
     * getCheckStatus.
     */
    private DuSwitchButton newsSwitch;
    /**
     * Visible only while notifications are enabled; it is assigned in setupDurationPicker, which
     * onCreate runs before any click can reach toggleNewsNotification.
     */
    private View durationContainer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NewsNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return "NewsNotificationActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_news_notification_activity);

        setupHeader();
        setupSwitch();
    }

    private void setupHeader() {
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.new_info_notification);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
    }

    private void setupSwitch() {
        setupPreview();

        findViewById(R.id.news_notification_switch_container).setOnClickListener(this);
        newsSwitch = findViewById(R.id.news_notification_switch);
        // The switch ignores taps, so every change goes through toggleNewsNotification and the
        // setting, the picker and the analytics stay in step with what the switch shows.
        newsSwitch.setClickable(false);
        newsSwitch.setChecked(LiveSettings.isNewsNotificationEnabled());

        setupDurationPicker();
    }

    private void setupPreview() {
        View previewContainer = findViewById(R.id.preview_container);
        int containerWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // Example: a 1080-pixel screen with 40-pixel margins on each side gives a width of 1000
        // and a height of 1000 * 9 / 16 = 562, since integer division truncates 562.5.
        containerWidth = containerWidth - params.leftMargin - params.rightMargin;
        // The preview area keeps a 16:9 aspect ratio
        int containerHeight = containerWidth * 9 / 16;
        params.width = containerWidth;
        params.height = containerHeight;

        setupDonationView();
    }

    /**
     * The sample entry is fixed and used only by the preview; nothing in it comes from settings.
     */
    private DonationInfo createDonationInfo() {
        DonationInfo info = new DonationInfo();
        info.setName("sample_donor");
        info.setAmount(7777f);
        info.setType(0);
        return info;
    }

    private void setupDonationView() {
        DonationInfoView donationView = findViewById(R.id.donation_info_view);
        donationView.setVisibility(View.VISIBLE);
        donationView.setDonationInfo(createDonationInfo());
        donationView.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        donationView.setScale(0.8f);
        // Forces a redraw after the entry, orientation and scale have changed.
        donationView.postInvalidate();
    }

    @SuppressLint("SetTextI18n")
    private void setupDurationPicker() {
        durationContainer = findViewById(R.id.display_duration_container);
        final TextView currentValueView = findViewById(R.id.current_value);
        SeekBar seekBar = findViewById(R.id.display_duration_seekbar);
        // Progress 0 to 9 maps to a duration of 1 to 10 seconds by adding one; for example,
        // progress 4 shows "5s".
        seekBar.setMax(9);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress + 1;
                currentValueView.setText(value + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving and logging wait for the touch to be released, so a drag writes the
                // setting once rather than at every step.
                int duration = seekBar.getProgress() + 1;
                LiveSettings.setDuration(duration);
                LiveAnalytics.logDuration(duration);
            }
        });
        boolean newsNotificationEnabled = LiveSettings.isNewsNotificationEnabled();
        durationContainer.setVisibility(newsNotificationEnabled ? View.VISIBLE : View.GONE);

        // A stored duration d becomes progress d - 1. setProgress fires onProgressChanged only
        // when the value changes, and a stored 1 gives progress 0, the bar's starting value, so
        // the label is also set directly.
        int duration = LiveSettings.getDuration();
        seekBar.setProgress(duration - 1);
        currentValueView.setText(duration + "s");
    }

    @Override
    public void onClick(View v) {
        // Only the switch container is registered with this listener.
        switch (v.getId()) {
            case R.id.news_notification_switch_container:
                toggleNewsNotification();
                break;
        }

    }

    private void toggleNewsNotification() {
        // The new state is the opposite of what the switch shows, not a fresh read of
        // LiveSettings; the two agree because both start from the setting and each toggle updates
        // both.
        boolean toChecked = !newsSwitch.getCheckStatus();
        newsSwitch.setChecked(toChecked);
        LiveSettings.setNewsNotificationEnabled(toChecked);
        durationContainer.setVisibility(toChecked ? View.VISIBLE : View.GONE);
        LiveAnalytics.logSwitchChange("youtube_live_new_msg", toChecked, false);
    }
}
