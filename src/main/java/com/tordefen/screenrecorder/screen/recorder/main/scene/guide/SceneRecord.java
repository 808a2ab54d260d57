/*
 * Value holding only the type string read from the scene table's type column; SceneRecordDao.query
 * builds one per matching row.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.guide;

/**
 * One scene record: an app (by package and launch class) and its type, "game", "live" or "call".
 */
public class SceneRecord {
    private final String type;

    public SceneRecord(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
