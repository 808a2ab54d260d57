/*
 * Immutable holder for one prize amount, fixed in the constructor and only read back afterward.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.reward;

/** The prize a player won in a quiz, in cents. */
public class RewardInfo {
    private final long amount;

    public RewardInfo(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }
}
