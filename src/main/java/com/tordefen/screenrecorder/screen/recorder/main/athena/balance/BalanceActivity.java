/*
 * Shows the user's withdrawable balance, takes an account string and submits a withdrawal through
 * BalanceRecordLoader. onCreate wires the toolbar and inputs and fills the description from the
 * cached AthenaBalanceManager value. fetchBalance then loads a BalanceInfo, which becomes the
 * shared state read by the email watcher, the withdraw checks and the success callback. A
 * withdrawal runs from the click, through the local checks and a confirm dialog, to
 * submitWithdraw. Each outcome is reported through AthenaAnalytics, and a success is pushed to
 * other screens as a local broadcast.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaBalanceManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.balance.BalanceResult.BalanceInfo;
import com.tordefen.screenrecorder.screen.recorder.main.athena.balance.BalanceRecordLoader.WithdrawCallback;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AccountValidator;

/**
 * 余额页面
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView historyIcon;
    private TextView balanceText;
    private EditText emailInput;
    private View withdrawButton;
    private TextView descText;
    private BalanceInfo balanceInfo;
    /**
     * Guards reportStatsOnce so the account-input event fires at most once per activity instance.
     */
    private boolean statsReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_balance_activity);
        View toolBar = findViewById(smart.screen.recoder.screenshot.sound.R.id.toolBar);


        toolBar.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_back).setOnClickListener(this);
        TextView titleTv = toolBar.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_title);
        titleTv.setText(smart.screen.recoder.screenshot.sound.R.string.durec_withdrawals);
        historyIcon = toolBar.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_fun);
        historyIcon.setImageResource(R.drawable.durec_athena_history);
        historyIcon.setOnClickListener(this);
        historyIcon.setVisibility(View.VISIBLE);
        balanceText = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_own);
        // Kept invisible, though still laid out, until a fetched amount arrives through
        // updateBalanceText.
        balanceText.setVisibility(View.INVISIBLE);
        descText = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_desc);
        // Uses the cached value so the text is filled before the network result; fetchBalance
        // later overwrites it with the fetched threshold. The 2 and 15 go straight into the format
        // string.
        updateDescription(AthenaBalanceManager.getBalance(), 2, 15);
        emailInput = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_paypal_email);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEmailChanged(s);
            }
        });
        withdrawButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_withdraw);
        withdrawButton.setOnClickListener(this);
        fetchBalance();
        AthenaAnalytics.reportBalancePageShow();
        statsReported = false;
    }

    /**
     * Returns early once the activity is finishing or destroyed, because the fetch callback can
     * arrive after the screen is gone.
     */
    private void updateDescription(long balance, int daysSpan, int withdrawTimes) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Fills four format arguments in order: the formatted amount, the two counts and the app
        // name.
        String desc = getString(smart.screen.recoder.screenshot.sound.R.string.durec_paypal_account_detail, AthenaUtils.formatCents(balance), String.valueOf(daysSpan),
                String.valueOf(withdrawTimes), getString(smart.screen.recoder.screenshot.sound.R.string.app_name));
        descText.setText(desc);
    }

    private void fetchBalance() {
        BalanceRecordLoader.load(new BalanceRecordLoader.BalanceFetchCallback() {
            @Override
            public void onLoaded(BalanceInfo info) {
                // This object is the single state that onEmailChanged, onClick and submitWithdraw
                // read; until it is set, every withdrawal attempt is refused.
                balanceInfo = info;
                // Caches the withdraw threshold, not the amount, in AthenaBalanceManager; onClick
                // reads it back as the minimum the amount must reach.
                AthenaBalanceManager.setBalance(balanceInfo.withdrawThreshold);
                updateDescription(info.withdrawThreshold, 2, 15);
                updateBalanceText(info.amount);
                sendBalanceSummary();
            }
        });
    }

    /**
     * Enables withdrawing only when a balance has loaded and the field holds at least one
     * character; format checks wait until the click.
     */
    public void onEmailChanged(Editable s) {
        if (balanceInfo != null && s != null && s.length() > 0) {
            reportStatsOnce();
            withdrawButton.setEnabled(true);
        } else {
            withdrawButton.setEnabled(false);
        }
    }

    private void reportStatsOnce() {
        if (!statsReported) {
            statsReported = true;
            AthenaAnalytics.reportAccountInput();
        }
    }

    /**
     * Dispatches by view id for the toolbar history icon, the withdraw button and the back arrow,
     * all registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == smart.screen.recoder.screenshot.sound.R.id.durec_fun) {
            AthenaAnalytics.reportRecordClick();
            AthenaBalanceRecordActivity.start(this);
        } else if (id == smart.screen.recoder.screenshot.sound.R.id.durec_athena_balance_withdraw) {
            AthenaAnalytics.reportWithdrawClick();
            String account = emailInput.getText().toString();
            // Checks run in order, and the first failure reports a reason and stops: invalid
            // account, amount below threshold, then no chances left. For example, an amount of 150
            // against a stored threshold of 200 fails the second check even with chances
            // remaining.
            if (TextUtils.isEmpty(account) || !AccountValidator.isValid(account)) {
                Toast.makeText(this, smart.screen.recoder.screenshot.sound.R.string.paypal_account_error, Toast.LENGTH_SHORT).show();
                AthenaAnalytics.reportWithdrawFail("email empty", AthenaUtils.getNetworkName(this));
                return;
            }
            long balance = AthenaBalanceManager.getBalance();
            String amount = AthenaUtils.formatCents(balance);
            // A null balanceInfo means the fetch has not returned yet, and it is treated like an
            // insufficient amount.
            if (balanceInfo == null || balanceInfo.amount < balance) {
                AthenaAnalytics.reportWithdrawFail("amount < " + amount, AthenaUtils.getNetworkName(this));
                String message = getResources().getString(smart.screen.recoder.screenshot.sound.R.string.durec_athena_withdrawal_failed_cause_not_enough_bonus, amount);
                ToastUtils.show(message);
                return;
            }

            // Zero or negative remaining chances block the request before any dialog appears.
            if (balanceInfo.withdrawChance <= 0) {
                AthenaAnalytics.reportWithdrawFail("withdrawChance <= 0", AthenaUtils.getNetworkName(this));
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_withdraw_chance_not_enough);
                return;
            }

            showConfirmDialog(account);
        } else if (id == smart.screen.recoder.screenshot.sound.R.id.durec_back) {
            finish();
        }
    }

    private void showConfirmDialog(final String account) {
        // Inflated with a null root because the dialog, not a parent layout, hosts the view.
        View person = LayoutInflater.from(BalanceActivity.this)
                .inflate(R.layout.durec_athena_withdraw_confirm, null);
        TextView tvPerson = person.findViewById(smart.screen.recoder.screenshot.sound.R.id.account);
        tvPerson.setText(account);
        CustomDialog dialog = new CustomDialog.DialogBuilder(BalanceActivity.this)
                .setTitle(null).setCancelable(true)
                .setView(person)
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_confirm, (dialog1, which) -> {
                    // The account used here is the one validated in onClick, not a fresh read of
                    // the field.
                    submitWithdraw(account);
                    dialog1.dismiss();
                })
                .setNegativeButton(smart.screen.recoder.screenshot.sound.R.string.durec_common_cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Failure leaves balanceInfo untouched, so the same amount and chances apply to a retry.
     */
    private void submitWithdraw(String account) {
        BalanceRecordLoader.withdraw(account, new WithdrawCallback() {
            @Override
            public void onSuccess() {
                // The local copy is updated without refetching: the amount drops to zero, one
                // chance is consumed, and the new amount is broadcast.
                updateBalanceText(0L);
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_withdraw_chance_success);
                balanceInfo.amount = 0L;
                balanceInfo.withdrawChance--;
                sendBalanceSummary();
            }

            @Override
            public void onFailure(String error) {
                AthenaAnalytics.reportWithdrawFail("withdraw fail:" + error, AthenaUtils.getNetworkName(BalanceActivity.this));
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_withdrawals_failed);
            }
        });
    }

    /**
     * Same lifecycle guard as updateDescription; the first call also reveals the text hidden in
     * onCreate.
     */
    private void updateBalanceText(long balance) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        balanceText.setVisibility(View.VISIBLE);
        balanceText.setText(AthenaUtils.formatDollars(this, balance));
    }

    /**
     * Sends balanceInfo.amount as a long under "extra_amount"; it must run only after balanceInfo
     * is set, which both callers ensure.
     */
    private void sendBalanceSummary() {
        Intent intent = new Intent("action_balance_summary");
        intent.putExtra("extra_amount", balanceInfo.amount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Starts the page with no extras, since all data is fetched in onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "benefit";
    }
}
