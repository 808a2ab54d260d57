/*
 * Holder type whose nested item class carries one withdrawal record's status, time and amount as
 * public fields.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model;

/** One page of withdrawal records. */
public class BalanceRecordResponse {
    /** status 2 = completed, 3 = failed, other = processing; time in ms; amount in cents. */
    public static class BalanceRecordItem {
        public int status;
        public long time;
        public long amount;
    }
}
