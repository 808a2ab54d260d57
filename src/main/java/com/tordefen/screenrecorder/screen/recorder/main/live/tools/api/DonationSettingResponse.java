/*
 * Plain holder for the donation setting fields as parsed from the server; isEnabled only reads
 * back the enabled flag.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

/** The donation setting the server holds: PayPal account, switch, minimum amount (cents), reward page. */
public class DonationSettingResponse {
    public String account;
    public boolean enabled;
    public long amount;
    public String rewardUrl;

    public boolean isEnabled() {
        return enabled;
    }
}
