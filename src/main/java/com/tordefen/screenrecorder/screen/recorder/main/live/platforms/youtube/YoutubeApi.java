package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The YouTube Data API calls of the app, made with the real YouTube client. Its root URL is the app's server
 * setting. All calls block: run them off the main thread.
 */
public class YoutubeApi {
    private static YouTube youtube;

    public static synchronized YouTube client() {
        if (youtube == null) {
            youtube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                    .setRootUrl(DuRecorderApplication.getAppContext().getString(R.string.durec_server_url))
                    .setApplicationName("DuRecorder")
                    .setGoogleClientRequestInitializer(request -> request.setDisableGZipContent(true))
                    .build();
        }
        return youtube;
    }

    public static class ChannelStats {
        public boolean subscriberCountHidden;
        public long subscriberCount;
    }

    /** The channel's subscriber count, or null when the call fails or the channel is unknown. */
    public static ChannelStats fetchChannelStats(String channelId) {
        try {
            ChannelListResponse response = client().channels().list(Arrays.asList("statistics")).setId(Arrays.asList(channelId)).execute();
            List<Channel> items = response.getItems();
            if (items == null || items.isEmpty() || items.get(0).getStatistics() == null) {
                return null;
            }
            ChannelStats stats = new ChannelStats();
            Boolean hidden = items.get(0).getStatistics().getHiddenSubscriberCount();
            stats.subscriberCountHidden = hidden != null && hidden;
            java.math.BigInteger count = items.get(0).getStatistics().getSubscriberCount();
            stats.subscriberCount = count == null ? 0 : count.longValue();
            return stats;
        } catch (IOException e) {
            LogUtils.log("YoutubeApi", "channel stats: " + e);
            return null;
        }
    }

    /** The signed-in user's subscriptions to the channel (empty when not subscribed). */
    public static List<Subscription> querySubscriptions(String channelId) throws IOException {
        return client().subscriptions().list(Arrays.asList("snippet")).setMine(true).setForChannelId(channelId).execute().getItems();
    }

    public static Subscription subscribe(String channelId) throws IOException {
        Subscription subscription = new Subscription().setSnippet(new SubscriptionSnippet()
                .setResourceId(new ResourceId().setKind("youtube#channel").setChannelId(channelId)));
        return client().subscriptions().insert(Arrays.asList("snippet"), subscription).execute();
    }

    /** Deletes the user's subscriptions to the channel; false when there was none. */
    public static boolean unsubscribe(String channelId) throws IOException {
        List<Subscription> subscriptions = querySubscriptions(channelId);
        if (subscriptions == null || subscriptions.isEmpty()) {
            return false;
        }
        for (Subscription subscription : subscriptions) {
            client().subscriptions().delete(subscription.getId()).execute();
        }
        return true;
    }
}
