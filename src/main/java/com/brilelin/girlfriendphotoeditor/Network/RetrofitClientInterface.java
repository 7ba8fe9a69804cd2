/*
 * Declares the GET endpoints that Retrofit turns into calls: three paths under vendor_api that
 * take no arguments and return raw strings, and a search endpoint whose arguments become query
 * parameters and whose JSON body becomes a Background.
 */
package com.brilelin.girlfriendphotoeditor.Network;

import com.brilelin.girlfriendphotoeditor.model.Background;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitClientInterface {
    @GET("vendor_api/sticker.php")
    Call<String> getSticker();

    @GET("vendor_api/img.php")
    Call<String> getGirls();

    @GET("vendor_api/sacred_app.php")
    Call<String> getSkipApp();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * part of the base URL.
     */
    @GET("/api/")
    Call<Background> getBackgrounds(@Query("key") String key, @Query("q") String query, @Query("category") String category,
                                    @Query("image_type") String image_type, @Query("order") String order,
                                    @Query("page") int page, @Query("per_page") int per_page, @Query("safesearch") boolean safesearch);

}
