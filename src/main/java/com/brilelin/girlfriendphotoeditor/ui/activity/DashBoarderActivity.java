/*
 * Home screen that sends each tap on one of five layouts through a single onClick. Edit asks for
 * storage permissions, opens the image picker and, in onActivityResult, passes the picked file's
 * path to EditorActivity. Gallery opens after an interstitial, Rate shows a rating dialog, and
 * Privacy opens its own screen. Share asks for permissions, then shares a cached share.png,
 * downloading it first when it is not yet cached and waiting for a connection if needed. onStart
 * loads a native ad when online, and Back shows an interstitial before starting ExitActivity on a
 * cleared task.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.kobakei.ratethisapp.RateThisApp;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.ads.NativeUtilities;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.ui.dialog.NoInternetDialog;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;

public class DashBoarderActivity extends AppCompatActivity implements View.OnClickListener {

    private           Activity activity;
    /**
     * Request code given to the image picker and matched again in onActivityResult.
     */
    public static  final int     REQUEST_IMAGE = 6 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_dashboard);

        findViewById(R.id.viewEditImageLayout).setOnClickListener(this);
        findViewById(R.id.viewGalleryLayout).setOnClickListener(this);
        findViewById(R.id.viewRateLayout).setOnClickListener(this);
        findViewById(R.id.viewPrivacyLayout).setOnClickListener(this);
        findViewById(R.id.viewShareLayout).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // Any exception from ad loading is caught so that super.onStart still runs.
        try {
            if(NetworkUtilities.isConnectedToNetwork(activity)){
                LinearLayout nativeAdContainer = findViewById(R.id.viewNativeAdContainer);
                NativeUtilities.getInstance().loadNativeAd(activity , nativeAdContainer);
            }
        }catch (Exception exception){
            exception.printStackTrace();

        }
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.viewEditImageLayout){
            // RxPermissions emits true only when every requested permission is granted.
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if(aBoolean){
                            // Limits the picker to PNG and JPEG files, with results at most 1080
                            // by 1080; the file comes back in onActivityResult under
                            // REQUEST_IMAGE.
                            ImagePicker.Companion.with(activity)
                                    .galleryMimeTypes(new String[]{"image/png","image/jpg","image/jpeg"})
                                    .maxResultSize(1080,1080)
                                    .start(REQUEST_IMAGE);
                        } else {
                            Toast.makeText(activity, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if(view.getId() == R.id.viewGalleryLayout){
            // GalleryActivity is started only from the dismiss callback, so navigation waits until
            // the ad flow ends.
            InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                @Override
                public void onDismiss() {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    startActivity(intent);
                }
            });

        } else if(view.getId() == R.id.viewRateLayout){
            RateThisApp.showRateDialog(activity);
        } else if(view.getId() == R.id.viewPrivacyLayout){
            startActivity(new Intent(activity , PrivacyPolicyActivity.class));
        }else if(view.getId() == R.id.viewShareLayout){
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if(aBoolean){
                            // A cached share.png is reused, so the download runs only when the
                            // file is missing.
                            if (new File(FileUtilities.getLocalCache(), "share.png").exists()){
                                shareApplication(new File(FileUtilities.getLocalCache() , "share.png"));
                            }else {
                                if (NetworkUtilities.isConnectedToNetwork(activity)) {
                                    downloadShareImage(true);
                                } else {
                                    // Retry the download once the no-internet dialog is closed with a connection available
                                    NoInternetDialog dialog = new NoInternetDialog(activity);
                                    dialog.show();
                                    // The listener re-shows the same dialog while still offline,
                                    // so closing it keeps bringing it back until a connection is
                                    // found.
                                    dialog.setOnDismissListener(dialog1 -> {
                                        if (NetworkUtilities.isConnectedToNetwork(activity)){
                                            downloadShareImage(true);
                                        }else {
                                            dialog.show();
                                        }
                                    });
                                }
                            }
                        } else {
                            Toast.makeText(activity, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other result codes are ignored.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_IMAGE){
                try {
                    if(data != null){
                        File file = ImagePicker.Companion.getFile(data);
                        if(file != null){
                            Intent intent = new Intent(activity, EditorActivity.class);
                            // The path is sent as a plain String extra under "data".
                            intent.putExtra("data" , file.getAbsolutePath());
                            startActivity(intent);
                        } else { showMessage("Try Again"); }
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                    showMessage("Try Again");
                }
            }
        }

    }

    /**
     * isShare chooses whether the share sheet opens after the download; both callers pass true.
     */
    void downloadShareImage(boolean isShare){
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        Handler handler = new Handler();
        // The download starts 300 ms later, while the loading dialog below is shown at once.
        handler.postDelayed(() -> PRDownloader.download("https://play-lh.googleusercontent.com/CH5G9U3BgmyaO2OHOr2_8nrQSXrS0O4w3td4kQPbpJkvslRzwk6f-pTfHPUEOsla4A=s512",
                FileUtilities.getLocalCache().getAbsolutePath(), "share.png").build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (isShare) {
                    shareApplication(new File(FileUtilities.getLocalCache(), "share.png"));
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Shown after any download error; the user can tap Share again.
                showMessage("Try Again");
            }
        }), 300);

        loadingDialog.show();
    }

    /**
     * From API 24 (N) on, a content URI comes from FileProvider, using the package name as the
     * authority; older versions use a plain file URI.
     */
    final void shareApplication(File file){
        Uri uri = null ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(activity , activity.getPackageName() , file);
        } else { uri = Uri.fromFile(file); }

        String chooserTitle = "Share Application to...";
        String shareText =  "Girlfriend PhotoEditor app:\nThis app have a wide veritys of sticker and effects. Download Now\n" +
                "\nhttps://play.google.com/store/apps/details?id=com.brilelin.girlfriendphotoeditor";
        // The share sheet carries both the image stream and the promotional text.
        ShareCompat.IntentBuilder.from(activity)
                .setStream(uri)
                .setText(shareText)
                .setType("image/*").setChooserTitle(chooserTitle).startChooser();

    }

    private void showMessage(String message){
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(activity, ""+ message, Toast.LENGTH_SHORT).show();
    }

    /**
     * super.onBackPressed is never called, so Back never closes this screen itself. After the ad,
     * ExitActivity starts with NEW_TASK and CLEAR_TASK, which removes this task's existing
     * activities.
     */
    @Override
    public void onBackPressed() {
        InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(activity, ExitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
