package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/** The feed's one list adapter: each item is shown by the {@link ItemBinder} of its class. */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public FeedListAdapter() {
        register(FeedItem.class, new LiveFeedAdapter());
    }

    public void register(Class<?> type, ItemBinder binder) {
        types.add(type);
        binders.add(binder);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return types.indexOf(items.get(position).getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binders.get(getItemViewType(position)).bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
