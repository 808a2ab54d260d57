/*
 * Sends a "show" analytics event for live feed items, at most once per video id. The ids already
 * sent are kept in a lazily created static map, and clearReported drops the map so that every item
 * can be reported again. A null item is ignored, while a non-null item must have a non-null
 * channel.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live;

import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.model.FeedItem;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

import smart.screen.recoder.screenshot.sound.R;

public class LiveFeedReporter {
    /**
     * Shared by all callers; it stays null until the first report and after clearReported.
     */
    private static Map<String, Boolean> reportedIds;

    public static void reportShow(FeedItem item) {
        if (item != null) {
            if (reportedIds == null) {
                reportedIds = new HashMap<>();
            }
            String videoId = item.videoId;
            // Any key present in the map suppresses the event, so repeated calls for the same id
            // send only one event.
            if (reportedIds.get(videoId) == null) {
                String language = DuRecorderApplication.getAppContext().getString(R.string.durec_current_language);
                Bundle b = new Bundle();
                b.putString("page", "live_feed_page");
                b.putString("item", "liveitem");
                b.putString("videoid", item.videoId);
                b.putString("language", language);
                b.putLong("gameid", item.channel.gameId);
                b.putInt("isliving", item.isLive ? 1 : 0);
                b.putString("channelname", item.channel.name);
                ReportManager.reportBundleEvent("show", b);
                reportedIds.put(videoId, true);
            }
        }
    }

    /**
     * Nulling the map after clearing means the next reportShow starts with a fresh one.
     */
    public static void clearReported() {
        if (reportedIds != null) {
            reportedIds.clear();
            reportedIds = null;
        }
    }

}
