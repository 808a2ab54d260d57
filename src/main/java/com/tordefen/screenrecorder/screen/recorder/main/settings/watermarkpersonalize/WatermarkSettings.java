/*
 * Reads and writes watermark state in the private shared preferences file watermark_settings. The
 * watermark list is one JSON array string under the key items. Each element has an id plus either
 * text, or path, widthRatio and heightRatio; the presence of text decides the type on reading. The
 * other keys hold an id counter and flags for full screen, orientation, rotation and live mode.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.TextWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The saved watermarks and how the preview shows them, kept in shared preferences. */
public final class WatermarkSettings {
    private WatermarkSettings() {
    }

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("watermark_settings", Context.MODE_PRIVATE);
    }

    public static List<WatermarkItem> getItems() {
        List<WatermarkItem> items = new ArrayList<>();
        try {
            // One malformed element, such as an image without widthRatio, discards the whole list
            // and an empty one is returned.
            JSONArray array = new JSONArray(prefs().getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                WatermarkItem item;
                if (o.has("text")) {
                    TextWatermarkItem text = new TextWatermarkItem();
                    text.text = o.getString("text");
                    item = text;
                } else {
                    ImageWatermarkItem image = new ImageWatermarkItem();
                    // A missing path reads back as null, matching saveItems, where a null path
                    // leaves the key out.
                    image.path = o.optString("path", null);
                    image.widthRatio = (float) o.getDouble("widthRatio");
                    image.heightRatio = (float) o.getDouble("heightRatio");
                    item = image;
                }
                item.id = o.getInt("id");
                items.add(item);
            }
        } catch (JSONException e) {
            items.clear();
        }
        return items;
    }

    public static void saveItems(List<WatermarkItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (WatermarkItem item : items) {
                JSONObject o = new JSONObject().put("id", item.id);
                if (item instanceof TextWatermarkItem) {
                    o.put("text", ((TextWatermarkItem) item).text);
                } else {
                    // Items must be text or image watermarks; anything else is cast to
                    // ImageWatermarkItem.
                    ImageWatermarkItem image = (ImageWatermarkItem) item;
                    // The float ratios go through put(String, double), which throws on NaN or
                    // infinity. That surfaces as IllegalArgumentException, and nothing is written.
                    o.put("path", image.path).put("widthRatio", image.widthRatio).put("heightRatio", image.heightRatio);
                }
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        prefs().edit().putString("items", array.toString()).apply();
    }

    public static int getLastItemId() {
        // Returns -1 until the first id is handed out, so the first new item gets 0.
        return prefs().getInt("last_item_id", -1);
    }

    public static void setLastItemId(int id) {
        prefs().edit().putInt("last_item_id", id).apply();
    }

    public static boolean isFullScreen() {
        return prefs().getBoolean("full_screen", false);
    }

    public static void setFullScreen(boolean fullScreen) {
        prefs().edit().putBoolean("full_screen", fullScreen).apply();
    }

    /** The recording's orientation the preview shows. */
    public static boolean isPortrait() {
        // Defaults to portrait when never set.
        return prefs().getBoolean("portrait", true);
    }

    public static void setPortrait(boolean portrait) {
        prefs().edit().putBoolean("portrait", portrait).apply();
    }

    /** Whether the recording turns with the screen. */
    public static boolean isRotated() {
        return prefs().getBoolean("rotated", false);
    }

    /** Whether the watermarks are edited for a live stream rather than a recording. */
    public static boolean isLiveMode() {
        return prefs().getBoolean("live_mode", false);
    }
}
