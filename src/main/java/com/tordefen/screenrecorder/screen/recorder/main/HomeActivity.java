/*
 * Main screen activity that wires the entry buttons, then loads the game categories and the paged
 * live feed into two RecyclerViews. loadCategories selects the first game and calls loadFirstPage.
 * That clears the feed, cancels old requests, and fetches the Athena entries and page 1. Scrolling
 * to the last item loads the next page. The fields gameId, page, loading and hasMore are shared by
 * the scroll listener and the request callbacks, and a response for a game that is no longer
 * selected is dropped. The activity also starts an update check and relabels the live button on
 * each resume.
 */
package com.tordefen.screenrecorder.screen.recorder.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model.LiveRoomModel;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.auth.callback.GoogleLoginCallback;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.LivePlatforms;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeCreateLiveActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.tools.LiveToolsDialog;
import com.tordefen.screenrecorder.screen.recorder.main.settings.DUFAQActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.DuAboutActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkPersonalizeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.update.AppUpdateManager;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.LiveFeedReporter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.LiveFeedRequests;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter.CategoryAdapter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.adapter.FeedListAdapter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.GameCategory;
import com.tordefen.screenrecorder.screen.recorder.network.ApiClient;
import com.tordefen.screenrecorder.screen.recorder.network.RequestManager;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The main screen: entries to going live, Athena and the settings pages, then the live feed: a strip of game
 * categories over the Athena quiz rooms and the lives of the chosen game, the next page loaded at the end of the
 * list.
 */
public class HomeActivity extends BaseActivity {
    /**
     * The number of lives requested per page; a page with fewer items than this ends the paging.
     */
    static final int PAGE_SIZE = 5;
    /**
     * The Volley tag for the Athena entries request, so a new load can cancel the previous one.
     */
    private static final String ATHENA_TAG = "athena_entries";
    private final List<GameCategory> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private FeedListAdapter feedAdapter;
    private RecyclerView feedList;
    private View errorView;
    /**
     * The game whose lives are shown; it is 0 when the category list came back empty.
     */
    private long gameId;
    /**
     * The last page loaded for the current game; the scroll listener asks for page + 1.
     */
    private int page;
    /**
     * True while a lives request is out, so repeated scroll events do not fire duplicate page
     * loads.
     */
    private boolean loading;
    /**
     * Set from the size of the last page; it stays false until a page has loaded, so no next page
     * is asked for before the first one arrives.
     */
    private boolean hasMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application, which onGuideFinished uses.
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
        findViewById(R.id.home_go_live).setOnClickListener(v -> {
            // during a live the entry opens the live's tools
            if (LiveManager.getInstance(this).isLiving()) {
                LiveToolsDialog.showDialog(getApplicationContext());
                return;
            }
            // The entry always goes live on YouTube, and the platform is selected before the
            // sign-in check.
            LivePlatforms.select(LivePlatforms.Platform.YOUTUBE);
            YoutubeAuthManager auth = YoutubeAuthManager.getInstance(this);
            if (auth.isSignedIn()) {
                YoutubeCreateLiveActivity.launch(this, false);
                return;
            }
            // the create screen needs an account: sign in first; a cancelled sign-in stays here
            auth.setLoginCallback(new GoogleLoginCallback() {
                @Override
                public void onGoogleLoginSuccess() {
                    YoutubeCreateLiveActivity.launch(HomeActivity.this, false);
                }

                @Override
                public void onGoogleLoginError(int errorType) {
                }
            }).startLogin();
        });
        findViewById(R.id.home_athena).setOnClickListener(v -> AthenaUtils.openPersonalPage(this));
        findViewById(R.id.home_watermark).setOnClickListener(
                v -> startActivity(new Intent(this, WatermarkPersonalizeActivity.class)));
        findViewById(R.id.home_faq).setOnClickListener(v -> startActivity(new Intent(this, DUFAQActivity.class)));
        findViewById(R.id.home_about).setOnClickListener(v -> startActivity(new Intent(this, DuAboutActivity.class)));
        RecyclerView categoryList = findViewById(R.id.home_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(this, categories);
        // Choosing a category switches gameId and reloads the feed from page 1.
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
                // Loads more only when more pages exist, no request is out and the last item is
                // visible. For example, with 5 items, a visible position 4 requests page + 1.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= feedAdapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        errorView = findViewById(R.id.home_feed_error);
        // Tapping the error view retries from the category list.
        errorView.setOnClickListener(v -> loadCategories());
        loadCategories();
        // the app's update check: its automatic entry is offered here once the config is parsed
        AppUpdateManager.getInstance().checkUpdate(() -> AppUpdateManager.getInstance().showUpdateIfNeeded(this, 0, true));
    }

    private void loadCategories() {
        errorView.setVisibility(View.GONE);
        LiveFeedRequests.fetchGameList(new LiveFeedRequests.GameListCallback() {
            @Override
            public void onSuccess(List<GameCategory> list) {
                // The categories list is the adapter's backing list, so it is changed in place
                // rather than replaced.
                categories.clear();
                categories.addAll(list);
                categoryAdapter.notifyDataSetChanged();
                // The first category is selected by default, and an empty list requests game 0.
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
        // Cancels lives requests still in flight and clears the reporter's record, so pages from
        // the previous game do not arrive into the cleared feed.
        LiveFeedRequests.cancelRequests();
        LiveFeedReporter.clearReported();
        feedAdapter.getItems().clear();
        feedAdapter.notifyDataSetChanged();
        // The Athena request runs beside page 1; its cards are inserted at position 0 whenever it
        // returns, so they lead the feed in either order.
        loadAthenaEntries();
        loadPage(1);
    }

    /** The Athena quiz rooms open now: their cards lead the feed. */
    private void loadAthenaEntries() {
        String url = ApiClient.buildUrl(null, "lvportal/listAthenaEntries.do", null, false);
        // Each array element becomes one entry; fields missing from the JSON read as empty strings
        // or 0 through optString and optInt.
        JsonArrayRequest request = new JsonArrayRequest(url, response -> {
            List<LiveRoomModel.AthenaEntry> entries = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject json = response.optJSONObject(i);
                LiveRoomModel.AthenaEntry entry = new LiveRoomModel.AthenaEntry();
                entry.thumbUrl = json.optString("thumbUrl");
                entry.title = json.optString("title");
                entry.videoId = json.optString("videoId");
                entry.videoWidth = json.optInt("videoWidth");
                entry.videoHeight = json.optInt("videoHeight");
                entries.add(entry);
            }
            // The entries are inserted at the front, so they stay ahead of any lives that were
            // already loaded.
            feedAdapter.getItems().addAll(0, entries);
            feedAdapter.notifyDataSetChanged();
        }, error -> LogUtils.log("HomeActivity", "athena entries: " + error));
        request.setTag(ATHENA_TAG);
        // Any earlier Athena request is cancelled before the new one is added, so only the latest
        // request's cards are inserted.
        RequestManager.cancelRequests(ATHENA_TAG);
        RequestManager.addRequest(request);
    }

    private void loadPage(final int pageNumber) {
        loading = true;
        // The game is captured so the callback can tell whether the selection changed while the
        // request was out.
        final long requestedGame = gameId;
        LiveFeedRequests.fetchLives(pageNumber, PAGE_SIZE, requestedGame, new LiveFeedRequests.VideoFeedCallback() {
            @Override
            public void onSuccess(List<FeedItem> items) {
                // A response for a game that is no longer selected is dropped without touching the
                // paging state, which now belongs to the new game.
                if (requestedGame != gameId) {
                    return;
                }
                loading = false;
                page = pageNumber;
                // A full page means more may follow: 5 items set hasMore to true, while 3 set it
                // to false.
                hasMore = items.size() >= PAGE_SIZE;
                errorView.setVisibility(View.GONE);
                feedList.setVisibility(View.VISIBLE);
                feedAdapter.getItems().addAll(items);
                feedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                // Only a failed first page swaps the feed for the error view. A failed later page
                // keeps the list, and since hasMore is unchanged, the next scroll to the end tries
                // that page again.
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
    protected void onResume() {
        // After the super call the live entry's label is refreshed, because a live may have
        // started or stopped while another screen was in front.
        super.onResume();
        ((android.widget.TextView) findViewById(R.id.home_go_live)).setText(
                LiveManager.getInstance(this).isLiving() ? R.string.durec_live_tools : R.string.durec_home_go_live);
    }

    @Override
    public String getPageName() {
        return "首页";
    }
}
