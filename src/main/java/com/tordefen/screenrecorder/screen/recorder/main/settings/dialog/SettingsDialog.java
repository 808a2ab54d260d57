/*
 * Wraps a CustomDialog whose content is a ListView fed by a SettingsAdapter. Call setItems before
 * show, because the list is empty until an adapter is set; each call replaces the adapter. The
 * cancel listener is passed straight to the dialog.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

import java.util.List;

/** A titled list of choices; a tap on an enabled choice reports it and closes the dialog. */
public class SettingsDialog {
    private final CustomDialog dialog;
    private final ListView listView;
    private SettingsAdapter.OnItemClickListener<SettingsItem> listener;

    public SettingsDialog(Context context) {
        dialog = new CustomDialog(context);
        listView = new ListView(context);
        dialog.setCustomView(listView);
        // Only enabled rows reach here. The listener, if set, gets the adapter's item at that
        // position, and the dialog is dismissed either way.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(view, position, (SettingsItem) parent.getItemAtPosition(position));
            }
            dialog.dismiss();
        });
    }

    public void setOnItemClickListener(SettingsAdapter.OnItemClickListener<SettingsItem> listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setItems(int layoutRes, List<SettingsItem> items) {
        listView.setAdapter(new SettingsAdapter(layoutRes, items));
    }

    public void setDialogTitle(String title) {
        dialog.setDialogTitle(title);
    }

    public void show() {
        dialog.show();
    }
}
