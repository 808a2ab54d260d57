/*
 * Keeps one app-wide manager over Google sign-in for the YouTube features. The signed-in account
 * is read fresh from GoogleSignIn each time and is never cached here. A login runs on the main
 * thread, sends the login broadcast on success, then reports to the callback set just before.
 * Sign-out sends the broadcast only when asked to.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback.GoogleLoginCallback;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

/**
 * Google sign-in for the YouTube features. A sign-in or sign-out is announced in the app with the local broadcast
 * "action_youtube_login" (extra "extra_youtube_login": signed in or not).
 */
public class YoutubeAuthManager {
    /** Sign-in cancelled: no account chosen. */
    public static final int ERROR_CANCELLED = 1001;
    private static YoutubeAuthManager instance;
    private final Context context;
    private GoogleLoginCallback loginCallback;

    private YoutubeAuthManager(Context context) {
        // The application context is kept, so the singleton never holds on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads asking at once get the same instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized YoutubeAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new YoutubeAuthManager(context);
        }
        return instance;
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    public GoogleSignInAccount getAccount() {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public YoutubeAuthManager setLoginCallback(GoogleLoginCallback callback) {
        loginCallback = callback;
        return this;
    }

    /** Signs in (the sign-in screen answers on the main thread), then calls and clears the login callback. */
    public void startLogin() {
        // The callback is taken and cleared before the login is posted, so it fires at most once.
        // A callback set while this login runs waits for the next startLogin.
        final GoogleLoginCallback callback = loginCallback;
        loginCallback = null;
        ThreadUtils.runOnUiThread(() -> {
            GoogleSignInAccount account = GoogleSignIn.signIn(context);
            // The broadcast goes out before the callback, so receivers already see the new state
            // when the caller reacts. A failed sign-in sends no broadcast; the callback only gets
            // ERROR_CANCELLED.
            if (account != null) {
                announce(true);
            }
            if (callback != null) {
                if (account != null) {
                    callback.onGoogleLoginSuccess();
                } else {
                    callback.onGoogleLoginError(ERROR_CANCELLED);
                }
            }
        });
    }

    /** announce: tell the app's screens through the login broadcast. */
    public void signOut(boolean announce) {
        GoogleSignIn.signOut(context);
        if (announce) {
            announce(false);
        }
    }

    private void announce(boolean signedIn) {
        Intent intent = new Intent("action_youtube_login");
        intent.putExtra("extra_youtube_login", signedIn);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
