/*
 * Fetches game categories and paged live-stream listings from two server endpoints with Volley and
 * turns the returned JSON arrays into model lists for a callback. Each public fetch method reads
 * the current-language string resource and passes it to a private request method. That method
 * builds the URL, then queues a JsonArrayRequest that is not cached, carries the shared TAG and
 * uses one retry policy. A successful response goes to a parse method that calls onSuccess once; a
 * failure goes to onError. With a null callback, a response is neither parsed nor reported.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.network.ApiClient;
import com.tordefen.screenrecorder.screen.recorder.network.RequestManager;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.ChannelInfo;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.GameCategory;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import smart.screen.recoder.screenshot.sound.R;

public class LiveFeedRequests {

    /**
     * Every request built here carries this tag, so cancelRequests can drop game-list and
     * live-list requests together; it is also the log tag.
     */
    private static final String TAG = "lmvadgver";

    /**
     * Returns at once; the result arrives later through the callback, and a null callback is
     * allowed.
     */
    public static void fetchGameList(final GameListCallback callback) {
        DuRecorderApplication application = DuRecorderApplication.getAppContext();
        String language = application.getString(R.string.durec_current_language);
        requestGameList(language, callback);
    }

    private static void requestGameList(String language, final GameListCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Locale is the only query parameter for the game list.
        params.put("locale", language);

        String url = ApiClient.buildUrl(null, "lvportal/listGames.do", params, false);
        LogUtils.log(TAG, "url:" + url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>(){

                    @Override
                    public void onResponse(JSONArray response) {
                        LogUtils.log(TAG, "onResponse" + response);

                        // With no callback the response is discarded without parsing, so no
                        // GameCategory objects are built.
                        if (callback != null) {
                            parseGameList(response, callback);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.log(TAG, "cms onErrorResponse : " + error);

                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        // Turning off the cache makes every fetch go to the network, so the lists reflect the
        // server's current state.
        request.setShouldCache(false);
        request.setTag(TAG);  // tag used by cancelRequests()
        request.setRetryPolicy(defaultRetryPolicy());
        RequestManager.addRequest(request);
    }

    /**
     * Builds the list in array order and always ends in a single onSuccess, even with an empty
     * list. Entries that are not JSON objects are skipped, and missing fields fall back to
     * optInt's 0 and optString's empty string. For example, [{"id":3,"name":"X"}, 5] yields one
     * category with id 3, name "X" and order 0.
     */
    private static void parseGameList(JSONArray response, GameListCallback callback) {
        int itemCount = response.length();
        ArrayList<GameCategory> categoryList = new ArrayList<>();

        if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                JSONObject jsonObject = response.optJSONObject(i);
                if (jsonObject != null) {
                    GameCategory category = new GameCategory();
                    category.setId(jsonObject.optInt("id"));
                    category.setName(jsonObject.optString("name"));
                    category.setOrder(jsonObject.optInt("order"));
                    categoryList.add(category);
                }
            }
        }

        callback.onSuccess(categoryList);
    }

    /**
     * The page and game values are not checked here; they are forwarded to the server as given.
     */
    public static void fetchLives(int pageNumber, int pageSize, long gameId,
                                  final VideoFeedCallback callback) {
        DuRecorderApplication application = DuRecorderApplication.getAppContext();
        String language = application.getString(R.string.durec_current_language);
        LogUtils.log(TAG, "pageNumber = " + pageNumber + "  gameId = " + gameId);
        requestLives(pageNumber, pageSize, gameId, language, callback);
    }

    private static void requestLives(int pageNumber, int pageSize, long gameId,
                                     String language, final VideoFeedCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("locale", language);
        // Numbers are sent as decimal strings, so gameId 42 and pageNumber 2 become "42" and "2".
        params.put("gameId", String.valueOf(gameId));
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));

        String url = ApiClient.buildUrl(null, "lvportal/listLives.do", params, false);
        LogUtils.log(TAG, "url:" + url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>(){

                    @Override
                    public void onResponse(JSONArray response) {
                        if (callback != null) {
                            parseLives(response, callback);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.log(TAG, "video feed onErrorResponse : " + error);

                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        request.setShouldCache(false);
        request.setTag(TAG);  // tag used by cancelRequests()
        request.setRetryPolicy(defaultRetryPolicy());
        RequestManager.addRequest(request);
    }

    /**
     * Volley's DefaultRetryPolicy raises the timeout by timeout times the multiplier on each
     * retry. With these values the first attempt gets 15000 ms and the single retry 30000 ms, two
     * attempts in all.
     */
    private static RetryPolicy defaultRetryPolicy() {
        int socketTimeout = 15000;
        int maxNumRetries = 1;
        float backoff = 1f;
        return new DefaultRetryPolicy(socketTimeout, maxNumRetries, backoff);
    }

    /**
     * Cancels every queued or running request tagged with TAG, which covers both the game-list and
     * the live-list requests.
     */
    public static void cancelRequests() {
        RequestManager.cancelRequests(TAG);
    }

    /**
     * Each JSON object entry becomes one FeedItem with its type fixed at 1, and non-object entries
     * are skipped. The channel fields are read from the same flat object as the video fields and
     * nested into a ChannelInfo.
     */
    private static void parseLives(JSONArray response, VideoFeedCallback callback) {
        ArrayList<FeedItem> feedList = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.optJSONObject(i);
            if (jsonObject != null) {
                FeedItem video = new FeedItem();

                video.type = 1;
                video.platform = jsonObject.optInt("platform");
                video.videoId = jsonObject.optString("videoId");
                video.title = jsonObject.optString("videoTitle");
                video.thumbnailUrl = jsonObject.optString("videoThumbUrl");
                // Any nonzero integer counts as true and a missing key counts as 0, so "living":2
                // gives true and no "living" gives false.
                video.isLive = jsonObject.optInt("living", 0) != 0;

                // channel info
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.channelId = jsonObject.optString("channelId");
                channelInfo.name = jsonObject.optString("channelName");
                channelInfo.avatarUrl = jsonObject.optString("channelAvatarUrl");
                channelInfo.channelDesc = jsonObject.optString("channelDesc");
                channelInfo.userType = jsonObject.optInt("userIdentity");
                // Read as a long, so counts beyond the int range keep their value; a missing key
                // gives 0.
                channelInfo.subscriberCount = jsonObject.optLong("subscribeCount");
                // Same flag rule as "living": a nonzero value hides the count, and an absent one
                // shows it.
                channelInfo.subscriberCountHidden = jsonObject.optInt("subscribeHide", 0) != 0;
                channelInfo.gameId = jsonObject.optInt("gameId");
                channelInfo.gameName = jsonObject.optString("gameName");

                video.channel = channelInfo;
                video.chatId = jsonObject.optString("liveChatId");
                LogUtils.log(TAG, "video info = " + video.toString());
                feedList.add(video);
            }
        }

        callback.onSuccess(feedList);
    }

    /**
     * onSuccess may get an empty list; onError gets the VolleyError passed to the error listener.
     */
    public interface VideoFeedCallback {
        void onSuccess(List<FeedItem> feedList);
        void onError(VolleyError error);
    }

    public interface GameListCallback {
        void onSuccess(List<GameCategory> categories);
        void onError(VolleyError error);
    }
}
