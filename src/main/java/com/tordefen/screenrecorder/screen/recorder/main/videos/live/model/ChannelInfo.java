/*
 * Holds one channel's data and the user's subscription state, and is passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel has no field names. isVerified derives verification from the hundreds
 * digit of userType.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A YouTube channel of the feed, with the user's subscription to it. */
public class ChannelInfo implements Parcelable {
    public String channelId;
    public String name;
    public String avatarUrl;
    public String channelDesc;
    /** The server's user identity: 2xx = verified. */
    public int userType;
    public long subscriberCount;
    public boolean subscriberCountHidden;
    public boolean subscribed;
    /** The channel can't be subscribed (e.g. the user's own). */
    public boolean subscribeDisabled;
    public long gameId;
    public String gameName;
    public DonateInfo donate;

    public ChannelInfo() {
    }

    public boolean isVerified() {
        // Integer division keeps the hundreds digit. For example, 201/100 = 2 is verified, while
        // 300/100 = 3 and 99/100 = 0 are not.
        return userType / 100 == 2;
    }

    /** A channel the feed carries without a verified identity. */
    public boolean isDefaultChannel() {
        // True for every userType outside 200–299, including the default 0.
        return !isVerified();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a field added to one must go in
     * the same place in the other.
     */
    protected ChannelInfo(Parcel in) {
        channelId = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
        channelDesc = in.readString();
        userType = in.readInt();
        subscriberCount = in.readLong();
        // Booleans go through the parcel as ints: 1 for true, 0 for false, and any non-zero int
        // reads back as true.
        subscriberCountHidden = in.readInt() != 0;
        subscribed = in.readInt() != 0;
        subscribeDisabled = in.readInt() != 0;
        gameId = in.readLong();
        gameName = in.readString();
        // donate may be null; writeParcelable records a null, and it reads back as null.
        donate = in.readParcelable(DonateInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(channelDesc);
        dest.writeInt(userType);
        dest.writeLong(subscriberCount);
        dest.writeInt(subscriberCountHidden ? 1 : 0);
        dest.writeInt(subscribed ? 1 : 0);
        dest.writeInt(subscribeDisabled ? 1 : 0);
        dest.writeLong(gameId);
        dest.writeString(gameName);
        dest.writeParcelable(donate, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    /**
     * Android's Parcelable mechanism needs this public static CREATOR field to rebuild instances
     * and arrays.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
