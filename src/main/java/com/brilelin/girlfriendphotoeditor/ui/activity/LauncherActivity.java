/*
 * Splash screen shown full screen. When online it preloads an interstitial, waits 4500 ms, shows
 * the ad, and opens SkipActivity as a new task once the ad is dismissed. When offline it shows a
 * no-internet dialog instead. The delayed runnable is posted in onResume and removed in onPause
 * and onDestroy, so the wait only runs while the screen is in front.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.ui.dialog.NoInternetDialog;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;

public class LauncherActivity extends AppCompatActivity {

    private Activity activity;
    private NoInternetDialog mDialog;
    /**
     * Created on the thread that builds the activity, so mRunnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                @Override
                public void onDismiss() {
                    Intent intent = new Intent(activity, SkipActivity.class);
                    // Clearing the task removes this splash screen, so going back from
                    // SkipActivity does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, and onPause removes the pending runnable, so coming back
        // restarts the 4500 ms wait. When offline, the wait starts only if the no-internet dialog
        // is dismissed while connected; a dialog that still shows is not opened again.
        runOnUiThread(() -> {
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                InterstitialUtilities.create().loadAds(activity);
                mHandler.postDelayed(mRunnable, 4500);
            } else if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new NoInternetDialog(activity);
                mDialog.show();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (NetworkUtilities.isConnectedToNetwork(activity)) {
                            InterstitialUtilities.create().loadAds(activity);
                            mHandler.postDelayed(mRunnable, 4500);
                        }
                    }
                });
            }
        });
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Both fields are final and set at construction, so this first branch is the one that
        // runs; removing the runnable stops the pending move to SkipActivity when the screen
        // leaves the foreground.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        } else if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog closes with the screen, without going on to the next one.
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        } else if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
