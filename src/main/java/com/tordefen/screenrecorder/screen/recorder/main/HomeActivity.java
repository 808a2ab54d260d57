package com.tordefen.screenrecorder.screen.recorder.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.LiveFeedReporter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.LiveFeedRequests;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter.CategoryAdapter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter.FeedListAdapter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.GameCategory;

import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The main screen: the live feed, a strip of game categories over the lives of the chosen game, the next page
 * loaded at the end of the list.
 */
public class HomeActivity extends BaseActivity {
    static final int PAGE_SIZE = 5;
    private final List<GameCategory> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private FeedListAdapter feedAdapter;
    private RecyclerView feedList;
    private View errorView;
    private long gameId;
    private int page;
    private boolean loading;
    private boolean hasMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The welcome guide has ended: the main screen opens. */
    public static void onGuideFinished() {
        start(DuRecorderApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_home_activity);
        TitleBar.create(this).setTitle(R.string.app_name).setBackListener(this::finish);
        RecyclerView categoryList = findViewById(R.id.home_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryAdapter.setListener(category -> {
            gameId = category.getId();
            loadFirstPage();
        });
        categoryList.setAdapter(categoryAdapter);
        feedList = findViewById(R.id.home_feed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        feedList.setLayoutManager(layoutManager);
        feedAdapter = new FeedListAdapter();
        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= feedAdapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        errorView = findViewById(R.id.home_feed_error);
        errorView.setOnClickListener(v -> loadCategories());
        loadCategories();
    }

    private void loadCategories() {
        errorView.setVisibility(View.GONE);
        LiveFeedRequests.fetchGameList(new LiveFeedRequests.GameListCallback() {
            @Override
            public void onSuccess(List<GameCategory> list) {
                categories.clear();
                categories.addAll(list);
                categoryAdapter.notifyDataSetChanged();
                gameId = list.isEmpty() ? 0 : list.get(0).getId();
                loadFirstPage();
            }

            @Override
            public void onError(VolleyError error) {
                showError();
            }
        });
    }

    private void loadFirstPage() {
        LiveFeedRequests.cancelRequests();
        LiveFeedReporter.clearReported();
        feedAdapter.getItems().clear();
        feedAdapter.notifyDataSetChanged();
        loadPage(1);
    }

    private void loadPage(final int pageNumber) {
        loading = true;
        final long requestedGame = gameId;
        LiveFeedRequests.fetchLives(pageNumber, PAGE_SIZE, requestedGame, new LiveFeedRequests.VideoFeedCallback() {
            @Override
            public void onSuccess(List<FeedItem> feedList) {
                if (requestedGame != gameId) {
                    return;
                }
                loading = false;
                page = pageNumber;
                hasMore = feedList.size() >= PAGE_SIZE;
                errorView.setVisibility(View.GONE);
                HomeActivity.this.feedList.setVisibility(View.VISIBLE);
                feedAdapter.getItems().addAll(feedList);
                feedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                if (pageNumber == 1) {
                    showError();
                }
            }
        });
    }

    private void showError() {
        feedList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageName() {
        return "首页";
    }
}
