/*
 * Wraps the VIP status request so callers get the inner Status rather than the whole reply. load
 * ignores calls while a request is in flight; the flag is set before queuing and cleared in
 * onFinish, which ServerCall calls after both success and error. A reply with a nonzero code or no
 * data is turned into an error carrying the server's message.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.LiveToolsApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.request.ServerCall;

/** Loads the VIP status from the live tools' server, one request at a time. */
public class VipStatusLoader {
    private final LiveCallbacks.ResultCallback<VipStatusResponse.Status> callback;
    /**
     * True from load until onFinish; keeps a second request from being queued.
     */
    private boolean loading;

    public VipStatusLoader(LiveCallbacks.ResultCallback<VipStatusResponse.Status> callback) {
        this.callback = callback;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ServerCall.enqueue(ServiceFactory.create(LiveToolsApi.class).getVipStatus(),
                new LiveCallbacks.ResultCallback<VipStatusResponse>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(VipStatusResponse response) {
                        // Both checks matter: code starts at -1, so a reply without a code fails,
                        // and data may be absent even with code 0.
                        if (response.code == 0 && response.data != null) {
                            callback.onSuccess(response.data);
                        } else {
                            callback.onError(response.message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        // Cleared before the outer onFinish so that callback can call load again
                        // at once.
                        loading = false;
                        callback.onFinish();
                    }
                });
    }

    public boolean isLoading() {
        return loading;
    }
}
