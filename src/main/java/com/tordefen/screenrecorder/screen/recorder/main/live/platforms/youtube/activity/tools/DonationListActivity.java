/*
 * Settings screen for the live donation leaderboard. One switch turns the leaderboard on, and a
 * second switch, shown only while the first is on, toggles the top-donation area; both values are
 * stored in LiveSettings. A preview above them, sized to 16:9, shows three sample donations and
 * runs only while the activity is resumed. Turning the leaderboard on requires a PayPal account;
 * without one, a dialog sends the user to the reward guide and marks that a local broadcast about
 * the account is awaited. When that broadcast arrives and an account now exists, the list switch
 * is flipped. The receiver lives from onCreate to onDestroy.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.donation.model.DonationInfo;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view.DonationRankView;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class DonationListActivity extends QuitAwareActivity implements View.OnClickListener {

    private DuSwitchButton donationSwitch;
    private DuSwitchButton topMaxSwitch;
    private View topMaxContainer;
    private DonationRankView rankView;
    private CustomDialog goSetDialog;
    /**
     * Set when the user leaves through the go-set dialog; the PayPal broadcast only has an effect
     * while this flag is set.
     */
    private boolean waitingForPaypal;

    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED") && waitingForPaypal) {
                // Cleared on the first matching broadcast whether or not an account was added, so
                // later broadcasts are ignored until the dialog is used again.
                waitingForPaypal = false;
                if (hasPaypalAccount()) {
                    toggleDonationList();
                }
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, DonationListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return "DonationListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_donation_list_activity);
        initTitleBar();
        initSwitches();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_donation_leader_board);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
    }

    private void initSwitches() {
        // Also finds and fills the rank view that onResume uses, so initSwitches must run in
        // onCreate before the first resume.
        adjustPreviewSize();

        findViewById(R.id.donation_list_switch_container).setOnClickListener(this);
        // A stored enabled flag counts only when a PayPal account exists; otherwise the switch
        // starts off and the top-max row is hidden.
        boolean isEnabled = hasPaypalAccount() && LiveSettings.isDonationListEnabled();
        donationSwitch = (DuSwitchButton) findViewById(R.id.donation_list_switch);
        // The switches do not take taps themselves; taps on their containers go through onClick.
        donationSwitch.setClickable(false);
        donationSwitch.setChecked(isEnabled);

        topMaxContainer = findViewById(R.id.top_max_donation_container);
        topMaxContainer.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        topMaxContainer.setOnClickListener(this);
        topMaxSwitch = (DuSwitchButton) findViewById(R.id.top_max_switch);
        topMaxSwitch.setChecked(LiveSettings.isTopDonationVisible());
        topMaxSwitch.setClickable(false);

        View dialogView = LayoutInflater.from(this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        ImageView logoView = (ImageView) dialogView.findViewById(R.id.emoji_icon);
        logoView.setImageResource(com.facebook.ads.R.drawable.durec_emoji_donation);
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView messageView = (TextView) dialogView.findViewById(R.id.emoji_message);
        messageView.setText(R.string.durec_enable_donation_list_tip);
        goSetDialog = new CustomDialog.DialogBuilder(this)
                .setTitle(null)
                .setView(dialogView).setCancelable(true)
                .setPositiveButton(R.string.durec_go_set, (dialog, which) -> {
                    waitingForPaypal = true;
                    YoutubeLiveRewardGuideActivity.launch(this);
                    dialog.dismiss();
                    LiveAnalytics.reportGoSetClick("youtube_live_reward_list");
                })
                .create();
    }

    private void adjustPreviewSize() {
        View previewContainer = findViewById(R.id.preview_container);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        int width = screenWidth - layoutParams.leftMargin - layoutParams.rightMargin;
        // Example: a 1080 px wide screen with 24 px side margins gives a width of 1032 and a
        // height of 1032 * 9 / 16 = 580, since integer division drops the .5.
        int height = width * 9 / 16;
        layoutParams.width = width;
        layoutParams.height = height;
        loadRankData();
    }

    // Sample donations shown in the preview
    private void loadRankData() {
        rankView = (DonationRankView) findViewById(R.id.rank_view);
        rankView.setTopDonationAreaVisible(LiveSettings.isTopDonationVisible());
        rankView.setVisibility(View.VISIBLE);
        rankView.addDonation(createDonation("Alex Doe", 3925f));
        rankView.addDonation(createDonation("Nina", 977.8f));
        rankView.addDonation(createDonation("Sophia", 46.3f));
    }

    private DonationInfo createDonation(String name, float amount) {
        DonationInfo info = new DonationInfo();
        info.setName(name);
        info.setAmount(amount);
        info.setType(0);
        return info;
    }

    private void toggleDonationList() {
        // Flips from the switch's current state, stores the new value, and shows or hides the
        // top-max row to match.
        boolean on = !donationSwitch.getCheckStatus();
        donationSwitch.setChecked(on);
        LiveSettings.setDonationListEnabled(on);
        topMaxContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        LiveAnalytics.logSwitchChange("youtube_live_reward_list", on, false);
    }

    private void toggleTopMax() {
        boolean on = !topMaxSwitch.getCheckStatus();
        topMaxSwitch.setChecked(on);
        LiveSettings.setTopDonationVisible(on);
        // The preview follows the switch at once.
        rankView.setTopDonationAreaVisible(on);
        LiveAnalytics.reportTopDonationSwitch(on);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview runs only while the activity is in the foreground.
        resumeRank();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRank();
    }

    private void resumeRank() {
        rankView.setRunning(true);
    }

    private void pauseRank() {
        rankView.setRunning(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.donation_list_switch_container:
                // Without an account the switch is left unchanged, and the go-set dialog offers
                // the reward guide instead.
                if (!hasPaypalAccount()) {
                    goSetDialog.show();
                } else {
                    toggleDonationList();
                }
                break;
            case R.id.top_max_donation_container:
                toggleTopMax();
                break;
        }
    }

    private static boolean hasPaypalAccount() {
        // An account counts as present when the stored value is non-empty.
        return !TextUtils.isEmpty(LiveSettings.getPaypalAccount());
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED");
        // Uses a local broadcast, so only senders in this app's process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }
}
