/*
 * Builds request URLs for the app's server. A base (a given host or the server string resource) is
 * joined to a path, and each map entry is appended as an encoded query parameter.
 */
package com.tordefen.screenrecorder.screen.recorder.network;

import android.net.Uri;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

import java.util.Map;

import smart.screen.recoder.screenshot.sound.R;

/** The app server's URLs. */
public class ApiClient {
    /**
     * host null: the app's server setting. withCommonParams is false at every call and adds nothing.
     */
    public static String buildUrl(String host, String path, Map<String, String> params, boolean withCommonParams) {
        String base = host != null ? host : DuRecorderApplication.getAppContext().getString(R.string.durec_server_url);
        // The base and path are joined as they are, with no separator added, so one of them must
        // supply the slash between them.
        Uri.Builder builder = Uri.parse(base + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Uri.Builder encodes each key and value, so a value "a b" becomes "a%20b".
                // Parameters appear in the map's iteration order.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
