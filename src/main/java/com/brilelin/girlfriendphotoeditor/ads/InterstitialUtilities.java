/*
 * Keeps one shared interstitial ad and its load status, loads the ad with the AdMob unit ID from
 * string resources, and shows it on request. loadAds marks the status as loading, and the load
 * callback later stores the ad and marks it loaded or failed. Both showAds methods show only a
 * loaded ad; otherwise they start a load unless one is already running. A new ad is loaded after
 * each dismissal. The listener variant shows a loading dialog for two seconds before the ad, and
 * calls InterstitialDismiss when the ad closes, when it fails to show, or at once if no loaded ad
 * is held.
 */
package com.brilelin.girlfriendphotoeditor.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;

public class InterstitialUtilities {

    /**
     * The one instance handed out by create, made on first use.
     */
    private static InterstitialUtilities mInstance;
    /**
     * Values stored in status; NULL means no load has been requested yet.
     */
    private int
            NULL = 0,
            LOADED = 1,
            FAILED = 2,
            LOADING = 3;

    private InterstitialAd mAds = null;
    private int status = NULL;

    private InterstitialUtilities() {
    }

    public static InterstitialUtilities create() {
        if(mInstance == null) {
            mInstance = new InterstitialUtilities();
        }
        return mInstance;
    }

    public void loadAds(Context context) {
        AdRequest adRequest = new AdRequest
                    .Builder().build();
        this.status = LOADING;
        MobileAds.initialize(context);
        // The callbacks fire later, so status stays LOADING until then. A failed load leaves mAds
        // holding any earlier ad.
        InterstitialAd.load(context,
                context.getResources().getString(R.string.adMobInterstitial),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mAds = interstitialAd;
                        status = LOADED;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        status = FAILED;
                    }
                });
    }

    public void showAds(Activity activity, InterstitialDismiss listener) {
        // An ad can be shown only when one is held and the most recent load succeeded.
        if(mAds == null || status != LOADED) {
            // A load is in progress, so the caller is released at once instead of waiting for it.
            if(status == LOADING) {
                if(listener != null) {
                    listener.onDismiss();
                }
                return;
            }else {
                // loadAds sets status to LOADING, so the check further down calls the listener
                // straight away.
                loadAds(activity);
            }
        }else {
            // If the activity is destroyed, nothing is shown and the listener is left to the
            // content callback set below.
            if (!activity.isDestroyed()) {
                LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                // Example: the dialog appears, and after 2000 ms it is closed if it is still
                // visible, then the ad is shown on the same activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        mAds.show(activity);
                    }
                }, 2000);
            }
        }
        // The callback is attached right away, before the delayed show runs, so it is in place
        // when the ad appears. An older ad that is not being shown gets none.
        if(mAds != null && status == LOADED) {
            mAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if(listener != null)
                        listener.onDismiss();
                    // Reloads right after a dismissal so that a later showAds call finds a LOADED
                    // ad once the load completes.
                    loadAds(activity);
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    if(listener != null)
                        listener.onDismiss();
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            if(listener != null)
                listener.onDismiss();
        }
    }

    /**
     * Same flow without a listener, dialog or delay: a loaded ad is shown at once.
     */
    public void showAds(Activity activity) {
        if(mAds == null || status != LOADED) {
            if(status == LOADING) {
                return;
            }else {
                loadAds(activity);
            }
        }else {
            mAds.show(activity);
        }
        // Attaches the reload callback to whatever ad is held, even when status is not LOADED.
        if(mAds != null) {
            mAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    loadAds(activity);
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }
            });
        }
    }

    /**
     * Lets callers continue after the ad flow ends, whether or not an ad was shown.
     */
    public interface InterstitialDismiss {
        void onDismiss();
    }

}
