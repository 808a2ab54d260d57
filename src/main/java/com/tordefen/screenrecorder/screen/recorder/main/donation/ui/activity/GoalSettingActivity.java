/*
 * Shows a settings screen for two live-stream goals, a donation amount and a subscriber count,
 * each with an on/off switch and a target value kept in LiveSettings. onCreate builds the views
 * and registers a local broadcast receiver that onDestroy removes, and all taps on the switch
 * areas and target rows arrive in onClick. Each target row opens a number input dialog whose
 * callback checks the text, saves it and refreshes the summary. Turning on the donation goal needs
 * a stored PayPal account; without one, a tip dialog opens a guide screen, and the receiver
 * completes the toggle when an update broadcast arrives after that guide.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.dialog.InputDialog;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view.DonationGoalViewGroup;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.report.LiveGoalReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveRewardGuideActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.report.LiveToolsReporter;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AccountValidator;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class GoalSettingActivity extends QuitAwareActivity implements View.OnClickListener {
    public static final String TAG = GoalSettingActivity.class.getSimpleName();
    private DuSwitchButton subscribeSwitch;
    private DuSwitchButton donationSwitch;
    private TextView donationGoalSummary;
    private TextView subscribeGoalSummary;
    private InputDialog donationGoalDialog;
    private InputDialog subscribeGoalDialog;
    private View subscribeGoalArea;
    private View donationGoalArea;
    private CustomDialog goalTipDialog;
    /**
     * Set when the tip dialog launches the guide; the receiver acts on an update broadcast only
     * while this is true and then clears it, so an update that does not follow the guide never
     * toggles the donation goal.
     */
    private boolean waitingForGuideReturn;

    public static void start(Context context) {
        Intent intent = new Intent(context, GoalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.ads.R.layout.durec_goal_setting_activity);
        initViews();
        // Registered for the activity's whole life, not only while it is visible, so an update
        // broadcast sent while the guide screen covers this one still reaches the receiver.
        registerPayPalReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayPalReceiver();
    }

    private void initViews() {
        setupTitleBar();
        adjustPreviewSize();
        setupSubscribeGoal();
        setupDonationGoal();
    }

    private void adjustPreviewSize() {
        View previewContainer = findViewById(R.id.preview_container);
        int w = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // fill the width between the margins with a 16:9 preview
        w = w - layoutParams.leftMargin - layoutParams.rightMargin;
        // Example: a 1080 px wide screen with 16 px side margins gives w = 1048 and h = 1048 * 9 /
        // 16 = 589 after integer division.
        int h = (w * 9 / 16);
        // The params object is edited in place during onCreate, before the first layout pass, so
        // the new size applies without calling setLayoutParams.
        layoutParams.width = w;
        layoutParams.height = h;
        setupGoalGroup();
    }

    private void setupGoalGroup() {
        DonationGoalViewGroup viewGroup = (DonationGoalViewGroup) findViewById(R.id.goal_group_view);
        viewGroup.setVisibility(View.VISIBLE);
        // Fixed sample values for the preview, not the saved goals; the last argument is the fill
        // percentage, so the bars show 30 and 70 out of 100.
        viewGroup.setGoal(0, "$100", "$30", 30);
        viewGroup.setGoal(1, "100", "70", 70);
    }

    private void setupSubscribeGoal() {
        boolean isEnableSubscribeGoal = LiveSettings.isSubscribeGoalEnabled();
        View subscribeEnableArea = findViewById(R.id.subscribe_enable_switch_area);
        subscribeEnableArea.setOnClickListener(this);
        subscribeSwitch = (DuSwitchButton) findViewById(R.id.subscribe_enable_switch);
        // The switch ignores its own taps; the surrounding area receives them in onClick, which
        // flips the switch through toggleSubscribeGoal.
        subscribeSwitch.setClickable(false);
        subscribeSwitch.setChecked(isEnableSubscribeGoal);

        subscribeGoalSummary = (TextView) findViewById(R.id.subscribe_goal_target_area_summary);
        subscribeGoalSummary.setText(String.valueOf(LiveSettings.getSubscribeGoal()));

        subscribeGoalArea = findViewById(R.id.subscribe_goal_target_area);
        subscribeGoalArea.setOnClickListener(this);
        // The target row is visible only while the goal is on; toggleSubscribeGoal keeps it in
        // step after that.
        subscribeGoalArea.setVisibility(isEnableSubscribeGoal ? View.VISIBLE : View.GONE);

        subscribeGoalDialog = new InputDialog.Builder(this)
                .setLabel(getString(R.string.subscrption_goal_val))
                .setTitle(getString(R.string.subscription_goal_setting))
                .setText(String.valueOf(LiveSettings.getSubscribeGoal()))
                .setInputType(EditorInfo.TYPE_CLASS_NUMBER)
                .setCancelable(true)
                .setInputCallback(new InputDialog.InputCallback() {
                    @Override
                    public String formatInput(String inputText) {
                        // Integer.valueOf drops leading zeros, so "007" becomes "7".
                        return Integer.valueOf(inputText).toString();
                    }

                    @Override
                    public boolean onConfirm(String inputText) {
                        // Returns true only when the value is saved; every rejected input shows a
                        // toast and returns false without touching LiveSettings.
                        try {
                            int inputInt = Integer.parseInt(inputText);
                            // The accepted range is 1 to 9,999,999 inclusive; "0" gets the
                            // less-than-1 message.
                            if (inputInt < 10000000) {
                                if (inputInt >= 1) {
                                    LiveSettings.setSubscribeGoal(inputInt);
                                    subscribeGoalSummary.setText(String.valueOf(inputInt));
                                    LiveToolsReporter.reportSubscribeGoalSet(inputInt);
                                    return true;
                                } else {
                                    ToastUtils.show(R.string.amount_should_not_less_then_1);
                                }
                            } else {
                                ToastUtils.show(R.string.amount_should_under_10m);
                            }
                        } catch (NumberFormatException ex) {
                            // parseInt also fails on an all-digit string too large for an int,
                            // such as "99999999999", so this loop separates that case (under-10m
                            // message) from text with a non-digit character such as "12a"
                            // (not-a-number message).
                            for (char ch : inputText.toCharArray()) {
                                if (ch < '0' || ch > '9') {
                                    ToastUtils.show(R.string.amount_should_be_number);
                                    return false;
                                }
                            }
                            ToastUtils.show(R.string.amount_should_under_10m);
                        }
                        return false;
                    }
                }).build();
    }

    private void setupDonationGoal() {
        boolean isEnableDonationGoal = LiveSettings.isDonationGoalEnabled();
        View donationEnableArea = findViewById(R.id.donation_enable_switch_area);
        donationEnableArea.setOnClickListener(this);
        donationSwitch = (DuSwitchButton) findViewById(R.id.donation_enable_switch);
        donationSwitch.setClickable(false);
        donationSwitch.setChecked(isEnableDonationGoal);

        donationGoalSummary = (TextView) findViewById(R.id.donation_goal_target_area_summary);
        donationGoalSummary.setText('$' + AccountValidator.formatAmount(LiveSettings.getDonationGoal()));

        donationGoalArea = findViewById(R.id.donation_goal_target_area);
        donationGoalArea.setOnClickListener(this);
        donationGoalArea.setVisibility(isEnableDonationGoal ? View.VISIBLE : View.GONE);

        donationGoalDialog = new InputDialog.Builder(this)
                .setLabel(getString(R.string.donation_goal_val))
                .setTitle(getString(R.string.donation_goal_setting))
                .setText(AccountValidator.formatAmount(LiveSettings.getDonationGoal()))
                .setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL)
                .setCancelable(true)
                .setInputCallback(new InputDialog.InputCallback() {
                    @Override
                    public String formatInput(String inputText) {
                        // Rounds to two decimals before formatting, for example "12.3456" gives
                        // 1234.56 * 100, rounded to 1235, divided back to 12.35.
                        float v = Float.parseFloat(inputText);
                        v = ((float) Math.round(v * 100) / 100);
                        return AccountValidator.formatAmount(v);
                    }

                    @Override
                    public boolean onConfirm(String inputText) {
                        try {
                            float amount = Float.parseFloat(inputText);
                            // The limits match the subscriber dialog, at least 1 and below
                            // 10,000,000, and are checked on the unrounded value.
                            if (amount >= 10000000) {
                                ToastUtils.show(R.string.amount_should_under_10m);
                            } else if (amount < 1) {
                                ToastUtils.show(R.string.amount_should_not_less_then_1);
                            } else {
                                // Rounded to cents so that the saved value, the summary text and
                                // the reported amount all agree.
                                amount = (float) Math.round(amount * 100) / 100;
                                LiveSettings.setDonationGoal(amount);
                                // Reusing the formatted text keeps the summary in the same form as
                                // the dialog's prefilled text.
                                inputText = AccountValidator.formatAmount(amount);
                                donationGoalSummary.setText('$' + inputText);
                                LiveToolsReporter.reportDonationGoalSet(amount);
                                return true;
                            }
                        } catch (NumberFormatException ex) {
                            ToastUtils.show(R.string.amount_should_be_number);
                        }
                        return false;
                    }
                }).build();

        // Header for the tip dialog: an emoji icon and a message, with the title hidden.
        View headerView = LayoutInflater.from(this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        ImageView icon = (ImageView) headerView.findViewById(R.id.emoji_icon);
        icon.setImageResource(com.facebook.ads.R.drawable.durec_emoji_donation);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView message = (TextView) headerView.findViewById(R.id.emoji_message);
        message.setText(R.string.durec_enable_donation_goal_tip);
        goalTipDialog = new CustomDialog.DialogBuilder(this).setTitle(null).setView(headerView)
                .setCancelable(true).setPositiveButton(R.string.durec_go_set, (dialog, which) -> {
                    // The flag is set before launching the guide so the receiver treats the next
                    // update broadcast as the end of this flow.
                    waitingForGuideReturn = true;
                    YoutubeLiveRewardGuideActivity.launch(GoalSettingActivity.this);
                    dialog.dismiss();
                    LiveAnalytics.reportGoSetClick("youtube_live_goals");
                }).create();
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.durec_title);
        title.setText(R.string.durec_live_goals);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.donation_goal_target_area: {
                // Index 0 stands for the donation goal and 1 for the subscriber goal, the same
                // indices the preview group uses.
                LiveGoalReporter.reportGoalClick(0, donationGoalSummary.getText().toString());
                donationGoalDialog.show();
            }
            break;
            case R.id.subscribe_goal_target_area: {
                LiveGoalReporter.reportGoalClick(1, subscribeGoalSummary.getText().toString());
                subscribeGoalDialog.show();
            }
            break;
            case R.id.donation_enable_switch_area: {
                // Without a stored account the switch stays as it is and the tip dialog offers the
                // guide instead; the receiver may turn the goal on later.
                if (!isPayPalBound()) {
                    goalTipDialog.show();
                } else {
                    toggleDonationGoal();
                }
            }
            break;
            case R.id.subscribe_enable_switch_area: {
                toggleSubscribeGoal();
            }
            break;
        }
    }

    private void toggleSubscribeGoal() {
        // Flips from the switch's current state rather than the stored setting, then saves it,
        // shows or hides the target row and reports the new state.
        boolean checkStatus = !subscribeSwitch.getCheckStatus();
        subscribeSwitch.setChecked(checkStatus);
        LiveSettings.setSubscribeGoalEnabled(checkStatus);
        subscribeGoalArea.setVisibility(checkStatus ? View.VISIBLE : View.GONE);
        LiveToolsReporter.reportSubscribeGoalSwitch("youtube_live_goals", checkStatus, false);
    }

    private void toggleDonationGoal() {
        // Same steps as toggleSubscribeGoal; both callers first confirm that an account is bound.
        boolean checkStatus = !donationSwitch.getCheckStatus();
        donationSwitch.setChecked(checkStatus);
        LiveSettings.setDonationGoalEnabled(checkStatus);
        donationGoalArea.setVisibility(checkStatus ? View.VISIBLE : View.GONE);
        LiveToolsReporter.reportDonationGoalSwitch("youtube_live_goals", checkStatus, false);
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    private static boolean isPayPalBound() {
        // Bound means a non-empty stored account string; TextUtils.isEmpty treats null as empty,
        // so a null account counts as not bound.
        return !TextUtils.isEmpty(LiveSettings.getPaypalAccount());
    }

    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED")) {
                if (waitingForGuideReturn) {
                    waitingForGuideReturn = false;
                    // If the user comes back without binding an account, the flag is still cleared
                    // and the donation switch stays unchanged.
                    if (isPayPalBound()) {
                        toggleDonationGoal();
                    }
                }
            }
        }
    };

    private void registerPayPalReceiver() {
        IntentFilter filter = new IntentFilter("smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    private void unregisterPayPalReceiver() {
        // Pairs with the registration in onCreate so the broadcast manager stops holding this
        // activity's receiver once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }
}
