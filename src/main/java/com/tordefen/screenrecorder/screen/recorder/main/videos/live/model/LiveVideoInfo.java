/*
 * Parcelable description of a live stream or video and the channel that owns it. The Parcel
 * constructor reads exactly the sequence writeToParcel writes: videoId, title, thumbnailUrl,
 * isLive as an int, chatId, then channel. FeedItem appends its own fields after this sequence, so
 * the order here fixes the layout of both classes.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A YouTube live stream or video and its channel. */
public class LiveVideoInfo implements Parcelable {
    public String videoId;
    public String title;
    public String thumbnailUrl;
    public boolean isLive;
    /** The live chat's id; empty for a video. */
    public String chatId;
    public ChannelInfo channel;

    public LiveVideoInfo() {
    }

    protected LiveVideoInfo(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        isLive = in.readInt() != 0;
        chatId = in.readString();
        // The channel is nested as a Parcelable, so it can come back null, and ChannelInfo's class
        // loader is needed to find its CREATOR.
        channel = in.readParcelable(ChannelInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeInt(isLive ? 1 : 0);
        dest.writeString(chatId);
        dest.writeParcelable(channel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only the channel's id is printed, not the whole ChannelInfo, and it prints null when
        // there is no channel.
        return "LiveVideoInfo{videoId=" + videoId + ", title=" + title + ", isLive=" + isLive + ", chatId=" + chatId
                + ", channelId=" + (channel == null ? null : channel.channelId) + "}";
    }

    public static final Creator<LiveVideoInfo> CREATOR = new Creator<LiveVideoInfo>() {
        @Override
        public LiveVideoInfo createFromParcel(Parcel in) {
            return new LiveVideoInfo(in);
        }

        @Override
        public LiveVideoInfo[] newArray(int size) {
            return new LiveVideoInfo[size];
        }
    };
}
