/*
 * An enum constant serves as a shared Retrofit callback for report calls whose reply is not used.
 * It logs the constant's name with the HTTP status or the failure.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Report calls whose answer is only logged. */
public enum ApiMode implements Callback<ResponseBody> {
    SUBSCRIBE;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Retrofit calls this for any HTTP answer, error statuses included, so a 500 logs as
        // "SUBSCRIBE 500".
        LogUtils.log("ApiMode", name() + " " + response.code());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        LogUtils.log("ApiMode", name() + " failed: " + t);
    }
}
