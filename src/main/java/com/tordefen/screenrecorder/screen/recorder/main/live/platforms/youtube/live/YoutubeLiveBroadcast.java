/*
 * Holds one YouTube live in two halves. The first half is the title, description, resolution and
 * latency preference the caller sets before starting. The second half is the ids, ingest URL,
 * channel and thumbnail that YoutubeLiveStartTask.prepare writes into the package-private fields
 * once YouTube has created the live. Read the second half only after prepare returns.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.live;

import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveInfo;

/** A YouTube live: what the user asked for, and what YouTube made of it (ids, channel, ingest address). */
public class YoutubeLiveBroadcast extends LiveInfo {
    private String title;
    private String description;
    private String resolution;
    private String latencyPreference;
    /**
     * Package-private so the start task in this package can fill them; they stay null until
     * prepare fills them.
     */
    String broadcastId;
    String streamId;
    String streamUrl;
    String channelId;
    String channelName;
    String thumbnail;
    String categoryId;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public void setLatencyPreference(String latencyPreference) {
        this.latencyPreference = latencyPreference;
    }

    public String getLatencyPreference() {
        return latencyPreference;
    }

    @Override
    public String getStreamUrl() {
        // This is the ingest address and stream name joined by prepare, or null before it.
        return streamUrl;
    }

    /** Created on YouTube and bound to a stream. */
    public boolean isReady() {
        // TextUtils.isEmpty treats null and an empty string alike, so a broadcast that prepare
        // never filled is not ready.
        return !TextUtils.isEmpty(broadcastId) && !TextUtils.isEmpty(streamUrl);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
