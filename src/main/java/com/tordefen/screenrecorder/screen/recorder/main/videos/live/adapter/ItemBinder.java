/*
 * Each binder creates its own holder type and gets that same holder back in bindViewHolder, with
 * the item as a plain Object to cast.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** Creates and binds the holders of one kind of item of a {@link FeedListAdapter}. */
public interface ItemBinder {
    RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position);
}
