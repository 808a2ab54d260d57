/*
 * Holds one live room's card data plus the YouTube video id and the frame size of its stream, as
 * plain public fields.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model;

/** The Athena live rooms the feed lists. */
public class LiveRoomModel {
    /** One live quiz room: its card (thumbnail, title) and the YouTube stream it plays. */
    public static class AthenaEntry {
        public String thumbUrl;
        public String title;
        public String videoId;
        public int videoWidth;
        public int videoHeight;
    }
}
