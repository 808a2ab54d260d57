/*
 * Drives a YouTube live through the LiveManager start steps. prepare creates the broadcast and
 * stream on YouTube and fills the shared YoutubeLiveBroadcast; goLive moves it to live; end
 * completes it. The calls must come in that order, because goLive and end read the broadcast id
 * that prepare stored and never use the LiveInfo they are given. Every step is a synchronous
 * request through YoutubeApi.client(), so the caller runs them off the main thread.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.live;

import android.accounts.AccountsException;
import android.content.Context;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveInfo;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;

import java.util.Arrays;

/**
 * Creates a YouTube live for the broadcast: the broadcast (title, description, stored privacy, latency), an RTMP
 * stream at the chosen resolution, the two bound; then takes it live, and later completes it.
 */
public class YoutubeLiveStartTask implements LiveManager.StartTask {
    private final Context context;
    /**
     * The same object prepare fills and returns, so the caller and this task share its state.
     */
    private final YoutubeLiveBroadcast broadcast;

    public YoutubeLiveStartTask(Context context, YoutubeLiveBroadcast broadcast) {
        this.context = context;
        this.broadcast = broadcast;
    }

    @Override
    public LiveInfo prepare() throws Exception {
        AccountManager account = AccountManager.getInstance();
        // Checked before any YouTube request, so without an account the caller gets an
        // AccountsException and nothing is created.
        if (!account.isSignedIn()) {
            throw new AccountsException("no signed-in account");
        }
        YouTube youtube = YoutubeApi.client();
        // The broadcast is scheduled for the current time with auto start off, so it does not go
        // live when data starts arriving; goLive makes that transition itself.
        LiveBroadcast created = youtube.liveBroadcasts().insert(Arrays.asList("snippet", "status", "contentDetails"),
                new LiveBroadcast()
                        .setSnippet(new LiveBroadcastSnippet().setTitle(broadcast.getTitle())
                                .setDescription(broadcast.getDescription())
                                .setScheduledStartTime(new DateTime(System.currentTimeMillis())))
                        .setStatus(new LiveBroadcastStatus().setPrivacyStatus(YoutubeLiveConfig.getInstance().getPrivacy()))
                        .setContentDetails(new LiveBroadcastContentDetails()
                                .setLatencyPreference(broadcast.getLatencyPreference()).setEnableAutoStart(false)))
                .execute();
        // The stream holds the ingest settings: RTMP at the broadcast's resolution and a fixed 30
        // fps. YouTube answers with the ingest address and stream name read below.
        LiveStream stream = youtube.liveStreams().insert(Arrays.asList("snippet", "cdn"), new LiveStream()
                .setSnippet(new LiveStreamSnippet().setTitle(broadcast.getTitle()))
                .setCdn(new CdnSettings().setIngestionType("rtmp").setResolution(broadcast.getResolution())
                        .setFrameRate("30fps")))
                .execute();
        // Binds the new stream to the new broadcast by their ids, so data sent to the stream's
        // ingest feeds this broadcast.
        youtube.liveBroadcasts().bind(created.getId(), Arrays.asList("id", "contentDetails"))
                .setStreamId(stream.getId()).execute();
        IngestionInfo ingestion = stream.getCdn().getIngestionInfo();
        broadcast.broadcastId = created.getId();
        account.setShareUrl("https://www.youtube.com/watch?v=" + created.getId());
        broadcast.streamId = stream.getId();
        // The full ingest URL is the address and stream name joined by a slash: address A and name
        // K give A/K.
        broadcast.streamUrl = ingestion.getIngestionAddress() + "/" + ingestion.getStreamName();
        // Uses the channel from the created broadcast, and falls back to the account's stored
        // channel id when the answer has none.
        broadcast.channelId = created.getSnippet().getChannelId() != null ? created.getSnippet().getChannelId() : account.getChannelId();
        // the live goes out on the user's own channel, under its title
        broadcast.channelName = youtube.channels().list(Arrays.asList("snippet")).setMine(true).execute()
                .getItems().get(0).getSnippet().getTitle();
        // The answer may carry no thumbnails; the field then keeps whatever value it had before.
        if (created.getSnippet().getThumbnails() != null && created.getSnippet().getThumbnails().getDefault() != null) {
            broadcast.thumbnail = created.getSnippet().getThumbnails().getDefault().getUrl();
        }
        // Returns the same object it was given, now carrying YouTube's ids and ingest URL.
        return broadcast;
    }

    @Override
    public void goLive(LiveInfo info) throws Exception {
        // With auto start off, this explicit transition is the step that takes the broadcast live.
        YoutubeApi.client().liveBroadcasts().transition("live", broadcast.broadcastId, Arrays.asList("status")).execute();
    }

    @Override
    public void end(LiveInfo info) throws Exception {
        // Moves the broadcast whose id prepare stored to complete.
        YoutubeApi.client().liveBroadcasts().transition("complete", broadcast.broadcastId, Arrays.asList("status")).execute();
    }
}
