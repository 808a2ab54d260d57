/*
 * Shows two summary rows and two more entries. Tapping a row opens the balance or revive-card
 * screen, and the other entries open how-to-play and settings. The rows are filled only by local
 * broadcasts, since the activity loads nothing itself. The receiver is registered in onCreate and
 * removed in onDestroy, so the rows keep updating while the activity sits in the background.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.balance.BalanceActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard.AthenaReviveCardActivity;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The user's Athena page: balance, extra lives, how to play and settings. The balance and the
 * extra-life count follow the broadcasts the balance and revive-card screens send.
 */
public class AthenaPersonalActivity extends BaseActivity {
    private TextView balanceRow;
    private TextView reviveRow;
    private final BroadcastReceiver summaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only two actions, so anything other than the balance summary is
            // the revive-count change.
            if ("action_balance_summary".equals(intent.getAction())) {
                // A missing amount extra shows as 0 through the 0L default.
                balanceRow.setText(getString(R.string.durec_athena_balance) + "  "
                        + AthenaUtils.formatDollars(context, intent.getLongExtra("extra_amount", 0L)));
            } else {
                // A missing count extra shows as 0 cards.
                reviveRow.setText(AthenaUtils.formatReviveCards(context, intent.getIntExtra("extra_revive_count", 0)));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_personal_activity);
        TitleBar.create(this).setTitle(R.string.durec_athena_personal).setBackListener(this::finish);
        balanceRow = findViewById(R.id.athena_personal_balance);
        reviveRow = findViewById(R.id.athena_personal_revive);
        balanceRow.setOnClickListener(v -> BalanceActivity.launch(this));
        reviveRow.setOnClickListener(v -> AthenaReviveCardActivity.start(this));
        findViewById(R.id.athena_personal_howtoplay).setOnClickListener(
                v -> startActivity(new Intent(this, AthenaHowToPlayActivity.class)));
        findViewById(R.id.athena_personal_setting).setOnClickListener(
                v -> startActivity(new Intent(this, AthenaPersonalSettingActivity.class)));
        IntentFilter filter = new IntentFilter("action_balance_summary");
        filter.addAction("action_revive_count_change");
        // Registered with the local broadcast manager, so only senders in this process reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(summaryReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(summaryReceiver);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "athena_personal";
    }
}
