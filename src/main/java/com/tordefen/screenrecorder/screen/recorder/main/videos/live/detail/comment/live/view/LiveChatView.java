/*
 * Draws live chat lines in a vertical list inside a ScrollView, with an empty-state text layered
 * over the same area. Each append adds lines, shows or hides the empty text, and scrolls to the
 * bottom. Only lines marked mine get a long-press handler, which removes the line and passes the
 * item to the delete listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data.CommentItem;

import java.util.List;

/** The live chat under the player: "author: message" lines, newest at the bottom. A long press deletes one's own. */
public class LiveChatView extends FrameLayout {
    public interface OnItemDeleteListener {
        void onItemDelete(CommentItem item);
    }

    private final ScrollView scroll;
    private final LinearLayout list;
    private final TextView emptyView;
    private OnItemDeleteListener deleteListener;

    public LiveChatView(Context context) {
        super(context);
        scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the scroll view, so in the FrameLayout it is drawn on top of the list.
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Stays hidden until append or setEmptyMessage finds the list empty.
        emptyView.setVisibility(GONE);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void append(List<CommentItem> items) {
        for (final CommentItem item : items) {
            final TextView line = new TextView(getContext());
            line.setPadding(24, 8, 24, 8);
            line.setText(item.author + ": " + item.text);
            if (item.mine) {
                line.setOnLongClickListener(v -> {
                    // The line is removed from the screen at once, before the delete request is
                    // made or answered.
                    list.removeView(line);
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(item);
                    }
                    return true;
                });
            }
            list.addView(line);
        }
        // With an empty batch and no lines yet, this shows the empty text. Otherwise it hides it.
        emptyView.setVisibility(list.getChildCount() == 0 ? VISIBLE : GONE);
        // Posted so the scroll runs after layout has measured the new lines; scrolling at once
        // would stop short of the new bottom.
        scroll.post(() -> scroll.fullScroll(FOCUS_DOWN));
    }

    /** The message shown while the chat has no line. */
    public void setEmptyMessage(int resId) {
        emptyView.setText(resId);
        emptyView.setVisibility(list.getChildCount() == 0 ? VISIBLE : GONE);
    }

    public void clear() {
        list.removeAllViews();
    }
}
