/*
 * Retrofit interface for the donation calls of the live tools' server; its paths resolve against
 * ServiceFactory's base URL. saveRewardSetting takes boxed Long and Boolean, so a caller can pass
 * null, and Retrofit leaves a null field out of the form.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The live tools' donation calls. */
public interface DonationApi {
    /**
     * Returns the server's allowed donation range, which LiveSettings.saveDonationRange can store.
     */
    @GET("live/tools/donation/range")
    Call<DonationRangeResponse> getDonationRange();

    /** Saves the fields that are given (null ones stay as they are) and answers the whole setting. */
    @FormUrlEncoded
    @POST("live/tools/reward/setting")
    Call<DonationSettingResponse> saveRewardSetting(@Field("account") String account, @Field("amount") Long amount,
                                                    @Field("enabled") Boolean enabled);

    /**
     * A POST with no body; the answer is read as an UnbindResult.UnbindResponse.
     */
    @POST("live/tools/reward/unbind")
    Call<UnbindResult.UnbindResponse> unbind();

    /** Reports that an account subscribed to a channel. */
    @FormUrlEncoded
    @POST("live/tools/subscribe")
    Call<ResponseBody> reportSubscribe(@Field("account") String accountId, @Field("channel") String channelId);
}
