/* Stand-in for RateThisApp (com.kobakei.ratethisapp), written for this project: only the members the app calls. */
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * A rating dialog with yes (opens the configured URL), no (never ask again) and later buttons.
 * init runs in Application.onCreate without a Context, so a launch is counted once per process,
 * the first time a dialog method gets an Activity. Counts live in the "rate_this_app" preferences.
 */
public class RateThisApp {

    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Config sConfig;
    private static boolean sLaunchCounted;

    private RateThisApp() {
    }

    public static void init(Config config) {
        sConfig = config;
    }

    /** Shows the dialog if not opted out, installed long enough and launched often enough. */
    public static boolean showRateDialogIfNeeded(Activity activity) {
        SharedPreferences prefs = countLaunch(activity);
        long installedMillis = System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0);
        boolean show = !prefs.getBoolean(KEY_OPT_OUT, false)
                && installedMillis >= sConfig.mInstallDays * 24L * 60 * 60 * 1000
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.mLaunchTimes;
        if (show) {
            showRateDialog(activity);
        }
        return show;
    }

    public static void showRateDialog(Activity activity) {
        SharedPreferences prefs = countLaunch(activity);
        new AlertDialog.Builder(activity)
                .setTitle(sConfig.mTitle)
                .setMessage(sConfig.mMessage)
                .setPositiveButton(sConfig.mYesButtonText, (dialog, which) -> {
                    // After rating, the app does not ask again.
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sConfig.mUrl)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(sConfig.mNoButtonText, (dialog, which) ->
                        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply())
                .setNeutralButton(sConfig.mCancelButtonText, null)
                .show();
    }

    /** Stores the install date on first use and counts this process's launch once. */
    private static SharedPreferences countLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sLaunchCounted) {
            sLaunchCounted = true;
            SharedPreferences.Editor editor = prefs.edit();
            if (!prefs.contains(KEY_INSTALL_DATE)) {
                editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
            }
            editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
        }
        return prefs;
    }

    /** Thresholds and texts of the dialog; the texts are string resource ids. */
    public static class Config {

        private final int mInstallDays, mLaunchTimes;
        private int mTitle, mMessage, mYesButtonText, mNoButtonText, mCancelButtonText;
        private String mUrl;

        public Config(int installDays, int launchTimes) {
            mInstallDays = installDays;
            mLaunchTimes = launchTimes;
        }

        public void setTitle(int stringId) {
            mTitle = stringId;
        }

        public void setMessage(int stringId) {
            mMessage = stringId;
        }

        public void setYesButtonText(int stringId) {
            mYesButtonText = stringId;
        }

        public void setNoButtonText(int stringId) {
            mNoButtonText = stringId;
        }

        public void setCancelButtonText(int stringId) {
            mCancelButtonText = stringId;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
