/*
 * Shows game categories as a selectable RecyclerView list. Every holder reports taps through one
 * shared listener. That listener records the tapped index, passes the category to the outside
 * listener and redraws every row, so only the row at selectedIndex is drawn as selected.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.GameCategory;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder.CategoryViewHolder;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public class CategoryAdapter extends RecyclerView.Adapter {
    private Context context;

    private OnCategoryClickListener listener;
    private List<GameCategory> categories;
    /**
     * Starts at 0, so the first category is drawn as selected before any tap.
     */
    private int selectedIndex;

    public CategoryAdapter(Context context, List<GameCategory> data) {
        // The list is kept by reference, so outside changes to it appear only after a notify call.
        this.categories = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.durec_live_video_head_category_name_item, viewGroup, false);
        CategoryViewHolder vh = new CategoryViewHolder(v, viewGroup);
        vh.setListener(categoryClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GameCategory category = categories.get(position);
        // A null entry is left unbound, so the recycled holder keeps whatever it showed before.
        if (category != null) {
            ((CategoryViewHolder) viewHolder).bindCategory(category.getName(), selectedIndex == position);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * A single instance is shared by every holder created in onCreateViewHolder.
     */
    private CategoryViewHolder.CategoryListener categoryClickListener = new CategoryViewHolder.CategoryListener() {
        @Override
        public void onCategorySelected(int index) {
            // With no outside listener set, a tap leaves selectedIndex unchanged, yet the list is
            // still redrawn.
            if (listener != null) {
                selectedIndex = index;
                // The index must lie within categories; otherwise get throws
                // IndexOutOfBoundsException.
                listener.onCategoryClick(categories.get(index));
            }
            notifyDataSetChanged();
        }
    };

    public interface OnCategoryClickListener {
        void onCategoryClick(GameCategory category);
    }
}
