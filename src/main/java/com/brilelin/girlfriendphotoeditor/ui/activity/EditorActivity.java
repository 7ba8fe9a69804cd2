/*
 * The main photo editing screen. It loads the image path passed in the "data" extra, decodes it
 * off the UI thread, and shows it over a blurred copy used as the background. The bottom tool
 * buttons open other screens for background, filter, adjustment, sticker, text and image picking,
 * each with its own request code. onActivityResult reads each returned nested bundle's "rawImage"
 * path and either replaces the foreground or background bitmap or adds a StickerView overlay. Done
 * captures the edit layout to a JPEG after an interstitial ad and opens the preview with that
 * path.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.utilities.BitmapUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.RxUtilities;
import com.brilelin.girlfriendphotoeditor.widget.AspectRatioLayout;
import com.brilelin.girlfriendphotoeditor.widget.ZoomViews.MultiTouchListener;
import com.brilelin.girlfriendphotoeditor.widget.ZoomViews.MyTouchListener;
import com.brilelin.girlfriendphotoeditor.widget.stickerview.StickerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the shared click listener for every tool button; rawImage, backgroundImage and
 * mStickerView are the state that the click handlers, result handlers and Rx callbacks read and
 * replace.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes tell onActivityResult which screen returned. The girls screen and the sticker
     * screen both use REQUEST_STICKER, so both results go through the same sticker branch.
     */
    public static final int REQUEST_BACKGROUND = 1;
    public static final int REQUEST_FILTER = 2;
    public static final int REQUEST_ADJUSTMENT = 3;
    public static final int REQUEST_STICKER = 4;
    public static final int REQUEST_TEXT = 5;
    public static final int REQUEST_IMAGE = 6;

    /**
     * Holds this activity and is used as the Context for dialogs, intents, toasts and bitmap
     * helpers throughout the class.
     */
    Activity activity;

    /**
     * Every StickerView currently placed on mStickerLayout, added when a text or sticker result
     * arrives and removed by that sticker's delete callback.
     */
    private ArrayList<View> mStickerList = new ArrayList<>();
    /**
     * The one sticker currently in edit mode. It is null until the first sticker is added and
     * keeps pointing at the last edited sticker even after resetFocusOfSticker turns its edit mode
     * off.
     */
    private StickerView mStickerView;
    private ImageView mEditBitmapView;
    private ImageView mBackgroundBitmapView;
    private RelativeLayout mStickerLayout;
    /**
     * rawImage is the foreground picture the filter and adjustment screens work on;
     * backgroundImage is what fills the background view, first a blur of rawImage and later
     * whatever the background screen returns.
     */
    private Bitmap rawImage = null, backgroundImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization
        activity = this;

        // Loading View
        setContentView(R.layout.activity_editor);

        // All view wiring happens after setContentView, because every findViewById in
        // setLayoutView needs the inflated layout.
        setLayoutView();
    }

    /**
     * Sets up the optional banner, the toolbar with its Done action, touch handling and tool
     * buttons, then starts loading the image named in the launching intent.
     */
    private void setLayoutView() {
        // View Ad Monetize View
        try {
            // A banner is only requested when a network is available. The try/catch keeps an ad
            // setup failure from stopping the toolbar and editor wiring below it.
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                // Banner Ad View Loading
                LinearLayout viewBannerAdContainer = findViewById(R.id.viewBannerAdContainer);
                AdView bannerAdView = new AdView(activity);
                bannerAdView.setAdSize(AdSize.BANNER);
                bannerAdView.setAdUnitId(getResources().getString(R.string.adMobBanner));
                AdRequest bannerAdRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(bannerAdRequest);
                // Clearing the container first ensures only the new banner is shown if this runs
                // again on the same layout.
                viewBannerAdContainer.removeAllViews();
                viewBannerAdContainer.addView(bannerAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tool Bar and Setup
        Toolbar viewToolBarView = findViewById(R.id.viewToolBarView);
        viewToolBarView.setNavigationIcon(R.drawable.ic_baseline_close);
        viewToolBarView.inflateMenu(R.menu.ic_done_menu);
        // Returns true only for the Done item, so the toolbar treats other menu items as not
        // handled.
        viewToolBarView.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.viewDoneItem) {
                // Saving waits until the interstitial reports dismissal, so the capture and the
                // move to the preview happen after the ad closes.
                InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                    @Override
                    public void onDismiss() {

                        // Check On Sticker if Ready & Save Image
                        resetFocusOfSticker();
                        AspectRatioLayout viewEditView = findViewById(R.id.viewEditView);
                        viewEditView.setDrawingCacheEnabled(true);
                        // The drawing cache is a bitmap of the whole edit layout, combining
                        // background, foreground image and stickers exactly as currently shown.
                        Bitmap captureBitmap = viewEditView.getDrawingCache();
                        // When no cache bitmap could be built, nothing is saved and no message is
                        // shown.
                        if (captureBitmap != null) {
                            // The file name comes from the current time, so each save creates a
                            // new JPEG in the app directory rather than overwriting the previous
                            // one.
                            String fileName = FileUtilities.getCurrentTime() + ".jpg";
                            File file = new File(FileUtilities.getLocalAppDir(), fileName);
                            // The Single emits the saved file's path, which becomes the "data"
                            // extra the preview screen receives.
                            RxUtilities.saveJPEGBitmap(file, captureBitmap)
                                    .doOnSuccess(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Throwable {
                                            // Go To Preview Activity and Send File Parm to Preview Activity
                                            Intent intent = new Intent(activity, PreviewActivity.class);
                                            intent.putExtra("data", s);
                                            startActivity(intent);
                                        }
                                    })
                                    .doOnError(new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            showMessage("Something Went Wrong.");
                                        }
                                    }).onErrorComplete().subscribe();
                        }
                    }
                });
                return true;
            }
            return false;
        });
        // The close icon behaves exactly like the back button.
        viewToolBarView.setNavigationOnClickListener(v -> onBackPressed());

        mEditBitmapView = findViewById(R.id.viewImageView);
        // MultiTouchListener forwards events to myTouchListener, which takes the current sticker
        // out of edit mode on each finger-down on the main image.
        mEditBitmapView.setOnTouchListener(new MultiTouchListener(myTouchListener));
        mBackgroundBitmapView = findViewById(R.id.viewBackgroundView);
        mStickerLayout = findViewById(R.id.viewStickerRelativeLayout);

        // All seven tool buttons share onClick, which tells them apart by view id.
        findViewById(R.id.viewGirlsLayout).setOnClickListener(this);
        findViewById(R.id.viewFilterLayout).setOnClickListener(this);
        findViewById(R.id.viewAdjustmentLayout).setOnClickListener(this);
        findViewById(R.id.viewStickerLayout).setOnClickListener(this);
        findViewById(R.id.viewTextLayout).setOnClickListener(this);
        findViewById(R.id.viewAddImageLayout).setOnClickListener(this);
        findViewById(R.id.viewAddBackgroundLayout).setOnClickListener(this);

        // Loading selected Image
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key defaults to an empty string, so both a missing and an empty path reach
            // the "Please Select Image" message instead of a failed copy.
            String imageUrl = bundle.getString("data", "");
            if (!imageUrl.equals("")) {
                LoadingDialog dialog = new LoadingDialog(activity);
                // copyBitmap takes a target name and the source path and emits the decoded Bitmap.
                // The loading dialog is shown when subscription starts and dismissed on success or
                // error.
                RxUtilities.copyBitmap("Image.png", imageUrl)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Throwable {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        })
                        .doOnSuccess(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Throwable {
                                // The Rx callbacks may run on whatever thread the Single emits on,
                                // so dialog dismissal and ImageView updates are posted to the UI
                                // thread.
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    try {
                                        // Old bitmaps are recycled before the fields are
                                        // overwritten so their pixel memory is released. This is
                                        // only safe because both views are immediately given the
                                        // new bitmaps.
                                        if (rawImage != null) {
                                            rawImage.recycle();
                                        }
                                        if (backgroundImage != null) {
                                            backgroundImage.recycle();
                                        }
                                        rawImage = bitmap;
                                        // The background starts as a blurred copy of the same
                                        // picture, so the area around the foreground image is
                                        // filled with matching colours until the user picks
                                        // another background.
                                        backgroundImage = BitmapUtilities.blur(activity, rawImage, 25.0F);
                                        mBackgroundBitmapView.setImageBitmap(backgroundImage);
                                        mEditBitmapView.setImageBitmap(rawImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    showMessage("Try Again");
                                });
                            }
                        }).onErrorComplete().subscribe();
            } else {
                showMessage("Please Select Image");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The girls screen returns an image that is placed as a sticker, which is why it reuses
        // REQUEST_STICKER.
        if (id == R.id.viewGirlsLayout) {
            Intent intent = new Intent(activity, GirlsActivity.class);
            startActivityForResult(intent, REQUEST_STICKER);
        }

        if (id == R.id.viewAddBackgroundLayout) {
            // The background screen opens only after the interstitial is dismissed.
            InterstitialUtilities.create().showAds(activity, new InterstitialUtilities.InterstitialDismiss() {
                @Override
                public void onDismiss() {
                    Intent intent = new Intent(activity, BackgroundActivity.class);
                    startActivityForResult(intent, REQUEST_BACKGROUND);
                }
            });
        }

        if (id == R.id.viewFilterLayout) {
            // The filter screen receives the image as a file, not a bitmap. rawImage is written to
            // RawImage.png, and the path goes into a nested bundle under "rawImage", the same
            // shape onActivityResult expects back.
            if (rawImage != null) {
                LoadingDialog dialog = new LoadingDialog(activity);
                RxUtilities.saveBitmap("RawImage.png", rawImage)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Throwable {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        })
                        .doOnSuccess(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Throwable {
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putString("rawImage", s);
                                    Intent intent = new Intent(activity, FilterActivity.class);
                                    intent.putExtra("data", bundle);
                                    startActivityForResult(intent, REQUEST_FILTER);
                                });
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    showMessage("Something Went Wrong");
                                });
                            }
                        }).onErrorComplete().subscribe();
            } else {
                // Reached when no image has loaded yet, for example when the initial copy failed
                // or no path was passed.
                showMessage("Something Went Wrong");
            }
        }

        // Same save-then-launch sequence as the filter branch, writing to the same RawImage.png.
        // On error it shows the exception's message instead of a fixed text.
        if (id == R.id.viewAdjustmentLayout) {
            if (rawImage != null) {
                LoadingDialog dialog = new LoadingDialog(activity);
                RxUtilities.saveBitmap("RawImage.png", rawImage)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Throwable {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        })
                        .doOnSuccess(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Throwable {
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putString("rawImage", s);
                                    Intent intent = new Intent(activity, AdjustmentActivity.class);
                                    intent.putExtra("data", bundle);
                                    startActivityForResult(intent, REQUEST_ADJUSTMENT);
                                });
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                runOnUiThread(() -> {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    showMessage(throwable.getMessage());
                                });
                            }
                        }).onErrorComplete().subscribe();
            } else {
                showMessage("Something Went Wrong");
            }
        }

        if (id == R.id.viewStickerLayout) {
            Intent intent = new Intent(activity, StickerActivity.class);
            startActivityForResult(intent, REQUEST_STICKER);
        }

        if (id == R.id.viewTextLayout) {
            Intent intent = new Intent(activity, TextActivity.class);
            startActivityForResult(intent, REQUEST_TEXT);
        }

        // Storage permissions are requested each time. The callback gets true only when every
        // requested permission is granted, and only then is the picker opened.
        if (id == R.id.viewAddImageLayout) {
            new RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    // The picker is limited to PNG and JPEG files and asked to cap the result at
                    // 1080 by 1080. Its result comes back through onActivityResult with
                    // REQUEST_IMAGE.
                    ImagePicker.Companion.with(EditorActivity.this)
                            .galleryMimeTypes(new String[]{
                                    "image/png",
                                    "image/jpg",
                                    "image/jpeg"
                            })
                            .maxResultSize(1080, 1080)
                            .start(REQUEST_IMAGE);
                } else {
                    Toast.makeText(activity, "Permission Not Granted", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the current images and stickers
        // stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                if (data != null) {
                    try {
                        // The picker returns the chosen image as a File, and its absolute path
                        // goes through the same copyBitmap step as the initial load.
                        File file = ImagePicker.Companion.getFile(data);
                        LoadingDialog dialog = new LoadingDialog(activity);
                        RxUtilities.copyBitmap("Image.png", file.getAbsolutePath())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Throwable {
                                        if (dialog != null && !dialog.isShowing()) {
                                            dialog.show();
                                        }
                                    }
                                })
                                .doOnSuccess(new Consumer<Bitmap>() {
                                    @Override
                                    public void accept(Bitmap bitmap) throws Throwable {
                                        runOnUiThread(() -> {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            try {
                                                // Only the foreground is replaced here; the
                                                // background is left as it was, unlike the initial
                                                // load, which also rebuilds the blurred background.
                                                if (rawImage != null) {
                                                    rawImage.recycle();
                                                }
                                                rawImage = bitmap;
                                                mEditBitmapView.setImageBitmap(rawImage);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        runOnUiThread(() -> {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            showMessage("Try Again");
                                        });
                                    }
                                }).onErrorComplete().subscribe();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_BACKGROUND) {
                if (data != null) {
                    try {
                        // The background screen returns a file path; the old background bitmap is
                        // recycled before the new one is decoded and shown.
                        Bundle bundle = data.getBundleExtra("data");
                        if (bundle != null) {
                            if (backgroundImage != null) {
                                backgroundImage.recycle();
                            }
                            backgroundImage = BitmapUtilities.bitmap(bundle.getString("rawImage"));
                            mBackgroundBitmapView.setImageBitmap(backgroundImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_ADJUSTMENT) {
                if (data != null) {
                    try {
                        Bundle bundle = data.getBundleExtra("data");
                        if (bundle != null) {
                            // The adjusted image replaces rawImage, so later filter or adjustment
                            // runs start from this result rather than the original picture.
                            rawImage = BitmapUtilities.bitmap(bundle.getString("rawImage"));
                            mEditBitmapView.setImageBitmap(rawImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_FILTER) {
                try {
                    Bundle bundle = data.getBundleExtra("data");
                    if (bundle != null) {
                        // Same handling as the adjustment result, but here data is used without a
                        // null check, so a null intent ends in the catch block and nothing
                        // changes.
                        rawImage = BitmapUtilities.bitmap(bundle.getString("rawImage"));
                        mEditBitmapView.setImageBitmap(rawImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_TEXT) {
                // Rendered text comes back as an image file and is placed exactly like a sticker:
                // decoded, wrapped in a new StickerView, and added over the picture.
                try {
                    Bundle bundle = data.getBundleExtra("data");
                    if (bundle != null) {

                        // Check 1. Bitmap
                        Bitmap stickerBitmap = BitmapUtilities.bitmap(
                                bundle.getString("rawImage"));

                        // Check 2. Sticker view and its listener
                        final StickerView stickerView = new StickerView(activity);
                        stickerView.setBitmap(stickerBitmap);
                        // Delete removes only this sticker from both the list and the layout. In
                        // onEdit the parameter hides the outer variable, so the sticker that
                        // reported the edit becomes current. mStickerView is already set here
                        // because setCurrentEdit runs as soon as the sticker is added.
                        stickerView.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                mStickerList.remove(stickerView);
                                mStickerLayout.removeView(stickerView);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                mStickerView.setInEdit(false);
                                mStickerView = stickerView;
                                mStickerView.setInEdit(true);
                            }
                        });

                        // Check 3. RelativeLayout Sticker layout, New, & Add All Display
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mStickerLayout.addView(stickerView, layoutParams);
                        mStickerList.add(stickerView);
                        // The newest sticker becomes the one in edit mode, and the previously
                        // edited one is switched off.
                        setCurrentEdit(stickerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_STICKER) {
                try {
                    Bundle bundle = data.getBundleExtra("data");
                    if (bundle != null) {

                        // Check 1. Bitmap
                        Bitmap stickerBitmap = BitmapUtilities.bitmap(
                                bundle.getString("rawImage"));

                        // Check 2. Sticker view and its listener
                        final StickerView stickerView = new StickerView(activity);
                        stickerView.setBitmap(stickerBitmap);
                        // Same delete and edit wiring as the text branch, applied to sticker and
                        // girls images.
                        stickerView.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                mStickerList.remove(stickerView);
                                mStickerLayout.removeView(stickerView);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                mStickerView.setInEdit(false);
                                mStickerView = stickerView;
                                mStickerView.setInEdit(true);
                            }
                        });

                        // Check 3. RelativeLayout Sticker layout, New, & Add All Display
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The layout params are the same as in the text branch, so stickers and
                        // text overlays share one layer and behave alike.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mStickerLayout.addView(stickerView, layoutParams);
                        mStickerList.add(stickerView);
                        setCurrentEdit(stickerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enforces that at most one sticker is in edit mode: the previous one is switched off before
     * the new one is stored and switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mStickerView != null) {
                mStickerView.setInEdit(false);
            }
            mStickerView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off edit mode without clearing mStickerView, so a later setCurrentEdit still switches
     * that sticker off correctly.
     */
    public void resetFocusOfSticker() {
        if (mStickerView != null) {
            mStickerView.setInEdit(false);
        }
    }

    /**
     * A field initializer, so it already exists when setLayoutView hands it to MultiTouchListener
     * during onCreate.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void callback(View v, MotionEvent event) {
            // Only the first touch of a gesture clears sticker focus; move and up events leave it
            // alone.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                resetFocusOfSticker();
            }
        }
    };

    /**
     * Concatenating with "" turns a null argument, such as an exception with no message, into the
     * text "null" instead of passing null to makeText.
     */
    final void showMessage(String s) {
        Toast.makeText(activity, "" + s, Toast.LENGTH_SHORT).show();
    }
}
