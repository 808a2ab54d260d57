/*
 * Plugs LiveRoomModel.AthenaEntry items into the ItemBinder contract. Creation inflates the entry
 * card layout into an AthenaEntryViewHolder. Binding casts the generic arguments and hands the
 * entry to the holder's own bind.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model.LiveRoomModel;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Binds LiveRoomModel.AthenaEntry items. Data of any other type, or a holder that is not an
 * AthenaEntryViewHolder, throws ClassCastException on the cast.
 */
public class AthenaEntryAdapter implements ItemBinder {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        // Position is passed along, but bindEntry does not use it; the holder only receives the
        // entry.
        bindEntry((AthenaEntryViewHolder) viewHolder, (LiveRoomModel.AthenaEntry) data, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createEntryHolder(inflater, parent);
    }

    public AthenaEntryViewHolder createEntryHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the layout's params are resolved.
        return new AthenaEntryViewHolder(inflater.inflate(R.layout.durec_item_athena_entry_card, parent, false));
    }

    public void bindEntry(AthenaEntryViewHolder viewHolder, LiveRoomModel.AthenaEntry entry, int position) {
        viewHolder.bind(entry);
    }
}
