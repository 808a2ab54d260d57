/*
 * Sends one unbind request to the donation API through ServerCall on each execute call and passes
 * the server's UnbindResponse or error to the callback given at construction. The request carries
 * no fields of its own.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.request;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.ServiceFactory;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationApi;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.UnbindResult;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.request.ServerCall;

/** Removes the PayPal account from the live tools' server. */
public class UnbindRequest {
    private final LiveCallbacks.ResultCallback<UnbindResult.UnbindResponse> callback;

    /**
     * The callback is fixed for the life of the request object.
     */
    public UnbindRequest(LiveCallbacks.ResultCallback<UnbindResult.UnbindResponse> callback) {
        this.callback = callback;
    }

    public void execute() {
        ServerCall.enqueue(ServiceFactory.create(DonationApi.class).unbind(), callback);
    }
}
