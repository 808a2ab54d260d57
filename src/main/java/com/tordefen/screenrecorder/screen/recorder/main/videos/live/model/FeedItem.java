/*
 * Feed card that adds type and platform ints to LiveVideoInfo. Its Parcel form is the parent's
 * fields followed by these two, so the super calls must stay first in both the reading constructor
 * and writeToParcel.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.model;

import android.os.Parcel;

/** A card of the live feed: a live or video (type 1) of a platform (1 = YouTube). */
public class FeedItem extends LiveVideoInfo {
    public int type;
    public int platform;

    public FeedItem() {
    }

    protected FeedItem(Parcel in) {
        super(in);
        type = in.readInt();
        platform = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeInt(platform);
    }

    /**
     * This class has its own CREATOR so that unparcelling builds a FeedItem and reads the two
     * extra ints; the inherited one would build a plain LiveVideoInfo.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
