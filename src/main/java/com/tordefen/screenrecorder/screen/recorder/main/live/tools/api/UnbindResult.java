/*
 * Wraps a nested holder whose only field reports whether the removal succeeded.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

/** The server's answer to removing the PayPal account. */
public class UnbindResult {
    public static class UnbindResponse {
        public boolean success;
    }
}
