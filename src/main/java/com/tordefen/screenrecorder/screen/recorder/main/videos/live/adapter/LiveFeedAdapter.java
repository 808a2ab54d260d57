/*
 * Plugs FeedItem rows into the ItemBinder contract for this package only. Creation inflates the
 * feed item layout into a VideoFeedViewHolder set to feed type 1. Binding casts the generic
 * arguments and passes the item and its position to the holder.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder.VideoFeedViewHolder;

import smart.screen.recoder.screenshot.sound.R;

class LiveFeedAdapter implements ItemBinder {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        // Data that is not a FeedItem, or a holder of another class, throws ClassCastException
        // here.
        bindFeed((VideoFeedViewHolder) viewHolder,
          (FeedItem) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createFeedHolder(inflater, parent);
    }

    public VideoFeedViewHolder createFeedHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.durec_live_video_feed_item, parent, false);
        // setFeedType returns a holder, which allows the chained call; that holder is the one
        // returned.
        return new VideoFeedViewHolder(view).setFeedType(1);
    }

    public void bindFeed(VideoFeedViewHolder viewHolder, FeedItem feedItem, int position) {
        viewHolder.bind(feedItem, position);
    }
}
