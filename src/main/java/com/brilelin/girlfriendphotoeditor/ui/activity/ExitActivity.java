package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.NativeUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;

/**
 * Asks whether to leave. Yes closes every screen of the app; no starts the dashboard again in a
 * fresh task.
 */
public class ExitActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_exit);

        findViewById(R.id.viewYesButton).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.viewNoButton).setOnClickListener(v -> {
            Intent intent = new Intent(activity, DashBoarderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onStart() {
        // As on the dashboard: the native ad loads only online, and an ad failure is only logged.
        try {
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout nativeAdContainer = findViewById(R.id.viewNativeAdContainer);
                NativeUtilities.getInstance().loadNativeAd(activity, nativeAdContainer);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onStart();
    }
}
