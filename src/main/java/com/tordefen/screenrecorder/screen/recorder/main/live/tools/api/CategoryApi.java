/*
 * Retrofit interface that searches the live categories, sending the search text as the q query
 * parameter.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Searches the live categories. */
public interface CategoryApi {
    @GET("live/tools/category/search")
    Call<CategoryResponse> searchCategories(@Query("q") String query);
}
