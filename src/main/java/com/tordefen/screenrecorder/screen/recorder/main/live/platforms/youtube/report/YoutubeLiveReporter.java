/*
 * Posts a live's details to the app server as JSON and logs the answer. report turns each public
 * field of LiveReportInfo into a key of the same name by reflection, then hands the object to
 * post. post joins the server address from the string resources with the path, writes the body as
 * UTF-8 and reads the whole reply back into a JSONObject. Both methods block on the network.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import smart.screen.recoder.screenshot.sound.R;

/** Sends a started live's details to the app server (blocking; call it off the main thread). */
public final class YoutubeLiveReporter {
    private YoutubeLiveReporter() {
    }

    public static void report(LiveReportInfo info) {
        try {
            JSONObject body = new JSONObject();
            // Reflection keeps the body in step with LiveReportInfo. org.json drops a key whose
            // value is null, so fields that were never set are left out.
            for (Field field : LiveReportInfo.class.getFields()) {
                body.put(field.getName(), field.get(info));
            }
            LogUtils.log("ytbreport", "live report: " + post("live/report", body));
        } catch (Exception e) {
            LogUtils.log("ytbreport", "live report failed: " + e);
        }
    }

    /** Posts JSON to a path of the app server and returns the JSON answer (blocking). */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        // The path is appended directly to the configured address, so that address has to end with
        // a slash.
        URL url = new URL(DuRecorderApplication.getAppContext().getString(R.string.durec_server_url) + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws here for an error status, so a 4xx or 5xx answer reaches
            // the caller as an IOException.
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs after the reply is read or after any failure, so the connection is released
            // either way.
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
