/*
 * Each request takes a snapshot of generation, runs the YouTube call through
 * ThreadUtils.runInBackground, and posts the outcome through answer. answer runs it on the UI
 * thread only if release has not advanced generation in the meantime. A successful subscribe or
 * unsubscribe first calls the callback, then broadcasts the new state. IOExceptions are logged and
 * become failure callbacks. notifyNewFile is separate: it asks the media scanner to scan one path.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.support.v4.content.LocalBroadcastManager;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.model.Subscription;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.IOException;
import java.util.List;

/**
 * The signed-in user's YouTube subscriptions, asked and changed off the main thread, answered on it. A change is
 * announced in the app with the local broadcast "action_subscribe_state_change" (extras "extra_subscribe_state",
 * "extra_channel_id"). Also announces new files to the media store.
 */
public class SubscriptionUtils {
    private static final String TAG = "SubscriptionUtils";
    /** Raised by release(): answers of calls made before are dropped. */
    private static int generation;

    public interface SubscribeCallback {
        void onSubscribeStatus(boolean subscribed);

        void onSubscribeFailed();
    }

    public interface SubscribeActionCallback {
        void onSuccess(String channelId);

        /** notSubscribed: the channel can't be subscribed (subscribe) or wasn't (unsubscribe). */
        void onFailure(boolean notSubscribed);
    }

    public static void queryState(final String channelId, final SubscribeCallback callback) {
        // The snapshot is taken before the background work starts. Example: a call made at
        // generation 3, followed by release (now 4), is dropped because 3 ≠ 4.
        final int call = generation;
        ThreadUtils.runInBackground(() -> {
            try {
                List<Subscription> subscriptions = YoutubeApi.querySubscriptions(channelId);
                // A null or empty result means not subscribed, and any entry means subscribed.
                boolean subscribed = subscriptions != null && !subscriptions.isEmpty();
                answer(call, () -> callback.onSubscribeStatus(subscribed));
            } catch (IOException e) {
                LogUtils.log(TAG, "query: " + e);
                answer(call, callback::onSubscribeFailed);
            }
        });
    }

    public static void subscribe(final String channelId, final SubscribeActionCallback callback) {
        final int call = generation;
        ThreadUtils.runInBackground(() -> {
            try {
                YoutubeApi.subscribe(channelId);
                // Both the callback and the broadcast run inside answer, so a release suppresses
                // both.
                answer(call, () -> {
                    callback.onSuccess(channelId);
                    announce(channelId, true);
                });
            } catch (IOException e) {
                LogUtils.log(TAG, "subscribe: " + e);
                // Only an HTTP 403 from a Google JSON error gives notSubscribed = true. Every
                // other IOException gives false.
                boolean forbidden = e instanceof GoogleJsonResponseException
                        && ((GoogleJsonResponseException) e).getStatusCode() == 403;
                answer(call, () -> callback.onFailure(forbidden));
            }
        });
    }

    public static void unsubscribe(final String channelId, final SubscribeActionCallback callback) {
        final int call = generation;
        ThreadUtils.runInBackground(() -> {
            try {
                // A false return means the channel wasn't subscribed, reported as onFailure(true).
                // An IOException is reported as onFailure(false).
                if (YoutubeApi.unsubscribe(channelId)) {
                    answer(call, () -> {
                        callback.onSuccess(channelId);
                        announce(channelId, false);
                    });
                } else {
                    answer(call, () -> callback.onFailure(true));
                }
            } catch (IOException e) {
                LogUtils.log(TAG, "unsubscribe: " + e);
                answer(call, () -> callback.onFailure(false));
            }
        });
    }

    /** Drops the answers still to come. */
    public static void release() {
        // This does not stop requests already running. It only suppresses their callbacks and
        // broadcasts.
        generation++;
    }

    private static void answer(final int call, final Runnable result) {
        ThreadUtils.runOnUiThread(() -> {
            if (call == generation) {
                result.run();
            }
        });
    }

    private static void announce(String channelId, boolean subscribed) {
        Intent intent = new Intent("action_subscribe_state_change");
        intent.putExtra("extra_subscribe_state", subscribed);
        intent.putExtra("extra_channel_id", channelId);
        // A LocalBroadcastManager broadcast reaches only receivers in this app's process.
        LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).sendBroadcast(intent);
    }

    /** Adds a new file to the media store so galleries and the app's lists see it. */
    public static void notifyNewFile(Context context, String path, boolean isVideo) {
        // With null MIME types the scanner infers the type from the file, and the null callback
        // means no completion notice.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
