/*
 * Holds a parsed server reply whose code starts at -1, so only an explicit code 0 with a range
 * present counts as success.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

/** The donation range the server allows, in cents. */
public class DonationRangeResponse {
    public int code = -1;
    public Range data;

    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    public static class Range {
        public long min;
        public long max;
    }
}
