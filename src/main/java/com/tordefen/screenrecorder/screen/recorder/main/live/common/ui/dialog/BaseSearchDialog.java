/*
 * Builds a search dialog whose title, hint, empty prompt and empty icon come from resource ids
 * that a subclass sets in initResources. Every edit of the input first reports
 * onSearchContentChanged, then either clears (blank text) or shows the loading view and calls
 * search with the trimmed text. Subclasses fill recyclerView and switch views through setState.
 * listener is stored for subclasses; nothing here calls it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.CategoryResponse;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A dialog with a search box: each edit searches (search), the results go in recyclerView, and a search with
 * nothing to show shows the empty state (icon and prompt).
 */
public abstract class BaseSearchDialog {
    public enum State {
        NORMAL, LOADING, EMPTY
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(CategoryResponse.Category category);
    }

    protected final Context context;
    protected final CustomDialog dialog;
    protected final RecyclerView recyclerView;
    protected OnCategorySelectedListener listener;
    protected int titleResId;
    protected int emptyPromptResId;
    protected int hintResId;
    protected int emptyIconResId;
    private final View emptyView;
    private final View loadingView;

    public BaseSearchDialog(Context context) {
        this.context = context;
        // initResources runs from this constructor before any view exists and before subclass
        // field initializers run, so it must fill the four resource ids without relying on
        // subclass fields; the ids are read right after.
        initResources(context);
        View root = LayoutInflater.from(context).inflate(R.layout.durec_live_search_dialog, null);
        recyclerView = root.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = root.findViewById(R.id.search_empty);
        loadingView = root.findViewById(R.id.search_loading);
        ((ImageView) root.findViewById(R.id.search_empty_icon)).setImageResource(emptyIconResId);
        ((TextView) root.findViewById(R.id.search_empty_text)).setText(emptyPromptResId);
        EditText input = root.findViewById(R.id.search_input);
        input.setHint(hintResId);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every edit, before the branch below, whether or not a search follows.
                onSearchContentChanged();
                // Trimming makes whitespace-only input count as empty: "  " clears and shows the
                // empty state, while " cat " searches for "cat".
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    onClear();
                    setState(State.EMPTY);
                } else {
                    setState(State.LOADING);
                    search(text);
                }
            }
        });
        dialog = new CustomDialog(context);
        dialog.setDialogTitle(context.getString(titleResId));
        dialog.setCustomView(root);
        // Dismissal is forwarded to the subclass's onDialogDismiss.
        dialog.setOnDismissListener(this::onDialogDismiss);
        // The dialog opens in the empty state and stays there until the first non-blank input.
        setState(State.EMPTY);
    }

    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Exactly one of the list, the empty view and the loading view is visible. NORMAL is the only
     * state that shows results, so a subclass must set it after filling the list.
     */
    protected void setState(State state) {
        recyclerView.setVisibility(state == State.NORMAL ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == State.EMPTY ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
    }

    /**
     * Only hides the loading view; the list and the empty view keep whatever visibility they had.
     */
    protected void onSearchFinished() {
        loadingView.setVisibility(View.GONE);
    }

    protected abstract void initResources(Context context);

    protected abstract void onDialogDismiss(android.content.DialogInterface dialog);

    protected abstract void onClear();

    protected abstract void search(String newText);

    protected abstract void onSearchContentChanged();
}
