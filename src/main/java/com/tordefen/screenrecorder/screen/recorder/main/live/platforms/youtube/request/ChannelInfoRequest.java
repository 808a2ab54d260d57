/*
 * Fetches the signed-in user's own channel on a background thread and reports back on the main
 * thread through exactly one callback. onSuccess gets the first channel's id and title, onFail is
 * called when the list is empty, and onError is called when the request throws.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.request;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.util.Arrays;

/** The signed-in user's YouTube channel, fetched in the background and told on the main thread. */
public class ChannelInfoRequest {

    public static class ChannelInfo {
        public String id;
        public String title;
    }

    public interface Callback {
        void onSuccess(ChannelInfo channelInfo);

        /** The user has no channel. */
        void onFail();

        void onError(Exception e);
    }

    public static void request(Callback callback) {
        ThreadUtils.runInBackground(() -> {
            try {
                ChannelListResponse response = YoutubeApi.client().channels().list(Arrays.asList("snippet")).setMine(true).execute();
                // A null or empty item list means the account has no channel, which is kept apart
                // from a request error.
                if (response.getItems() == null || response.getItems().isEmpty()) {
                    ThreadUtils.runOnUiThread(callback::onFail);
                    return;
                }
                // Only the first channel is used if the answer lists more than one.
                Channel channel = response.getItems().get(0);
                ChannelInfo info = new ChannelInfo();
                info.id = channel.getId();
                // The title stays null when the channel comes without a snippet.
                info.title = channel.getSnippet() == null ? null : channel.getSnippet().getTitle();
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(info));
            } catch (Exception e) {
                ThreadUtils.runOnUiThread(() -> callback.onError(e));
            }
        });
    }
}
