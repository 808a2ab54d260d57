/*
 * Logs the user into the live tools' server through AthenaServer, using the email of the signed-in
 * Google account. The uid and bduss in the answer are stored in LiveSettings. A stored, non-empty
 * bduss alone counts as being logged in.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.AthenaServer;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;

import org.json.JSONObject;

import java.util.Collections;

/** The live login: the signed-in Google account gets a live session (uid and bduss) from the app's server. */
public class YoutubeLiveTools {

    public interface YoutubeLiveToolsListener {
        void onLiveLoginSuccess();

        void onLiveLoginFailed(String errorCode);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(LiveSettings.getBduss());
    }

    /** A half-stored session (no bduss) is cleared before a new login. */
    public static boolean shouldClearAccount() {
        return !isLoggedIn();
    }

    public static void login(YoutubeLiveToolsListener listener) {
        // The email of the account from YoutubeAuthManager is the only login field sent.
        String account = YoutubeAuthManager.getInstance(DuRecorderApplication.getAppContext()).getAccount().getEmail();
        AthenaServer.request("athena/login", Collections.singletonMap("account", account), new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                // optString gives an empty string for a missing key; isLoggedIn then stays false
                // after this save.
                LiveSettings.saveAccount(data.optString("uid"), data.optString("bduss"));
                listener.onLiveLoginSuccess();
            }

            @Override
            public void onError(String message) {
                // The server's message is passed on as the error code.
                listener.onLiveLoginFailed(message);
            }
        });
    }
}
