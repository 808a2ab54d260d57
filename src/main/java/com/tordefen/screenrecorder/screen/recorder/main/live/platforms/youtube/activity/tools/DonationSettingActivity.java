/*
 * An Android screen for donation settings: a slider picks the minimum donation, two switches turn
 * donations and attaching to the live description on or off, and it shows a masked PayPal email
 * and a reward URL that can be copied. onCreate fills the views from LiveSettings, then
 * fetchDonationRange loads the allowed range from the cache and from the server, and the slider is
 * set up only once that request answers. A local broadcast receiver refreshes the PayPal details
 * or closes the screen. A changed amount is sent by saveAndExit on either back action, and a
 * changed enabled flag is sent by onStop.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Range;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.request.RewardSettingRequest;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.DonationAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationRangeResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;
import com.tordefen.screenrecorder.screen.recorder.ui.FontTextView;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import smart.screen.recoder.screenshot.sound.R;

public class DonationSettingActivity extends QuitAwareActivity implements View.OnClickListener {
    public static final String TAG = DonationSettingActivity.class.getSimpleName();
    /**
     * Dollar amount shown on the slider, kept to tenths; saveAndExit sends it only if it differs
     * from savedValue.
     */
    private float selectedValue;
    /**
     * Range bounds in dollars, truncated to tenths; the cached range is used first and the server
     * response replaces it.
     */
    private float minDonation;
    private float maxDonation;
    /**
     * Stored amount in dollars as read by setupSeekBar; it is the baseline for deciding whether
     * the amount changed.
     */
    private float savedValue;
    private View loadingView;
    private TextView copyButton;
    private FontTextView paypalEmailView;
    private FontTextView rewardUrlView;
    private DuSwitchButton attachToLiveDescSwitch;
    private DuSwitchButton enableDonationSwitch;
    private boolean donationEnabled;
    /**
     * Read from LiveSettings when the instance is created; onStop compares against it, and a
     * successful sync replaces it with the server's value.
     */
    private boolean originalDonationEnabled = LiveSettings.isDonationEnabled();
    private boolean attachToLiveDesc;
    private String rewardUrl;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this screen
     * exists.
     */
    private BroadcastReceiver paypalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED".equals(action)) {
                refreshPaypalInfo();
            } else if ("smart.screen.recoder.screenshot.sound.action.PAYPAL_CLEARED".equals(action)) {
                finish();
            }
        }
    };

    public DonationSettingActivity() {
        // Field initializers run before this body, so originalDonationEnabled is already set;
        // attaching starts as false whenever donations are off.
        donationEnabled = originalDonationEnabled;
        attachToLiveDesc = donationEnabled && LiveSettings.isAttachToLiveDesc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_donation_setting_activity);
        initTitleBar();
        initViews();
        fetchDonationRange();
        IntentFilter filter = new IntentFilter();
        filter.addAction("smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED");
        filter.addAction("smart.screen.recoder.screenshot.sound.action.PAYPAL_CLEARED");
        LocalBroadcastManager.getInstance(this).registerReceiver(paypalReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the PayPal edit screen opens on top; once a sync
        // succeeds the baseline matches, so later stops send nothing more.
        if (originalDonationEnabled != donationEnabled) {
            syncDonationEnabled(donationEnabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paypalReceiver);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.durec_title);
        titleView.setText(getResources().getString(R.string.donation_info_setting));
        // The title bar's back button saves the same way as the system back key.
        findViewById(R.id.durec_back).setOnClickListener((View v) -> saveAndExit());
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        copyButton = (TextView) findViewById(R.id.btn_copy);
        paypalEmailView = (FontTextView) findViewById(R.id.paypal_email);
        rewardUrlView = (FontTextView) findViewById(R.id.tv_live_reward_url);
        findViewById(R.id.rl_paypal_account).setOnClickListener(this);
        copyButton.setOnClickListener(this);
        refreshPaypalInfo();
        attachToLiveDescSwitch = (DuSwitchButton) findViewById(R.id.attach_to_live_desc_switch);
        attachToLiveDescSwitch.setChecked(attachToLiveDesc);
        // The switches ignore direct taps; their parent rows handle clicks in onClick so the
        // linked toggle rules always run.
        attachToLiveDescSwitch.setClickable(false);
        findViewById(R.id.attach_to_live_desc).setOnClickListener(this);
        enableDonationSwitch = (DuSwitchButton) findViewById(R.id.enable_donation_switch);
        enableDonationSwitch.setChecked(donationEnabled);
        enableDonationSwitch.setClickable(false);
        findViewById(R.id.enable_donation).setOnClickListener(this);
    }

    // Seek bar progress counts tenths of a dollar above the minimum donation.
    @SuppressLint("SetTextI18n")
    private void setupSeekBar() {
        TextView currentValueView = (TextView) findViewById(R.id.current_value);
        TextView minValueView = (TextView) findViewById(R.id.min_value);
        TextView maxValueView = (TextView) findViewById(R.id.max_value);
        minValueView.setText("$" + minDonation);
        maxValueView.setText("$" + maxDonation);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The maximum is the range width in tenths, for example min 1.0 and max 5.0 give 50 - 10 =
        // 40 steps.
        seekBar.setMax(valueToProgress(maxDonation));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 with min 1.0 gives 10 + 3 = 13 tenths, shown as $1.3.
                float value = progressToValue(progress);
                currentValueView.setText("$" + value);
                selectedValue = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The saved amount in cents goes through normalizeDonation, and the result is converted back
        // to dollars, rounded to the tenth. clampDonation then keeps the starting selection inside
        // the fetched range.
        long savedCents = LiveSettings.normalizeDonation(LiveSettings.getDonationAmount());
        // For example 257 cents becomes 25.7, rounds to 26, and ends as 2.6 dollars.
        this.savedValue = Math.round(savedCents / 10f) / 10f ;
        this.selectedValue = clampDonation(this.savedValue);
        seekBar.setProgress(valueToProgress(this.selectedValue));
        currentValueView.setText("$" + this.selectedValue);
    }

    private void fetchDonationRange() {
        // Offline, the range is not loaded and setupSeekBar never runs, so the slider stays
        // unconfigured.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.durec_network_error);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        Range<Long> donationRange = LiveSettings.getDonationRange();
        // The cached range is in cents, so 150 becomes 1.5 dollars before the server answers.
        minDonation = truncateToTenth(donationRange.getLower() / 100f);
        maxDonation = truncateToTenth(donationRange.getUpper() / 100f);
        DonationApi donationApi = ServiceFactory.create(DonationApi.class);
        donationApi.getDonationRange().enqueue(new Callback<DonationRangeResponse>() {
            @Override
            public void onResponse(Call<DonationRangeResponse> call, Response<DonationRangeResponse> response) {
                DonationRangeResponse resp = response.body();
                if (resp == null || !resp.isSuccess()) {
                    ToastUtils.show(R.string.durec_fail_to_connect_service);
                } else {
                    // The server's bounds are cached in cents, before they are converted to
                    // dollars for the slider.
                    LiveSettings.saveDonationRange(resp.data.min, resp.data.max);
                    minDonation = resp.data.min;
                    maxDonation = resp.data.max;
                    LogUtils.log(TAG, "min donation range:" + minDonation + "~" + maxDonation);
                    minDonation = truncateToTenth(minDonation / 100f);
                    maxDonation = truncateToTenth(maxDonation / 100f);
                    LogUtils.log(TAG, "after format, min donation range:" + minDonation + "~" + maxDonation);
                }
                // Runs whether or not the response body was usable; on failure the cached range
                // from before the request stays in place.
                setupSeekBar();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<DonationRangeResponse> call, Throwable t) {
                // After a network failure the slider still uses the cached range.
                setupSeekBar();
                loadingView.setVisibility(View.GONE);
                ToastUtils.show(R.string.durec_fail_to_connect_service);
            }
        });
    }

    private float clampDonation(float value) {
        // Out-of-range values snap to the nearer bound, then get truncated, so 2.57 inside the
        // range becomes 2.5.
        if (value < minDonation) value = minDonation;
        else if (value > maxDonation) value = maxDonation;
        return truncateToTenth(value);
    }

    // Truncates to one decimal place.
    private static float truncateToTenth(float value) {
        // The int cast drops the fraction toward zero, so 1.99 gives 1.9 rather than 2.0.
        return ((int) (value * 10)) / 10f;
    }

    private float progressToValue(int progress) {
        // Progress counts tenths from the minimum's tenth count, so the slider can never go below
        // minDonation.
        int tenths = toTenths(minDonation) + progress;
        return truncateToTenth(tenths / 10f);
    }

    private int valueToProgress(float value) {
        // Inverse of progressToValue: with min 1.0, the value 2.5 maps to 25 - 10 = 15.
        return toTenths(value) - toTenths(minDonation);
    }

    private static int toTenths(float value) {
        return (int) (value * 10);
    }

    private void refreshPaypalInfo() {
        // An empty account shows the no_connection text; an empty reward URL also disables the
        // copy button, so copyRewardUrl only runs with a URL present.
        String paypalEmail = LiveSettings.getPaypalAccount();
        if (TextUtils.isEmpty(paypalEmail)) {
            paypalEmailView.setText(R.string.no_connection);
        } else {
            paypalEmailView.setText(maskEmail(paypalEmail));
        }

        rewardUrl = LiveSettings.getRewardUrl();
        if (TextUtils.isEmpty(rewardUrl)) {
            rewardUrlView.setText(R.string.no_connection);
            copyButton.setEnabled(false);
        } else {
            copyButton.setEnabled(true);
            rewardUrlView.setText(rewardUrl);
        }
    }

    /**
     * The attach flag is saved to LiveSettings at once, while the enabled flag is only sent in
     * onStop; switching attaching on while donations are off turns donations on too.
     */
    private void toggleAttachToLiveDesc() {
        boolean newValue = !attachToLiveDesc;
        attachToLiveDescSwitch.setChecked(newValue);
        LiveSettings.setAttachToLiveDesc(newValue);
        attachToLiveDesc = newValue;

        if (newValue && !donationEnabled) {
            toggleDonationEnabled();
        }
    }

    /**
     * Switching donations off while attached also turns attaching off. The two methods call each
     * other at most once, because each checks the other's new state; for example, from both off,
     * tapping attach sets attach on, then enables donations, and the enable call stops there.
     */
    private void toggleDonationEnabled() {
        boolean newValue = !donationEnabled;
        enableDonationSwitch.setChecked(newValue);
        donationEnabled = newValue;

        if (!newValue && attachToLiveDesc) {
            toggleAttachToLiveDesc();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_paypal_account:
                LiveAnalytics.trackPaypalAccountClick();
                PaypalAccountEditActivity.launch(this, "from_setting");
                break;
            case R.id.attach_to_live_desc:
                toggleAttachToLiveDesc();
                // Analytics reads the field after the toggle, so it reports the new state.
                DonationAnalytics.trackAttachToLiveDesc(attachToLiveDesc);
                break;
            case R.id.enable_donation:
                toggleDonationEnabled();
                DonationAnalytics.trackDonationEnabled(donationEnabled);
                break;
            case R.id.btn_copy:
                copyRewardUrl();
                DonationAnalytics.trackRewardUrlCopied();
                break;
            default:
                break;
        }
    }

    private void copyRewardUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // rewardUrl is the value last loaded by refreshPaypalInfo.
        cm.setText(rewardUrl);
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DonationSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    public String getPageName() {
        return "paypal setting";
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same save path as the title button.
        saveAndExit();
    }

    private void saveAndExit() {
        // Offline, the screen closes without sending a changed amount.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.durec_network_error);
            finish();
            return;
        }

        float value = selectedValue;
        // An amount is sent only when the slider moved from the saved value. It is sent in cents,
        // rounded, for example 2.1 becomes 210.
        if (savedValue != selectedValue) {
            // This event is recorded before the request result is known; DonationAnalytics records
            // success separately in onSuccess.
            LiveAnalytics.trackMinRewardSaved(String.valueOf(value));
            new RewardSettingRequest(new LiveCallbacks.ResultCallback<DonationSettingResponse>() {
                @Override
                public void onSuccess(DonationSettingResponse data) {
                    LiveSettings.setDonationSetting(data);
                    DonationAnalytics.trackMinRewardSaved();
                    LogUtils.log(TAG, "save min reward data to " + selectedValue);
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.show(R.string.durec_fail_to_connect_service);
                }

                @Override
                public void onFinish() {
                }
            }).setAmount(Math.round(value * 100)).execute();
        }
        // Runs right after the request starts, so its callbacks, including the error toast, may
        // fire after the screen has closed.
        finish();
    }

    // Replaces the middle of the part before "@" with asterisks.
    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            int atIndex = email.indexOf("@");
            if (atIndex > 1) {
                StringBuilder sb = new StringBuilder(email);
                if (atIndex <= 4) {
                    sb.replace(1, atIndex - 1, "****");
                } else {
                    sb.replace(2, atIndex - 2, "****");
                }
                email = sb.toString();
            }
        }
        return email;
    }

    /**
     * The parameter hides the field of the same name. On success the server's enabled value
     * becomes the new baseline, and the returned setting is saved to LiveSettings.
     */
    private void syncDonationEnabled(final boolean donationEnabled) {
        LiveAnalytics.trackDonationToggle(donationEnabled);
        new RewardSettingRequest(new LiveCallbacks.ResultCallback<DonationSettingResponse>() {
            @Override
            public void onSuccess(DonationSettingResponse data) {
                originalDonationEnabled = data.isEnabled();
                LiveSettings.setDonationSetting(data);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(R.string.durec_fail_to_connect_service);
            }

            @Override
            public void onFinish() {
            }
        }).setDonationEnabled(donationEnabled).execute();
    }
}
