/*
 * Collects the fields to change through chained setters. execute then sends one save request to
 * the donation API through ServerCall and hands the answer to the callback given at construction.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.request;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.request.ServerCall;

/** Saves part of the reward setting on the live tools' server: the PayPal account, the minimum amount or the switch. */
public class RewardSettingRequest {
    private final LiveCallbacks.ResultCallback<DonationSettingResponse> callback;
    /**
     * The boxed fields start null, and a field that was never set is passed to saveRewardSetting
     * as null. For example, setAmount(500).execute() sends an amount of 500 cents with a null
     * account and a null switch.
     */
    private String account;
    private Long amount;
    private Boolean enabled;

    public RewardSettingRequest(LiveCallbacks.ResultCallback<DonationSettingResponse> callback) {
        this.callback = callback;
    }

    public RewardSettingRequest withAccount(String account) {
        this.account = account;
        return this;
    }

    /** The minimum donation, in cents. */
    public RewardSettingRequest setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public RewardSettingRequest setDonationEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Can be called more than once; each call enqueues a new request with the current field
     * values.
     */
    public void execute() {
        ServerCall.enqueue(ServiceFactory.create(DonationApi.class).saveRewardSetting(account, amount, enabled), callback);
    }
}
