/*
 * Shared reply shape for the live tools endpoints; code starts at -1 so an absent code never reads
 * as success.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip;

/** A live tools' server answer: code 0 is success; data holds the VIP status where asked. */
public class VipStatusResponse {
    public int code = -1;
    public String message;
    public Status data;

    /** The VIP (anchor) application status: 1 none, 2 in review, 3 verified, 4 rejected. */
    public static class Status {
        public int status;
    }
}
