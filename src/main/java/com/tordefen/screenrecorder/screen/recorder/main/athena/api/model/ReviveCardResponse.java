/*
 * Holder type whose nested class carries the revive card count, code and subscribe flag as public
 * fields.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.api.model;

/** The user's revive cards as the Athena server tells them. */
public class ReviveCardResponse {
    public static class ReviveCardInfo {
        public int reviveCount;
        public String reviveCode;
        /** A card can still be claimed by subscribing to the channel. */
        public boolean couldObtainBySubscribe;
    }
}
