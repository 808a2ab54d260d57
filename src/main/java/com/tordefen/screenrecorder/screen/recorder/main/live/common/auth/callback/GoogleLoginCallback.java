/*
 * Receives the outcome of a sign-in: success carries nothing, and failure carries only an integer
 * code.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback;

/** The result of a Google sign-in started through YoutubeAuthManager. */
public interface GoogleLoginCallback {
    void onGoogleLoginSuccess();

    /** errorType: YoutubeAuthManager.ERROR_*. */
    void onGoogleLoginError(int errorType);
}
