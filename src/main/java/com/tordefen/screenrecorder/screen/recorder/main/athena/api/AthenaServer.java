/*
 * Sends Athena requests through the shared Volley queue. The URL is the server URL string resource
 * followed by the path. The reply envelope is parsed, and either the data object or an error
 * message goes to the callback. The headers carry the live login's session whenever one is stored.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.api;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Requests to the Athena back end at the app's server setting, with the live login's uid and bduss. It answers
 * {"status":"ok","data":{..}} or {"status":"error","message":".."}; callbacks run on the main thread.
 */
public final class AthenaServer {
    public interface Callback {
        void onData(JSONObject data) throws JSONException;

        void onError(String message);
    }

    private AthenaServer() {
    }

    /** A GET when params is null, else a form POST. */
    public static void request(String path, final Map<String, String> params, final Callback callback) {
        DuRecorderApplication app = DuRecorderApplication.getAppContext();
        String url = app.getString(R.string.durec_server_url) + path;
        // The method is chosen by params alone: null sends a GET, and any map, even an empty one,
        // sends a POST whose form body comes from getParams.
        RequestManager.addRequest(new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url, body -> {
            try {
                JSONObject json = new JSONObject(body);
                if ("ok".equals(json.optString("status"))) {
                    // An ok status with no data object throws JSONException, which the catch turns
                    // into onError; a JSONException thrown by onData itself ends up there too.
                    callback.onData(json.getJSONObject("data"));
                } else {
                    callback.onError(json.optString("message"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or a data object the callback cannot read, is reported
                // as the exception's message.
                callback.onError(e.getMessage());
            }
        }, error -> callback.onError(String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            /** The live login's session tells the server who is asking. */
            @Override
            public Map<String, String> getHeaders() {
                String bduss = LiveSettings.getBduss();
                // With no stored session no extra headers are sent; otherwise one Cookie header
                // carries both the session and the user id.
                return bduss == null ? Collections.emptyMap()
                        : Collections.singletonMap("Cookie", "BDUSS=" + bduss + "; uid=" + LiveSettings.getUserId());
            }
        });
    }
}
