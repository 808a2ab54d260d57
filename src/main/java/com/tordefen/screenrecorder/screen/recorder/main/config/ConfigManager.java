/*
 * Fetches one remote config entry per call with a plain HTTP GET built from the server base in the
 * app's string resources, and returns the body as text. The shared instance holds no state, so any
 * background thread may use it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.config;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The remote config: each entry, by its key (2 = app update), is fetched from the app's server.
 * Blocks, so it is called off the main thread.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The entry's JSON text, or null when the server has none or cannot be reached. */
    public String getConfig(int key) {
        HttpURLConnection c = null;
        try {
            String base = DuRecorderApplication.getAppContext().getString(R.string.durec_server_url);
            // The key becomes a query parameter, so key 2 requests base + "config?key=2".
            c = (HttpURLConnection) new URL(base + "config?key=" + key).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // Any status but 200 counts as no config and is logged; the caller gets null, just as
            // for a network error.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.log(TAG, "config " + key + ": HTTP " + c.getResponseCode());
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads in 4 KB chunks until the stream ends, then decodes everything at once as
                // UTF-8, so multi-byte characters split across chunks stay intact.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "config " + key + " failed: " + e);
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
