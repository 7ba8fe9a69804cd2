/*
 * Shows a saved image whose file path comes in the "data" extra, and offers delete, sharing to one
 * messaging app, and sharing through the system chooser. The path read in onCreate is reused by
 * every button in onClick, and the buttons are wired only when that path is non-empty. The
 * toolbar's done item, after an interstitial, and a successful delete both return to
 * DashBoarderActivity as a fresh task. A native ad is loaded into its container each time the
 * screen starts, if online.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.kobakei.ratethisapp.RateThisApp;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.ads.NativeUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;

import java.io.File;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {


    Activity activity;
    private ImageView mPreviewImage;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_preview);

        Toolbar mToolBar = findViewById(R.id.viewToolBarView);
        mToolBar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        mToolBar.setNavigationOnClickListener(view -> onBackPressed());
        mToolBar.inflateMenu(R.menu.ic_home_menu);
        mToolBar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.viewDoneItem) {
                InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(activity, DashBoarderActivity.class);
                        // Clearing the task drops this screen and any others in the task from the
                        // back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                return true;
            }
            return false;
        });

        mPreviewImage = findViewById(R.id.viewPreviewImage);

        // With no extras at all, nothing loads and no message shows; only an empty or missing
        // "data" string gives the toast.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            path = mBundle.getString("data", "");
            if (!path.equals("")) {
                Glide.with(activity)
                        .asBitmap()
                        .priority(Priority.IMMEDIATE)
                        .load(path)
                        .into(mPreviewImage);
                // Listeners are set only here, so onClick always has a non-empty path.
                initButtons();
            } else {
                Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        try {
            // Runs on every start, so coming back to the screen requests a native ad again; errors
            // are printed and ignored.
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout adContainer = findViewById(R.id.viewNativeAdContainer);
                NativeUtilities.getInstance().loadNativeAd(activity, adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    private void initButtons() {
        // The library decides by its own conditions whether the rating dialog appears.
        RateThisApp.showRateDialogIfNeeded(activity);
        findViewById(R.id.viewDeleteImage).setOnClickListener(this);
        findViewById(R.id.viewWhatAppImage).setOnClickListener(this);
        findViewById(R.id.viewShareImage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDeleteImage:
                File mFile = new File(path);
                if (mFile.exists()) {
                    // Goes to the dashboard only if the file was really removed; a missing file or
                    // a failed delete shows a toast and stays here.
                    if (mFile.delete()) {
                        Intent intent = new Intent(activity, DashBoarderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        showMessage("Something Went Wrong");
                    }
                } else {
                    showMessage("Something Went Wrong");
                }
                break;
            case R.id.viewWhatAppImage:


                File mWhatsAppFile = new File(path);
                Uri whatsAppUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    whatsAppUri = FileProvider.getUriForFile(activity, activity.getPackageName(), mWhatsAppFile);
                } else {
                    whatsAppUri = Uri.fromFile(mWhatsAppFile);
                }

                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setType("text/plain");
                // Limited to a single app package; if that app is not installed, startActivity
                // throws ActivityNotFoundException, which is caught below.
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "Download GirlFriend Photo Editor with lots of " +
                        "sticker,filter and new photo editing tools:\n " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, whatsAppUri);
                // This later call replaces the "text/plain" type set above, so the intent goes out
                // as image/jpeg carrying both the text and the stream.
                whatsAppIntent.setType("image/jpeg");
                // Read permission lets the receiving app open the content URI.
                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(whatsAppIntent);
                } catch (ActivityNotFoundException ex) {
                    showMessage( "WhatsApp have not been installed.");
                }
                break;
            case R.id.viewShareImage:

                File mShareFile = new File(path);
                Uri shareUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareUri = FileProvider.getUriForFile(activity, activity.getPackageName(), mShareFile);
                } else {
                    shareUri = Uri.fromFile(mShareFile);
                }


                // Uses the same URI choice as above; ShareCompat builds an ACTION_SEND intent and
                // wraps it in a chooser with the given title.
                ShareCompat.IntentBuilder.from(activity)
                        .setStream(shareUri)
                        .setText("Download GirlFriend Photo Editor with lots of sticker,filter and new photo editing tools:\n " +
                                "https://play.google.com/store/apps/details?id=" + getPackageName())
                        .setType("image/*")
                        .setChooserTitle("Share wallpaper to...")
                        .startChooser();
                break;
        }
    }

    private void showMessage(String message) {
        // Prefixing "" turns a null message into the text "null".
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
    }

}
