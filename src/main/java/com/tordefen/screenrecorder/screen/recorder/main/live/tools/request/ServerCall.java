/*
 * Adapts a Retrofit call to LiveCallbacks.ResultCallback: onStart runs synchronously before the
 * request is queued, then onSuccess or onError once, followed by onFinish.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.request;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Runs a live tools' server call and hands its body to a ResultCallback. */
public final class ServerCall {
    private ServerCall() {
    }

    public static <T> void enqueue(Call<T> call, final LiveCallbacks.ResultCallback<T> callback) {
        callback.onStart();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A null body means either an HTTP error status, reported as ServiceError, or a
                // successful reply with no content.
                if (response.body() == null) {
                    callback.onError(response.isSuccessful() ? "body is null" : "ServiceError");
                } else {
                    callback.onSuccess(response.body());
                }
                callback.onFinish();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // String.valueOf turns a null exception message into the text null instead of
                // passing null on.
                callback.onError(String.valueOf(t.getMessage()));
                callback.onFinish();
            }
        });
    }
}
