/*
 * Shows a search dialog for live-stream categories. Each query typed into the base search dialog
 * is reported and sent through the category API, and the asynchronous callback either fills a
 * recycler list or switches the dialog to its empty state. Results are kept in the categories
 * field, which the single lazily created adapter reads on every bind, so a new response replaces
 * the list reference and then refreshes the adapter. Tapping a row hands its category to the
 * selection listener, when one is set, and closes the dialog.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.common.report.LiveReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.ui.dialog.BaseSearchDialog;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.CategoryApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.CategoryResponse;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public class CategorySearchDialog extends BaseSearchDialog {

    /**
     * Latest non-empty result list. It stays null until the first successful response, and the
     * adapter is only created after it is set, so getItemCount never sees null.
     */
    private List<CategoryResponse.Category> categories;
    private CategoryAdapter adapter;

    /**
     * One callback is shared by every search call. Responses that arrive after the dialog has
     * closed are ignored, while a failure always switches to the empty state.
     */
    private final Callback<CategoryResponse> callback = new Callback<CategoryResponse>() {
        @Override
        public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
            if (dialog.isShowing()) {
                CategoryResponse result = response.body();
                // A null body or an unsuccessful result shows the empty state without calling
                // onSearchFinished. A null or empty category list also shows the empty state, but
                // it still counts as a finished search.
                if (result != null && result.isSuccess()) {
                    List<CategoryResponse.Category> list = result.categories;
                    if (list != null && list.size() > 0) {
                        // The list is assigned before the adapter is created or notified, so the
                        // adapter counts and binds the new results.
                        categories = list;
                        if (adapter == null) {
                            adapter = new CategoryAdapter();
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        setState(BaseSearchDialog.State.NORMAL);
                    } else {
                        setState(BaseSearchDialog.State.EMPTY);
                    }

                    onSearchFinished();
                } else {
                    setState(BaseSearchDialog.State.EMPTY);
                }
            }
        }

        @Override
        public void onFailure(Call<CategoryResponse> call, Throwable t) {
            setState(BaseSearchDialog.State.EMPTY);
        }
    };

    public CategorySearchDialog(Context context) {
        super(context);
    }

    @Override
    protected void initResources(Context context) {
        titleResId = R.string.durec_live_search_category;
        emptyPromptResId = R.string.durec_twitch_search_no_result_prompt;
        hintResId = R.string.durec_twitch_search_hint;
        emptyIconResId = R.drawable.durec_live_no_category_icon;
    }

    @Override
    protected void onDialogDismiss(DialogInterface dialog) {
        //Do nothing.
    }

    @Override
    protected void onClear() {
        // Do nothing
    }

    @Override
    protected void search(String newText) {
        LiveReporter.reportCategorySearch(newText);
        // Each keystroke-driven search starts a new call and earlier calls are not cancelled here,
        // so their responses all reach the shared callback and whichever arrives last decides the
        // list shown.
        ServiceFactory.create(CategoryApi.class)
                .searchCategories(newText)
                .enqueue(callback);
    }

    @Override
    protected void onSearchContentChanged() {
        LogUtils.log("twigaseadialog", "twitch onSearchContentChanged");
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView nameView;
        private CategoryResponse.Category category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.search_category_container);
            nameView = (TextView) itemView.findViewById(R.id.category_name);

            // The dialog is dismissed even when no listener is registered.
            container.setOnClickListener(v -> {
                if (listener != null) {
                    LogUtils.log("twigaseadialog", "select game = " + category.name);
                    listener.onCategorySelected(category);
                }
                dialog.dismiss();
            });
        }

        public void bind(CategoryResponse.Category category) {
            // Rows bound while the dialog is hidden keep their previous category and text.
            if (dialog.isShowing()) {
                this.category = category;
                nameView.setText(category.name);
            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.durec_live_search_category_item_layout, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CategoryViewHolder) holder).bind(categories.get(position));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
