package com.tordefen.screenrecorder.screen.recorder.main.videodata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * The stored records of the local videos (database video_data.db, table videos, one row per path).
 */
public final class VideoDataManager extends SQLiteOpenHelper {
    private static VideoDataManager instance;

    private VideoDataManager(Context context) {
        super(context, "video_data.db", null, 1);
    }

    private static synchronized VideoDataManager get() {
        if (instance == null) {
            instance = new VideoDataManager(DuRecorderApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS videos (path TEXT PRIMARY KEY, title TEXT, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void delete(String path) {
        get().getWritableDatabase().delete("videos", "path = ?", new String[]{path});
    }
}
