/*
 * Keeps one shared coordinator that drives YouTube live login and sends the outcome to registered
 * LoginListener objects. login() takes one of three paths: report success at once if both Google
 * sign-in and live login hold, start live login if only Google sign-in holds, or start Google
 * sign-in through YoutubeAuthManager. The listener set is also the lock for every change and
 * notification loop. The local broadcast receiver is registered only while that set is non-empty.
 * loginWithListener() makes the same decision but reports to one caller-supplied listener instead
 * of the set.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback.GoogleLoginCallback;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.YoutubeLiveTools;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

import smart.screen.recoder.screenshot.sound.R;

public class AthenaLoginManager {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and every caller
     * shares one listener set and one receiver.
     */
    private static AthenaLoginManager instance = new AthenaLoginManager();
    /**
     * Every notification runs while this set is locked and being iterated. A callback must not add
     * or remove listeners, because changing a HashSet during a for-each loop throws
     * ConcurrentModificationException.
     */
    private final Set<LoginListener> listeners = new HashSet<LoginListener>();
    /**
     * A true "extra_youtube_login" extra continues the flow: it starts live login, or reports
     * success at once if live login is already done. A false or missing extra reports cancellation
     * to all listeners. "LIVE_LOGOUT" (sent by the settings' log-out) reports onLogout.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_youtube_login")) {
                boolean signedIn = intent.getBooleanExtra("extra_youtube_login", false);
                if (signedIn) {
                    // Only the live-login state is checked here, unlike isLiveLoggedIn(), which
                    // also requires a Google account.
                    if (!YoutubeLiveTools.isLoggedIn()) {
                        startLiveLogin();
                    } else {
                        notifyLoginSucceeded();
                    }
                } else {
                    notifyLoginCancelled();
                }
            } else if (TextUtils.equals(action, "LIVE_LOGOUT")) {
                synchronized (listeners) {
                    for (LoginListener listener : listeners) {
                        listener.onLogout();
                    }
                }
            }
        }
    };

    public static AthenaLoginManager getInstance() {
        return instance;
    }

    /**
     * Only onLoginSuccess is required; the other callbacks do nothing unless overridden.
     */
    public static abstract class LoginListener {
        public abstract void onLoginSuccess();

        public void onLoginFailed(String errorCode) {
        }

        public void onLoginStarted() {
        }

        public void onLoginCancel() {
        }

        public void onLogout() {
        }
    }

    public void addListener(LoginListener listener) {
        synchronized (listeners) {
            // Checked before adding, so the receiver is registered once, on the change from empty
            // to non-empty. Adding a listener that is already present is ignored by the set and
            // does not register again.
            if (listeners.isEmpty()) {
                onFirstListenerAdded();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // Checked after removing, so the receiver is dropped on the change to empty. Removing
            // an absent listener from an already empty set also lands here.
            if (listeners.isEmpty()) {
                onLastListenerRemoved();
            }
        }
    }

    /**
     * Results go only to listeners registered through addListener(); with none registered, nobody
     * is told.
     */
    public void login(Context context) {
        if (isLiveLoggedIn(context)) {
            notifyLoginSucceeded();
        } else if (hasYoutubeAccount(context)) {
            startLiveLogin();
        } else {
            // On the Google sign-in path the success callback does nothing, so registered
            // listeners can only get a further result through the receiver. Errors are logged,
            // sent to all listeners as "errorCode = " plus the type, and shown as a toast.
            YoutubeAuthManager.getInstance(context).setLoginCallback(new GoogleLoginCallback() {
                @Override
                public void onGoogleLoginSuccess() {
                }

                @Override
                public void onGoogleLoginError(int errorType) {
                    LogUtils.log("AthenaLoginManager", "errorCode = " + errorType);
                    notifyLoginFailed("errorCode = " + errorType);
                    ToastUtils.show(R.string.durec_fail_to_login_google);
                }
            }).startLogin();
        }
    }

    /**
     * Uses the same decision order as login(), but reports only to the given listener and needs no
     * registration. After Google sign-in succeeds, it goes on to live login (a registered listener
     * gets it through the sign-in broadcast, so it is told once).
     */
    public void loginWithListener(Context context, LoginListener listener) {
        // Same three-way check as login(). For example, a user signed in to Google but not to live
        // goes straight to live login, with only this listener told.
        if (isLiveLoggedIn(context)) {
            listener.onLoginSuccess();
        } else if (hasYoutubeAccount(context)) {
            startLiveLoginWithListener(listener);
        } else {
            YoutubeAuthManager.getInstance(context).setLoginCallback(new GoogleLoginCallback() {
                @Override
                public void onGoogleLoginSuccess() {
                    // A registered listener hears the live login through the sign-in broadcast.
                    if (!listeners.contains(listener)) {
                        startLiveLoginWithListener(listener);
                    }
                }

                @Override
                public void onGoogleLoginError(int errorType) {
                    LogUtils.log("AthenaLoginManager", "errorCode = " + errorType);
                    listener.onLoginFailed("errorCode = " + errorType);
                    ToastUtils.show(R.string.durec_fail_to_login_google);
                }
            }).startLogin();
        }
    }

    /**
     * Twin of startLiveLogin() that reports to one listener instead of the set. The stored live
     * account is cleared first when shouldClearAccount() says so.
     */
    private void startLiveLoginWithListener(LoginListener listener) {
        if (YoutubeLiveTools.shouldClearAccount()) {
            LiveSettings.clearAccount();
        }
        YoutubeLiveTools.login(new YoutubeLiveTools.YoutubeLiveToolsListener() {
            @Override
            public void onLiveLoginSuccess() {
                listener.onLoginSuccess();
            }

            @Override
            public void onLiveLoginFailed(String errorCode) {
                listener.onLoginFailed(errorCode);
            }
        });
    }

    /**
     * Clears the saved live account first when shouldClearAccount() is true, then reports the
     * live-login result to every registered listener.
     */
    private void startLiveLogin() {
        if (YoutubeLiveTools.shouldClearAccount()) {
            LiveSettings.clearAccount();
        }
        YoutubeLiveTools.login(new YoutubeLiveTools.YoutubeLiveToolsListener() {
            @Override
            public void onLiveLoginSuccess() {
                notifyLoginSucceeded();
            }

            @Override
            public void onLiveLoginFailed(String errorCode) {
                notifyLoginFailed(errorCode);
            }
        });
    }

    /**
     * True only when both hold; a live-login flag without Google sign-in still counts as logged
     * out.
     */
    public boolean isLiveLoggedIn(Context context) {
        return hasYoutubeAccount(context) && YoutubeLiveTools.isLoggedIn();
    }

    public boolean hasYoutubeAccount(Context context) {
        return YoutubeAuthManager.getInstance(context).isSignedIn();
    }

    /**
     * Each notify method loops over the set under its lock and does nothing when the set is empty.
     */
    private void notifyLoginSucceeded() {
        synchronized (listeners) {
            for (LoginListener listener : listeners) {
                listener.onLoginSuccess();
            }
        }
    }

    private void notifyLoginFailed(String errorCode) {
        synchronized (listeners) {
            for (LoginListener listener : listeners) {
                listener.onLoginFailed(errorCode);
            }
        }
    }

    private void notifyLoginCancelled() {
        synchronized (listeners) {
            for (LoginListener listener : listeners) {
                listener.onLoginCancel();
            }
        }
    }

    /**
     * Both actions go to the same receiver. It is registered with the app context's
     * LocalBroadcastManager, so only broadcasts sent through that local manager in this process
     * reach it.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("action_youtube_login");
        filter.addAction("LIVE_LOGOUT");
        LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).unregisterReceiver(loginReceiver);
    }

    // The receiver is only registered while at least one listener is present
    private void onFirstListenerAdded() {
        registerLoginReceiver();
    }

    private void onLastListenerRemoved() {
        unregisterLoginReceiver();
    }
}
