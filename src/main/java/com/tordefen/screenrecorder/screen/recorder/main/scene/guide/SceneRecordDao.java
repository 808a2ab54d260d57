/*
 * Builds an in-memory SQLite table scene(pkg, className, type) on first use from a JSON array in a
 * raw resource, then answers queries against it with one SceneRecord per matching row. query is
 * the only entry point. It calls open, which creates and fills the table once and caches it in a
 * static field. Both run under the class lock because query is synchronized.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.guide;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The scene records that ship with the app (res/raw/durec_scene_records.json), loaded into a
 * table scene(pkg, className, type) and queried with a selection and its arguments.
 */
public final class SceneRecordDao {
    /**
     * Null until the first query, and rebuilt only if found closed.
     */
    private static SQLiteDatabase database;

    private SceneRecordDao() {
    }

    public static synchronized List<SceneRecord> query(String selection, String[] selectionArgs, String orderBy) {
        List<SceneRecord> records = new ArrayList<>();
        // Only the type column is read, but selection may still test pkg or className, e.g. "pkg =
        // ?" with the package name as its one argument. The cursor is closed by
        // try-with-resources.
        try (Cursor cursor = open().query("scene", new String[]{"type"}, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                records.add(new SceneRecord(cursor.getString(0)));
            }
        }
        return records;
    }

    private static SQLiteDatabase open() {
        if (database == null || !database.isOpen()) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE scene (pkg TEXT, className TEXT, type TEXT)");
            try (InputStream in = DuRecorderApplication.getAppContext().getResources()
                    .openRawResource(R.raw.durec_scene_records);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \A delimiter makes the whole resource a single token. An empty resource
                // yields no token and parses as an empty array. Fields missing from an element are
                // stored as empty strings by optString.
                JSONArray rows = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("pkg", row.optString("pkg"));
                    values.put("className", row.optString("className"));
                    values.put("type", row.optString("type"));
                    db.insert("scene", null, values);
                }
            } catch (IOException | JSONException e) {
                // On a read or parse error the rows inserted so far stay and the database is still
                // cached, so the load is not retried while it remains open.
                LogUtils.log("SceneRecordDao", "scene records unreadable: " + e);
            }
            database = db;
        }
        return database;
    }
}
