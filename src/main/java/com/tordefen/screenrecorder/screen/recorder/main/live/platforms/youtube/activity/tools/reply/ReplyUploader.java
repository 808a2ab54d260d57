/*
 * Sends the custom reply text to the live tools server through ServerCall and turns the outcome
 * into a two-way callback. The callback gets onSuccess when the server answers with code 0 and
 * onFailure otherwise.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.reply;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.LiveToolsApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.request.ServerCall;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusResponse;

/** Uploads the robot's custom reply to the live tools' server. */
public final class ReplyUploader {
    private ReplyUploader() {
    }

    public interface ReplyUploadCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public static void upload(String text, final ReplyUploadCallback callback) {
        ServerCall.enqueue(ServiceFactory.create(LiveToolsApi.class).uploadReply(text),
                new LiveCallbacks.ResultCallback<VipStatusResponse>() {
                    @Override
                    public void onSuccess(VipStatusResponse response) {
                        // The server's body is read as a VipStatusResponse. Any nonzero code, for
                        // example 1, is a failure that passes on the server's message text.
                        if (response.code == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(response.message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors reported by ServerCall share the failure path with nonzero codes,
                        // so callers cannot tell the two apart.
                        callback.onFailure(error);
                    }
                });
    }
}
