/*
 * Retrofit interface for two endpoints relative to the service's base URL; both answers parse into
 * VipStatusResponse, so callers read code and message the same way for either.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.vip.VipStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The live tools' other calls: the robot's custom reply and the VIP (anchor) status. */
public interface LiveToolsApi {
    /**
     * Sends the text as one form-encoded field named text.
     */
    @FormUrlEncoded
    @POST("live/tools/reply")
    Call<VipStatusResponse> uploadReply(@Field("text") String text);

    @GET("live/tools/vip/status")
    Call<VipStatusResponse> getVipStatus();
}
