package com.brilelin.girlfriendphotoeditor.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.brilelin.girlfriendphotoeditor.R;

/**
 * Process-wide singleton that loads a native ad and shows its headline and call to action in a
 * container, in place of what the container held.
 */
public class NativeUtilities {

    private static NativeUtilities mInstance;

    private NativeUtilities() {
    }

    public static NativeUtilities getInstance() {
        if (mInstance == null) {
            mInstance = new NativeUtilities();
        }
        return mInstance;
    }

    public void loadNativeAd(Activity activity, LinearLayout container) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getResources().getString(R.string.adMobNative))
                .forNativeAd(nativeAd -> {
                    // The screen may have closed while the ad was loading.
                    if (activity.isDestroyed()) {
                        return;
                    }
                    View view = LayoutInflater.from(activity).inflate(R.layout.layout_native_ad, container, false);
                    ((TextView) view.findViewById(R.id.viewAdHeadline)).setText(nativeAd.getHeadline());
                    ((TextView) view.findViewById(R.id.viewAdCallToAction)).setText(nativeAd.getCallToAction());
                    container.removeAllViews();
                    container.addView(view);
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
