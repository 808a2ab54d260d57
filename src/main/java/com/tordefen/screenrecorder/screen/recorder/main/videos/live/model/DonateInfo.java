/*
 * Parcelable holder of a channel's donation link. writeToParcel and the Parcel constructor move
 * enabled and then url in one fixed order, so a field added to one must be added to the other at
 * the same position.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A channel's donation page: shown when enabled. */
public class DonateInfo implements Parcelable {
    public boolean enabled;
    public String url;

    public DonateInfo() {
    }

    protected DonateInfo(Parcel in) {
        // The boolean is carried as an int, and any nonzero value reads back as true, matching the
        // 1 or 0 written below.
        enabled = in.readInt() != 0;
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DonateInfo> CREATOR = new Creator<DonateInfo>() {
        @Override
        public DonateInfo createFromParcel(Parcel in) {
            return new DonateInfo(in);
        }

        @Override
        public DonateInfo[] newArray(int size) {
            return new DonateInfo[size];
        }
    };
}
