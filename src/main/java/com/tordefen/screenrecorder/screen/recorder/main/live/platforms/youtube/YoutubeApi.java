/*
 * Wraps the YouTube Data API client in static calls for channel statistics, subscriptions, videos,
 * live chat and comments. All calls go through one lazily built client whose requests are each
 * signed by authorize with the current Google account's token. Signing in or out therefore takes
 * effect on the next call without rebuilding the client. Methods that return null log and swallow
 * IOException; the others pass it to the caller, and none retries.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Comment;
import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.google.api.services.youtube.model.CommentThreadSnippet;
import com.google.api.services.youtube.model.LiveChatMessage;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.google.api.services.youtube.model.LiveChatMessageSnippet;
import com.google.api.services.youtube.model.LiveChatTextMessageDetails;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.api.services.youtube.model.Video;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The YouTube Data API calls of the app, made with the real YouTube client. Its root URL is the app's server
 * setting. All calls block: run them off the main thread.
 */
public class YoutubeApi {
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/youtube";
    /**
     * The shared client, created on first use by client() and then kept for the life of the
     * process.
     */
    private static YouTube youtube;

    /**
     * synchronized so that two threads calling first at once build only one client. The root URL
     * is read once here, so later changes do not reach a built client. Every request is created
     * with gzip turned off for its content.
     */
    public static synchronized YouTube client() {
        if (youtube == null) {
            youtube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), YoutubeApi::authorize)
                    .setRootUrl(DuRecorderApplication.getAppContext().getString(R.string.durec_server_url))
                    .setApplicationName("DuRecorder")
                    .setGoogleClientRequestInitializer(request -> request.setDisableGZipContent(true))
                    .build();
        }
        return youtube;
    }

    /** Each call carries the signed-in account's OAuth token; a signed-out user's calls carry none. */
    private static void authorize(HttpRequest request) throws IOException {
        // Used as the Builder's HttpRequestInitializer, which runs for each request as it is
        // created, so the account and token are looked up on every call instead of being cached
        // here.
        Context context = DuRecorderApplication.getAppContext();
        GoogleSignInAccount account = YoutubeAuthManager.getInstance(context).getAccount();
        if (account != null) {
            try {
                // getToken blocks and throws checked auth exceptions. Wrapping them in IOException
                // lets them surface from execute() like a network failure, so callers catch a
                // single type.
                request.getHeaders().setAuthorization("Bearer " + GoogleAuthUtil.getToken(context, account.getAccount(), SCOPE));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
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
            // An unknown id yields no items; a channel without a statistics part is treated the
            // same and gives null.
            if (items == null || items.isEmpty() || items.get(0).getStatistics() == null) {
                return null;
            }
            ChannelStats stats = new ChannelStats();
            Boolean hidden = items.get(0).getStatistics().getHiddenSubscriberCount();
            // A missing hidden flag counts as not hidden, and a missing count counts as 0.
            stats.subscriberCountHidden = hidden != null && hidden;
            java.math.BigInteger count = items.get(0).getStatistics().getSubscriberCount();
            stats.subscriberCount = count == null ? 0 : count.longValue();
            return stats;
        } catch (IOException e) {
            LogUtils.log("YoutubeApi", "channel stats: " + e);
            return null;
        }
    }

    /** The signed-in user's subscriptions to the channel (empty when not subscribed, or signed out). */
    public static List<Subscription> querySubscriptions(String channelId) throws IOException {
        // Checked before calling, so a signed-out user gets an empty list instead of a mine=true
        // request.
        if (!YoutubeAuthManager.getInstance(DuRecorderApplication.getAppContext()).isSignedIn()) {
            return new ArrayList<>();
        }
        // getItems() can be null when the answer has no items field; unsubscribe checks for that.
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
        // Each subscription found is deleted in turn. If one delete throws, the ones before it
        // stay deleted and the exception reaches the caller.
        for (Subscription subscription : subscriptions) {
            client().subscriptions().delete(subscription.getId()).execute();
        }
        return true;
    }

    /** The video's details, statistics and live details, or null. */
    public static Video fetchVideo(String videoId) {
        try {
            List<Video> items = client().videos().list(Arrays.asList("snippet", "statistics", "liveStreamingDetails"))
                    .setId(Arrays.asList(videoId)).execute().getItems();
            // Only the first item is returned, so an unknown id gives an empty list and then null.
            return items == null || items.isEmpty() ? null : items.get(0);
        } catch (IOException e) {
            LogUtils.log("YoutubeApi", "video: " + e);
            return null;
        }
    }

    /** The channel's videos, newest first, with their details. */
    public static List<Video> fetchChannelVideos(String channelId) throws IOException {
        // The search returns ids and snippets only. The ids collected below keep the search's date
        // order and are fetched again to get statistics and live details.
        List<SearchResult> results = client().search().list(Arrays.asList("snippet")).setChannelId(channelId)
                .setType(Arrays.asList("video")).setOrder("date").execute().getItems();
        List<String> ids = new ArrayList<>();
        for (SearchResult result : results) {
            ids.add(result.getId().getVideoId());
        }
        if (ids.isEmpty()) {
            // With no hits, an empty list is returned instead of a videos call with no ids.
            return new ArrayList<>();
        }
        // All ids go as one comma-joined value, so hits a, b and c become "a,b,c" and a single
        // videos().list call fetches them.
        return client().videos().list(Arrays.asList("snippet", "statistics", "liveStreamingDetails")).setId(Arrays.asList(String.join(",", ids)))
                .execute().getItems();
    }

    /** The chat's messages after pageToken (null: from the start). */
    public static LiveChatMessageListResponse listChatMessages(String chatId, String pageToken) throws IOException {
        return client().liveChatMessages().list(chatId, Arrays.asList("snippet", "authorDetails"))
                .setPageToken(pageToken).execute();
    }

    public static LiveChatMessage sendChatMessage(String chatId, String text) throws IOException {
        // A text message needs the chat id, the type textMessageEvent and the text; only the
        // snippet part is sent.
        LiveChatMessage message = new LiveChatMessage().setSnippet(new LiveChatMessageSnippet().setLiveChatId(chatId)
                .setType("textMessageEvent").setTextMessageDetails(new LiveChatTextMessageDetails().setMessageText(text)));
        return client().liveChatMessages().insert(Arrays.asList("snippet"), message).execute();
    }

    public static void deleteChatMessage(String messageId) throws IOException {
        // Deletes by the message's own id, not by the chat id.
        client().liveChatMessages().delete(messageId).execute();
    }

    public static List<CommentThread> listComments(String videoId) throws IOException {
        // Returns only the first page of top-level threads with their snippets; getItems() can be
        // null.
        return client().commentThreads().list(Arrays.asList("snippet")).setVideoId(videoId).execute().getItems();
    }

    public static CommentThread sendComment(String videoId, String text) throws IOException {
        // A new thread on the video is a CommentThread whose top-level comment holds the text.
        CommentThread thread = new CommentThread().setSnippet(new CommentThreadSnippet().setVideoId(videoId)
                .setTopLevelComment(new Comment().setSnippet(new CommentSnippet().setTextOriginal(text))));
        return client().commentThreads().insert(Arrays.asList("snippet"), thread).execute();
    }

    public static Comment sendReply(String parentId, String text) throws IOException {
        // A reply is a plain Comment whose parentId is the top-level comment's id, inserted
        // through comments() rather than commentThreads().
        Comment reply = new Comment().setSnippet(new CommentSnippet().setParentId(parentId).setTextOriginal(text));
        return client().comments().insert(Arrays.asList("snippet"), reply).execute();
    }
}
