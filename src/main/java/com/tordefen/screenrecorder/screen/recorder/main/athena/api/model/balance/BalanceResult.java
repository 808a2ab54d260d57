/*
 * Holds the three balance figures the balance request fills in: the amount, the withdrawal
 * threshold and a withdrawal chance.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.balance;

/** The balance answer of the Athena server. Money is in cents. */
public class BalanceResult {
    public static class BalanceInfo {
        public long amount;
        public long withdrawThreshold;
        public int withdrawChance;
    }
}
