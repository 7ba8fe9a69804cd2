/*
 * Sets up the app process: it sets the downloader timeouts, creates the BaseLibrary that supplies
 * service addresses and the image search key, starts the ads SDK and configures the rating prompt.
 * The static getters forward to that BaseLibrary, so they depend on onCreate having run. getQuery
 * uses them to build a background image search request.
 */
package com.brilelin.girlfriendphotoeditor.base;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kobakei.ratethisapp.RateThisApp;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClient;
import com.brilelin.girlfriendphotoeditor.Network.RetrofitClientInterface;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Background;

import retrofit2.Call;

public class BaseApplication extends Application {

    /**
     * Set in onCreate. The static getters read it and throw NullPointerException if called before
     * then.
     */
    private static BaseLibrary mLibrary;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the read and the connect timeout are 30000 ms, which is 30 seconds.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build();
        PRDownloader.initialize(getApplicationContext(), config);
        mLibrary = new BaseLibrary();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // The thresholds 10 and 5 go to RateThisApp's Config, and the prompt texts come from
        // string resources.
        RateThisApp.Config rateConfig = new RateThisApp.Config(10, 5);
        rateConfig.setTitle(R.string.rate_title);
        rateConfig.setMessage(R.string.rate_message);
        rateConfig.setYesButtonText(R.string.rate_ok);
        rateConfig.setNoButtonText(R.string.rate_cancel);
        rateConfig.setCancelButtonText(R.string.rate_later);
        // The rate button opens the store listing for this app's own package name.
        rateConfig.setUrl("https://play.google.com/store/apps/details?id="+getPackageName());
        RateThisApp.init(rateConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public static String getGirlsImages() {
        return mLibrary.getGirlsURL();
    }

    public static String getStickerImages() {
        return mLibrary.getStickerURL();
    }

    public static String getSkipAPI() {
        return mLibrary.getSkipAPI();
    }

    public static String getPixabayAPI() {
        return mLibrary.getPixabayAPI();
    }

    public static String getPixabayAPIKEY() {
        return mLibrary.getPixabayAPIKEY();
    }

    /**
     * Example: getQuery("sky", 2) asks for page 2 of popular photos matching sky in the
     * backgrounds category, 30 per page, with safe search on. It returns a Call that has not yet
     * run.
     */
    public static Call<Background> getQuery(String query, int page) {

        return RetrofitClient.getBackgroundImageClient()
                .create(RetrofitClientInterface.class)
                .getBackgrounds(
                        getPixabayAPIKEY(),
                        query,
                        "backgrounds",
                        "photo",
                        "popular",
                        page,
                        30, true);
    }
}
