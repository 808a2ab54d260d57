/*
 * Builds on WatermarkEditActivity by adding an add-text button to its top area and a RecyclerView
 * of the current watermarks to its bottom area. The items list is the single working copy: loaded
 * watermarks replace it, and adds, edits and deletes change it. After a change, onItemsChanged
 * pushes the list to the preview and the adapter and flags that a save prompt is needed. Text is
 * written in WatermarkTextEditActivity, and its result comes back through onActivityResult, told
 * apart by request code.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.TextWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.text.WatermarkTextEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.util.ListSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/** The watermark editor: adds text watermarks, lists the watermarks to edit or delete them, previews them. */
public class WatermarkPersonalizeActivity extends WatermarkEditActivity implements WatermarkAdapter.ItemActionListener {
    private static final int REQUEST_ADD_TEXT = 1;
    private static final int REQUEST_EDIT_TEXT = 2;

    private final List<WatermarkItem> items = new ArrayList<>();
    private WatermarkAdapter adapter;
    /**
     * Holds the id, not the list index, of the text watermark sent for editing. The id is looked
     * up again when the result arrives.
     */
    private int editingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_watermark_personalize);
        findViewById(R.id.durec_back).setOnClickListener(v -> onBackPressed());

        Button add = new Button(this);
        add.setId(R.id.durec_watermark_add_text);
        add.setText(R.string.durec_add_texts_watermark);
        add.setOnClickListener(v -> WatermarkTextEditActivity.launch(this, REQUEST_ADD_TEXT));
        addToTopArea(add);

        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.durec_watermark_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new ListSpaceDecoration(this));
        adapter = new WatermarkAdapter(items);
        adapter.setItemListener(this);
        list.setAdapter(adapter);
        addToBottomArea(list);
    }

    @Override
    protected void onWatermarksLoaded(List<WatermarkItem> loaded) {
        items.clear();
        items.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEdit(WatermarkItem item) {
        if (item instanceof TextWatermarkItem) {
            editingId = item.id;
            WatermarkTextEditActivity.launch(this, ((TextWatermarkItem) item).text, REQUEST_EDIT_TEXT);
        } else {
            // Watermarks other than text are not edited here; they are selected by their place in
            // the list.
            selectItemAt(items.indexOf(item));
        }
    }

    @Override
    public void onDelete(WatermarkItem item) {
        items.remove(item);
        onItemsChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or a result without data, changes nothing and leaves the save-prompt
        // flag as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String text = data.getStringExtra("extra_text");
        if (requestCode == REQUEST_ADD_TEXT) {
            TextWatermarkItem item = new TextWatermarkItem();
            // The id counter is advanced and stored at once, so ids are not reused even if the new
            // item is never saved. From the default of -1, the first item gets 0 and the next gets
            // 1.
            item.id = WatermarkSettings.getLastItemId() + 1;
            WatermarkSettings.setLastItemId(item.id);
            item.text = text;
            items.add(item);
        } else if (requestCode == REQUEST_EDIT_TEXT) {
            // The new text is applied only if an item with that id still exists and is a text
            // watermark. onItemsChanged runs either way.
            WatermarkItem item = findItemById(items, editingId);
            if (item instanceof TextWatermarkItem) {
                ((TextWatermarkItem) item).text = text;
            }
        }
        onItemsChanged();
    }

    private void onItemsChanged() {
        waterMarkPreview.setItems(items);
        adapter.notifyDataSetChanged();
        setNeedSaveDialog(true);
    }

    @Override
    public String getPageName() {
        return "WatermarkPersonalizeActivity";
    }
}
