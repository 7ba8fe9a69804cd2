/*
 * Builds a new Retrofit instance on every call, one method per remote service, with the base URL
 * read from BaseApplication's static getters, which come from BaseLibrary's native methods. The
 * first three clients use the scalars converter, so responses arrive as raw strings. The
 * background client uses Gson to map the JSON into Background objects.
 */
package com.brilelin.girlfriendphotoeditor.Network;

import com.brilelin.girlfriendphotoeditor.base.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    public static Retrofit getStickerClient() {
        return new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(BaseApplication.getStickerImages()).build();
    }

    public static Retrofit getGirlsClient() {
        return new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(BaseApplication.getGirlsImages()).build();
    }

    public static Retrofit getSkipAppsClient() {
        return new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(BaseApplication.getSkipAPI()).build();
    }

    public static Retrofit getBackgroundImageClient() {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BaseApplication.getPixabayAPI()).build();
    }
}
