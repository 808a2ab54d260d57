/*
 * Checks whether the user is subscribed to a fixed YouTube channel, and subscribes them to it.
 * Both public methods first require a network connection and a login through AthenaLoginManager.
 * They then run the API call on a new background thread and post the outcome back to the UI
 * thread. Offline, only a network-error toast is shown and the callback is never called, so
 * callers must not wait for a result.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard;

import android.content.Context;

import com.google.api.services.youtube.model.Subscription;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaLoginManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.IOException;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public class ReviveCardSubscriptions {

    public static void checkSubscribeState(final Context context, final SubscribeCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            AthenaLoginManager.getInstance().loginWithListener(context, new AthenaLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // Runs only from the login success listener. The check starts only after the
                    // login has completed.
                    checkSubscribedAsync("YOUR_YOUTUBE_CHANNEL_ID", callback);
                }
            });
        } else {
            ToastUtils.show(R.string.durec_network_error);
        }

    }

    public static void subscribeToChannel(final Context context, final SubscribeCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            AthenaLoginManager.getInstance().loginWithListener(context, new AthenaLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    subscribeAsync("YOUR_YOUTUBE_CHANNEL_ID", callback);
                }
            });
        } else {
            ToastUtils.show(R.string.durec_network_error);
        }
    }

    private static void checkSubscribedAsync(final String channelId, final SubscribeCallback callback) {
        // A new thread is started for each call, with no cancellation. The callback can therefore
        // run after the caller has gone, which is why the activity checks isFinishing.
        new Thread(() -> {
            try {
                List<Subscription> subscriptions = YoutubeApi.querySubscriptions(channelId);
                // A null result and an empty list both count as "not subscribed". One or more
                // subscription entries count as subscribed.
                notifyResult(callback, subscriptions != null && subscriptions.size() > 0);
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException reaches onFailure. Any other exception ends the worker thread
                // without invoking the callback.
                notifyFailure(callback);
            }
        }).start();
    }

    private static void subscribeAsync(final String channelId, final SubscribeCallback callback) {
        new Thread(() -> {
            try {
                Subscription subscription = YoutubeApi.subscribe(channelId);
                // A null subscription from the API is reported as onResult(false), not as a
                // failure.
                notifyResult(callback, subscription != null);
            } catch (IOException e) {
                e.printStackTrace();
                notifyFailure(callback);
            }
        }).start();
    }

    private static void notifyResult(final SubscribeCallback callback, final boolean subscribed) {
        // Callbacks always run on the UI thread, so the activity can touch views in them directly.
        ThreadUtils.runOnUiThread(() -> callback.onResult(subscribed));
    }


    private static void notifyFailure(final SubscribeCallback callback) {
        ThreadUtils.runOnUiThread(callback::onFailure);
    }

    /**
     * onFailure covers I/O errors. onResult carries the outcome of a call that completed.
     */
    public interface SubscribeCallback {
        void onFailure();

        void onResult(boolean subscribed);
    }
}
