/*
 * load builds the getChannelInfo.do URL with the channelId parameter through ApiClient and queues
 * an uncached Volley JSON request through RequestManager. It turns the reply's donate object into
 * a DonateInfo for the callback. Network errors and unparsable replies go to onError instead.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.DonateInfo;
import com.tordefen.screenrecorder.screen.recorder.network.ApiClient;
import com.tordefen.screenrecorder.screen.recorder.network.RequestManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Reads a channel's donation page from the app server (lvportal/getChannelInfo.do). */
public class ChannelInfoLoader {
    public interface LoadCallback {
        /** donateInfo null: the channel takes no donations. */
        void onLoaded(DonateInfo donateInfo);

        void onError(VolleyError error);
    }

    public static void load(String channelId, final LoadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        String url = ApiClient.buildUrl(null, "lvportal/getChannelInfo.do", params, false);
        // A null request body makes this a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject donate = response.optJSONObject("donate");
                // A reply with no donate object gives null. A present object with missing keys
                // gives enabled false and an empty url, from the opt defaults.
                DonateInfo info = null;
                if (donate != null) {
                    info = new DonateInfo();
                    info.enabled = donate.optBoolean("enabled");
                    info.url = donate.optString("url");
                }
                callback.onLoaded(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        // Not cached, so every load asks the server again.
        request.setShouldCache(false);
        RequestManager.addRequest(request);
    }
}
