/*
 * ListView adapter that binds SettingsItem objects into rows inflated from a caller-given layout.
 * That layout must contain the title, subtitle, summary and radio ids that getView looks up.
 * isEnabled ties a row's clickability to the item's state, which is how SettingsDialog ignores
 * taps on disabled choices.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/** Rows of a settings dialog: title, optional subtitle and summary, a radio showing the state. */
public class SettingsAdapter extends BaseAdapter {
    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    private final int layoutRes;
    private final List<SettingsItem> items;

    /**
     * Package-private, so only code in this package, such as SettingsDialog, builds it. The list
     * is kept as given, not copied.
     */
    SettingsAdapter(int layoutRes, List<SettingsItem> items) {
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView reports no item click for a row that is disabled here. A null state counts as
        // enabled.
        return items.get(position).state != SettingsItem.State.STATE_DISABLED;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so every field below is set again each time, including visibility,
        // checked state and enabled state.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        }
        SettingsItem item = items.get(position);
        ((TextView) view.findViewById(R.id.settings_item_title)).setText(item.title);
        show((TextView) view.findViewById(R.id.settings_item_subtitle), item.subtitle);
        show((TextView) view.findViewById(R.id.settings_item_summary), item.summary);
        RadioButton radio = view.findViewById(R.id.settings_item_radio);
        radio.setChecked(item.state == SettingsItem.State.STATE_SELECTED);
        view.setEnabled(isEnabled(position));
        radio.setEnabled(isEnabled(position));
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Only null hides the view; an empty string leaves it visible but blank.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
