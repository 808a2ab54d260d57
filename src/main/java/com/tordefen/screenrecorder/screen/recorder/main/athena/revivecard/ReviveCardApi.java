/*
 * Both requests reply with the same revive-card fields, so one shared InfoCallback parses the
 * reply into a ReviveCardInfo and passes it on, or passes the error message on unchanged.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard;

import com.tordefen.screenrecorder.screen.recorder.main.athena.api.AthenaServer;
import com.tordefen.screenrecorder.screen.recorder.main.athena.api.model.ReviveCardResponse.ReviveCardInfo;

import org.json.JSONObject;

import java.util.Collections;

/** The user's revive cards on the Athena server: read them, or claim the card a channel subscription gives. */
public class ReviveCardApi {

    public interface ReviveCardCallback {
        void onSuccess(ReviveCardInfo info);

        void onFailure(String message);
    }

    public static void fetchReviveCard(ReviveCardCallback callback) {
        AthenaServer.request("athena/revive", null, new InfoCallback(callback));
    }

    public static void getReviveCardBySubscribe(ReviveCardCallback callback) {
        // Sends an empty parameter map, whereas fetchReviveCard sends null.
        AthenaServer.request("athena/revive/subscribe", Collections.emptyMap(), new InfoCallback(callback));
    }

    private static final class InfoCallback implements AthenaServer.Callback {
        private final ReviveCardCallback callback;

        InfoCallback(ReviveCardCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onData(JSONObject data) {
            ReviveCardInfo info = new ReviveCardInfo();
            // Missing keys read as 0, an empty string and false.
            info.reviveCount = data.optInt("reviveCount");
            info.reviveCode = data.optString("reviveCode");
            info.couldObtainBySubscribe = data.optBoolean("couldObtainBySubscribe");
            callback.onSuccess(info);
        }

        @Override
        public void onError(String message) {
            callback.onFailure(message);
        }
    }
}
