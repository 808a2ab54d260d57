/*
 * Shows the signed-in user's revive card count and code, lets them share the code, and offers a
 * channel subscription that can earn extra cards. onCreate builds the views and starts a card
 * fetch. When the fetch succeeds, the subscription state is checked, and if the user is already
 * subscribed and the card info allows it, the reward is claimed. The fields reviveCode and
 * subscribeRewardPending are shared by several async callbacks. A local "LIVE_LOGOUT" broadcast
 * resets the screen, and each granted reward is announced with a local
 * "action_revive_count_change" broadcast. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaLoginManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.ReviveCardResponse;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

public class AthenaReviveCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView reviveCountView;
    private TextView reviveCodeView;
    private TextView shareButton;
    private TextView subscribeButton;
    /**
     * True while the last card fetch said a subscription can still earn cards. Every fetch in
     * loadReviveCard overwrites it, and a successful claim clears it. subscribeToYoutuber reads it
     * to choose between claiming and a plain success toast.
     */
    private boolean subscribeRewardPending;
    /**
     * The code from the latest fetch. ensureReviveCode fetches again when this is null or empty,
     * and resetReviveState sets it to "".
     */
    private String reviveCode;
    /**
     * Registered only with LocalBroadcastManager, so only broadcasts sent inside this process
     * reach it.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "LIVE_LOGOUT")) {
                resetReviveState();
            }
        }
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, AthenaReviveCardActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_revive_card_activity);
        initViews();
        registerLogoutReceiver();
        // onCreate runs again when the activity is recreated, so a single visit can report the
        // show more than once.
        AthenaAnalytics.reportReviveCardShow();
    }

    private void initViews() {
        findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_back).setOnClickListener(this);
        ((TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_title))
                .setText(smart.screen.recoder.screenshot.sound.R.string.durec_extra_lives);
        reviveCountView = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.revive_count);
        TextView descView = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.revive_desc);
        // Lets a description taller than its view scroll inside the TextView.
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        reviveCodeView = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.self_revive_code);
        shareButton = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.share);
        shareButton.setOnClickListener(this);
        subscribeButton = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.subscription);
        // Stays disabled until checkSubscribeState reports "not subscribed" or a logout resets the
        // screen. If the load or the check fails, the button is never enabled.
        subscribeButton.setEnabled(false);
        subscribeButton.setOnClickListener(this);
        loadReviveCard();
    }

    private void loadReviveCard() {
        ReviveCardApi.fetchReviveCard(new ReviveCardApi.ReviveCardCallback() {
            @Override
            public void onSuccess(ReviveCardResponse.ReviveCardInfo info) {
                reviveCode = info.reviveCode;
                // A later reload can set this back to true after a claim cleared it, if the server
                // still offers the reward.
                subscribeRewardPending = info.couldObtainBySubscribe;
                showReviveInfo(info);
                // The subscription check runs only after the card info arrives, because it needs
                // info.couldObtainBySubscribe to decide whether to claim the reward.
                checkSubscribeState(info);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_code);
            }
        });
    }

    private void showReviveInfo(ReviveCardResponse.ReviveCardInfo info) {
        // Card callbacks can arrive after the user has left. Returning here skips view updates on
        // a closing or destroyed screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The count is formatted by AthenaUtils. resetReviveState passes 0 here as well.
        reviveCountView.setText(AthenaUtils.formatReviveCards(this, info.reviveCount));
        reviveCodeView.setText(info.reviveCode);
    }

    private void checkSubscribeState(final ReviveCardResponse.ReviveCardInfo info) {
        ReviveCardSubscriptions.checkSubscribeState(this, new ReviveCardSubscriptions.SubscribeCallback() {
            @Override
            public void onResult(boolean subscribed) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                LogUtils.log("arca", "checkSubscribeState:" + subscribed);
                if (subscribed) {
                    subscribeButton.setEnabled(false);
                    // Uses the info captured when the check started, not the field, so the
                    // decision follows that exact response.
                    if (info.couldObtainBySubscribe) {
                        claimSubscriptionReward();
                    }
                } else {
                    subscribeButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure() {
                LogUtils.log("arca", "checkSubscribeState failed");
                // do not enable button
                subscribeButton.setEnabled(false);
            }
        });
    }

    /**
     * Runs only for a user who was already subscribed when the screen loaded. On success it
     * refreshes the views, clears the pending flag and broadcasts the new count, so other
     * listeners can update without refetching.
     */
    private void claimSubscriptionReward() {
        ReviveCardApi.getReviveCardBySubscribe(new ReviveCardApi.ReviveCardCallback() {
            @Override
            public void onSuccess(ReviveCardResponse.ReviveCardInfo info) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtils.show(getResources().getString(
                        smart.screen.recoder.screenshot.sound.R.string.durec_already_sucscribed_recorder_and_give_extra_lives,
                        getString(smart.screen.recoder.screenshot.sound.R.string.app_name)));
                showReviveInfo(info);
                subscribeRewardPending = false;
                broadcastReviveCount(info.reviveCount);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_card_by_subscribe_recorder);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == smart.screen.recoder.screenshot.sound.R.id.durec_back) {
            finish();
        } else if (v.getId() == smart.screen.recoder.screenshot.sound.R.id.share) {
            shareRevive();
        } else if (v.getId() == smart.screen.recoder.screenshot.sound.R.id.subscription) {
            onSubscriptionClicked();
        }
    }

    private void shareRevive() {
        // If the user is not logged in, a successful login fetches or reuses the code and shares
        // it, then reloads the full card so the count and subscription state are refreshed.
        if (AthenaLoginManager.getInstance().isLiveLoggedIn(this)) {
            ensureReviveCode();
        } else {
            AthenaLoginManager.getInstance().loginWithListener(this, new AthenaLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    ensureReviveCode();
                    loadReviveCard();
                }
            });
        }
    }

    /**
     * Reuses the cached code when there is one. Otherwise it fetches the card and shares only once
     * the code has been shown. If the fetch fails, a toast appears and nothing is shared.
     */
    private void ensureReviveCode() {
        if (TextUtils.isEmpty(reviveCode)) {
            ReviveCardApi.fetchReviveCard(new ReviveCardApi.ReviveCardCallback() {
                @Override
                public void onSuccess(ReviveCardResponse.ReviveCardInfo info) {
                    reviveCode = info.reviveCode;
                    // A screen left before the code arrived shows and shares nothing.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    showReviveInfo(info);
                    shareReviveCode();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_code);
                }
            });
        } else {
            shareReviveCode();
        }
    }

    private void shareReviveCode() {
        // The text is read from reviveCodeView, not from reviveCode. Both are set together in
        // showReviveInfo, and the fetch path calls showReviveInfo before sharing, so the view
        // holds the fresh code.
        AthenaUtils.shareExtraLivesCode(this, reviveCodeView.getText().toString(), new ShareDialog.ShareCallback() {
            @Override
            public void onSuccess(String channel, String packageName) {
                AthenaAnalytics.reportShareTarget(channel);
            }

            @Override
            public void onFailure() {

            }
        });
        // Reported whenever the share dialog is requested, whatever the outcome of the share.
        AthenaAnalytics.reportShareClick("athena_revive");
    }

    private void onSubscriptionClicked() {
        // Reported before the login check, so taps from logged-out users are counted too.
        AthenaAnalytics.reportSubscribeClick("athena_revive");
        if (AthenaLoginManager.getInstance().isLiveLoggedIn(this)) {
            subscribeToYoutuber();
        } else {
            AthenaLoginManager.getInstance().loginWithListener(this, new AthenaLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // After login the subscription is not started. The reload runs
                    // checkSubscribeState, which enables the button again if the user is not
                    // subscribed, so a second tap is needed.
                    subscribeButton.setEnabled(false);
                    loadReviveCard();
                }
            });
        }
    }

    private void subscribeToYoutuber() {
        // The button is disabled before the async call so repeated taps cannot start a second
        // request. It is re-enabled only on failure or a "not subscribed" result. Offline no
        // request starts and no result comes, so the button stays enabled.
        if (NetworkUtils.isNetworkAvailable(this)) {
            subscribeButton.setEnabled(false);
        }
        ReviveCardSubscriptions.subscribeToChannel(this, new ReviveCardSubscriptions.SubscribeCallback() {
            @Override
            public void onResult(final boolean subscribed) {
                if (subscribed) {
                    // The pending flag may have been cleared by claimSubscriptionReward after the
                    // load. In that case no second claim is sent.
                    if (!subscribeRewardPending) {
                        // no pending reward
                        ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_success_to_subscribed_youtuber);
                    } else {
                        ReviveCardApi.getReviveCardBySubscribe(new ReviveCardApi.ReviveCardCallback() {
                            @Override
                            public void onSuccess(ReviveCardResponse.ReviveCardInfo info) {
                                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_success_subscribed_and_get_extra_lives);
                                showReviveInfo(info);
                                subscribeRewardPending = false;
                                broadcastReviveCount(info.reviveCount);
                            }

                            @Override
                            public void onFailure(String message) {
                                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_failed_to_get_revive_card_by_subscribe_recorder);
                            }
                        });
                    }
                } else {
                    // Re-enabled so the user can retry after a "not subscribed" result.
                    subscribeButton.setEnabled(true);
                    ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_fail_to_subscribe);
                }
            }

            @Override
            public void onFailure() {
                subscribeButton.setEnabled(true);
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_fail_to_subscribe);
            }
        });
    }

    /**
     * The new count travels in the "extra_revive_count" extra. LocalBroadcastManager delivers it
     * only to receivers in this process.
     */
    private void broadcastReviveCount(int reviveCount) {
        Intent intent = new Intent("action_revive_count_change");
        intent.putExtra("extra_revive_count", reviveCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter("LIVE_LOGOUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
    }

    /**
     * Called when a logout broadcast arrives. The null checks let it run even before initViews has
     * bound the views. subscribeRewardPending is left unchanged, and the next card fetch sets it
     * again.
     */
    public void resetReviveState() {
        reviveCode = "";
        if (reviveCodeView != null) {
            reviveCodeView.setText("");
        }
        if (reviveCountView != null) {
            reviveCountView.setText(AthenaUtils.formatReviveCards(this, 0));
        }
        if (subscribeButton != null) {
            // set to enable, to make the logout state
            subscribeButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with registerLogoutReceiver in onCreate. Otherwise the
        // LocalBroadcastManager singleton would keep a reference to this finished activity.
        unregisterLogoutReceiver();
    }

    @Override
    public String getPageName() {
        return "athenaReviveCard";
    }

}
