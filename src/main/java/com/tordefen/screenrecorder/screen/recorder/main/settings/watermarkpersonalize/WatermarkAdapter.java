/*
 * Shows saved watermarks as list rows, with text items and image items each getting their own row
 * layout. getItemViewType maps each item's class to a code (0 for text, 1 for image).
 * onCreateViewHolder uses that code to pick a factory, registered in the constructor, that
 * inflates the matching layout. onBindViewHolder hands the item and the current listener to the
 * holder's bind, which wires the shared delete and edit buttons and fills in the type-specific
 * views. The listener is read at bind time, so it should be set before rows are bound.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.TextWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;
import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

/**
 * Keeps the list passed to the constructor itself rather than a copy, so changes the caller makes
 * to that list show up after the adapter is notified.
 */
class WatermarkAdapter extends RecyclerView.Adapter {
    private final List<WatermarkItem> items;
    /**
     * Keys must match the codes returned by getItemViewType; a code with no factory makes get
     * return null.
     */
    private SparseArray<ViewHolderFactory> viewHolderFactories = new SparseArray<>();

    /**
     * May stay null; the holders check for null at click time instead of at bind time.
     */
    private ItemActionListener itemListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from a factory that
        // returns a WatermarkHolder.
        bindViewHolder((WatermarkHolder) holder, position);
    }

    public WatermarkAdapter(List<WatermarkItem> items){
        Objects.requireNonNull(items);
        this.items = items;
        // Factories have to exist before the RecyclerView first calls onCreateViewHolder, so they
        // are registered during construction.
        this.registerFactories();
    }

    private void registerFactories(){
        viewHolderFactories.put(0, new TextWatermarkFactory());
        viewHolderFactories.put(1, new ImageWatermarkFactory());
    }


    @Override
    public WatermarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unregistered viewType makes get return null and this line throw a
        // NullPointerException.
        return viewHolderFactories.get(viewType).createView(parent);
    }

    public void bindViewHolder(WatermarkHolder holder, int position) {
        // Goes through the raw type, so the item reaches the subclass bind unchecked. A
        // TextWatermarkItem at this position has type 0 and therefore a TextWatermarkHolder, so
        // the types line up.
        holder.bind(items.get(position), itemListener);

    }

    @Override
    public int getItemViewType(int position) {
        int ret = -1;
        WatermarkItem item = items.get(position);
        // Example: a TextWatermarkItem gives 0, which selects TextWatermarkFactory; an
        // ImageWatermarkItem gives 1, which selects ImageWatermarkFactory.
        if(item instanceof TextWatermarkItem){
            ret = 0;
        } else if(item instanceof ImageWatermarkItem){
            ret = 1;
        } else {
            // Any other WatermarkItem subclass fails here, before a holder is ever created for it.
            throw new RuntimeException("no this type");
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rows that are already bound keep the listener captured by their last bind until they are
     * bound again.
     */
    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    interface ViewHolderFactory{
        WatermarkHolder createView(ViewGroup parent);
    }

    class TextWatermarkFactory implements ViewHolderFactory{
        @Override
        public WatermarkHolder createView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_item_personalize_text_watermark, parent, false);
            return new TextWatermarkHolder(view);
        }
    }

    class ImageWatermarkFactory implements ViewHolderFactory{
        @Override
        public WatermarkHolder createView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_item_personalize_image_watermark, parent, false);
            return new ImageWatermarkHolder(view);
        }
    }

    interface ItemActionListener {
        void onEdit(WatermarkItem item);

        void onDelete(WatermarkItem item);
    }

    /**
     * Layouts used with this holder must contain views with ids delete and edit, because bind
     * looks both up without a null check.
     */
    public static abstract class WatermarkHolder<T extends WatermarkItem> extends RecyclerView.ViewHolder {

        public WatermarkHolder(View itemView) {
            super(itemView);
        }

        public void bind(final T item, final ItemActionListener listener){
            // The click handlers are replaced on every bind, so a recycled row reports the item it
            // currently shows and not the one it showed before.
            itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onDelete(item);
                    }
                }
            });

            itemView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onEdit(item);
                    }
                }
            });
        }
    }

    class TextWatermarkHolder extends WatermarkHolder<TextWatermarkItem> {
        private final TextView textView;
        public TextWatermarkHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(TextWatermarkItem item, ItemActionListener listener) {
            super.bind(item, listener);
            textView.setText(item.text);
        }
    }

    class ImageWatermarkHolder extends WatermarkHolder<ImageWatermarkItem> {
        private final ImageView thumbView;
        private final TextView nameView;
        public ImageWatermarkHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }

        @Override
        public void bind(ImageWatermarkItem item, ItemActionListener listener) {
            super.bind(item, listener);
            // The File is only used to take the last path segment: a path ending in "/wm/logo.png"
            // shows "logo.png".
            File f = new File(item.path);
            ImageLoader.with(thumbView).load(item.path).into(thumbView);
            nameView.setText(f.getName());
        }
    }
}
