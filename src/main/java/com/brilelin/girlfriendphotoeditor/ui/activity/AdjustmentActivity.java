/*
 * Lets the user tune brightness, contrast, saturation, exposure, hue and temperature on one image,
 * then returns the result to the caller. onCreate loads the image from the path in the incoming
 * "data" bundle, shows a blurred cached image behind it, and wires the toolbar and tool buttons.
 * Tapping a tool stores its view id, marks it with an indicator and loads its saved value into the
 * shared slider or the color bar. Slider changes build a ColorMatrix filter for that tool, and
 * setColorFilter merges every tool's latest filter onto the image view. Done saves the view's
 * drawing cache and finishes through SaveResultConsumer or CancelOnErrorConsumer.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.utilities.BitmapUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.NetworkUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.RxUtilities;
import com.brilelin.girlfriendphotoeditor.widget.ZoomViews.MultiTouchListener;
import com.brilelin.girlfriendphotoeditor.widget.ZoomViews.MyTouchListener;
import com.brilelin.girlfriendphotoeditor.widget.colorAdjustment.ColorFilterGenerator;
import com.brilelin.girlfriendphotoeditor.widget.colorSeekBar.ColorSeekBar;

import java.io.File;

public class AdjustmentActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private ImageView mBackgroundBitmapView, mEditBitmapView;
    private ColorSeekBar mTempSeekBar;
    private SeekBar mAdjustmentSeekBar;
    private LinearLayout mBrightnessLayout, mContrastLayout, mSaturationLayout, mExposureLayout, mHueLayout, mTempLayout;
    private HorizontalScrollView mToolScrollView;
    private View mBrightnessIndicator, mContrastIndicator, mSaturationIndicator, mExposureIndicator, mHueIndicator, mTemperatureIndicator;
    private LinearLayout mSeekBarLayout;
    /**
     * The decoded bitmap shown for editing; adjustments are applied as color filters on the view,
     * so this bitmap itself is not changed.
     */
    private Bitmap rawImage;

    /**
     * View id of the selected tool layout, 0 until the first tap; it picks the value loaded into
     * the bars and is the key under which setColorFilter stores the filter.
     */
    private int id = 0;
    /**
     * Last slider progress of each of these tools, kept so that reselecting a tool restores its
     * thumb position.
     */
    private int brightness = 100;
    private int contrast = 100;
    private int saturation = 100;
    private int exposure = 100;
    private int hue = 100;
    /**
     * Color-bar position for the temperature tool, restored by resetSeekBarProgress; it starts at
     * 50.
     */
    private int temperature = 50;
    /**
     * The latest filter of each tool, by tool id. The image shows all of them at once.
     */
    private final SparseArray<ColorFilter> mColorFilters = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = AdjustmentActivity.this;
        setContentView(R.layout.activity_adjustment);
        // Ad setup runs only with a network connection; any failure is printed and the editor
        // still opens.
        try {
            if (NetworkUtilities.isConnectedToNetwork(activity)) {
                LinearLayout adViewContainer = findViewById(R.id.viewBannerAdContainer);
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getResources().getString(R.string.adMobBanner));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // Clearing the container first leaves it holding a single banner.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.viewToolBarView);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close);
        toolbar.inflateMenu(R.menu.ic_done_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.viewDoneItem) {
                if (mEditBitmapView != null) {
                    // Reads the view as drawn, with the combined color filter; this relies on the
                    // drawing cache being enabled on the image view during onCreate.
                    Bitmap saveResultBitmap = mEditBitmapView.getDrawingCache();
                    // On success SaveResultConsumer returns the saved path as RESULT_OK. On error
                    // CancelOnErrorConsumer cancels, then onErrorComplete turns the error into
                    // completion, so the bare subscribe() has no unhandled error.
                    RxUtilities.saveBitmap("RawImage.png", saveResultBitmap)
                            .doOnSuccess(new SaveResultConsumer(this))
                            .doOnError(new CancelOnErrorConsumer(this))
                            .onErrorComplete()
                            .subscribe();
                    return true;
                }
            }
            // Other menu items, or Done before the image view is set, are left unhandled.
            return false;
        });
        // The close icon discards all adjustments and returns RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(navView -> {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        });
        mEditBitmapView = findViewById(R.id.viewImageView);
        // Needed for getDrawingCache in the Done handler to capture the filtered image.
        mEditBitmapView.setDrawingCacheEnabled(true);
        mEditBitmapView.setOnTouchListener(new MultiTouchListener(myTouchListener));
        mBackgroundBitmapView = findViewById(R.id.viewBackgroundView);
        mTempSeekBar = findViewById(R.id.viewTemperatureSeekBar);
        mTempSeekBar.setOnColorChangeListener(mOnColorChangeListener);
        mAdjustmentSeekBar = findViewById(R.id.viewAdjustmentSeekBar);
        mAdjustmentSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mBrightnessLayout = findViewById(R.id.viewBrightnessLayout);
        mContrastLayout = findViewById(R.id.viewContrastLayout);
        mSaturationLayout = findViewById(R.id.viewSaturationLayout);
        mExposureLayout = findViewById(R.id.viewExposureLayout);
        mHueLayout = findViewById(R.id.viewHueLayout);
        mTempLayout = findViewById(R.id.viewTempLayout);
        mSeekBarLayout = findViewById(R.id.viewAdjustmentSeekBarLayout);
        mToolScrollView = findViewById(R.id.viewMenuScrollview);
        mBrightnessIndicator = findViewById(R.id.indicator_brightness);
        mContrastIndicator = findViewById(R.id.indicator_contrast);
        mSaturationIndicator = findViewById(R.id.indicator_saturation);
        mExposureIndicator = findViewById(R.id.indicator_exposure);
        mHueIndicator = findViewById(R.id.indicator_hue);
        mTemperatureIndicator = findViewById(R.id.indicator_temp);
        mBrightnessLayout.setOnClickListener(this);
        mContrastLayout.setOnClickListener(this);
        mSaturationLayout.setOnClickListener(this);
        mExposureLayout.setOnClickListener(this);
        mHueLayout.setOnClickListener(this);
        mTempLayout.setOnClickListener(this);
        // The caller passes the image path under "rawImage" in a bundle extra named "data";
        // without that bundle both image views stay empty.
        final Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            try {
                final String rawPath = bundle.getString("rawImage");
                rawImage = BitmapUtilities.bitmap(rawPath);
                mEditBitmapView.setImageBitmap(rawImage);
                // The background is a blurred copy of "Image.png" in the local cache, separate
                // from the edited image; a decode or blur failure is printed and leaves the views
                // as far as they got.
                File file = new File(FileUtilities.getLocalCache(), "Image.png");
                mBackgroundBitmapView.setImageBitmap(BitmapUtilities.blur(activity, BitmapUtilities.bitmap(file.getAbsolutePath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Setting the field before the branches lets resetSeekBarProgress and later setColorFilter
        // calls see the newly chosen tool.
        this.id = id;
        // Each branch hides all indicators before resetSeekBarProgress moves the bar. If
        // setProgress changes the value, the listener runs while no indicator is visible, so it
        // stores no value and no filter. Only after that is the tool's own indicator shown and
        // scrolled into view.
        if (id == R.id.viewBrightnessLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mBrightnessIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mBrightnessIndicator, mBrightnessIndicator);
            mTempSeekBar.setVisibility(View.GONE);
            mAdjustmentSeekBar.setVisibility(View.VISIBLE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.viewContrastLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mContrastIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mContrastIndicator, mContrastIndicator);
            mTempSeekBar.setVisibility(View.GONE);
            mAdjustmentSeekBar.setVisibility(View.VISIBLE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.viewSaturationLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mSaturationIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mSaturationIndicator, mSaturationIndicator);
            mTempSeekBar.setVisibility(View.GONE);
            mAdjustmentSeekBar.setVisibility(View.VISIBLE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.viewExposureLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mExposureIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mExposureIndicator, mExposureIndicator);
            mTempSeekBar.setVisibility(View.GONE);
            mAdjustmentSeekBar.setVisibility(View.VISIBLE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.viewHueLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mHueIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mHueIndicator, mHueIndicator);
            mTempSeekBar.setVisibility(View.GONE);
            mAdjustmentSeekBar.setVisibility(View.VISIBLE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.viewTempLayout) {
            resetSelectedIndicators();
            resetSeekBarProgress();
            mTemperatureIndicator.setVisibility(View.VISIBLE);
            mToolScrollView.requestChildFocus(mTemperatureIndicator, mTemperatureIndicator);
            mTempSeekBar.setVisibility(View.VISIBLE);
            mAdjustmentSeekBar.setVisibility(View.GONE);
            if (mSeekBarLayout.getVisibility() != View.VISIBLE) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the field id, so onClick must set it first. The five slider tools share one SeekBar,
     * so each call sets its maximum and the tool's stored value again; for example, reselecting
     * contrast after leaving it at 140 puts the thumb back at 140.
     */
    private void resetSeekBarProgress() {
        if (id == R.id.viewBrightnessLayout) {
            mAdjustmentSeekBar.setMax(200);
            mAdjustmentSeekBar.setProgress(brightness);
        } else if (id == R.id.viewContrastLayout) {
            mAdjustmentSeekBar.setMax(200);
            mAdjustmentSeekBar.setProgress(contrast);
        } else if (id == R.id.viewSaturationLayout) {
            mAdjustmentSeekBar.setMax(200);
            mAdjustmentSeekBar.setProgress(saturation);
        } else if (id == R.id.viewExposureLayout) {
            mAdjustmentSeekBar.setMax(200);
            mAdjustmentSeekBar.setProgress(exposure);
        } else if (id == R.id.viewHueLayout) {
            mAdjustmentSeekBar.setMax(200);
            mAdjustmentSeekBar.setProgress(hue);
        } else if (id == R.id.viewTempLayout) {
            // Temperature restores only the color bar; the SeekBar keeps whatever progress it last
            // had.
            mTempSeekBar.setColorBarPosition(temperature);
        }
    }

    ColorSeekBar.OnColorChangeListener mOnColorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // Color changes count only while the temperature tool is selected, including none
            // during the reset in onClick, when all indicators are hidden.
            if (mTemperatureIndicator.getVisibility() == View.VISIBLE) {
                // Stores the bar index of the picked color, the same kind of position
                // resetSeekBarProgress later passes to setColorBarPosition.
                temperature = mTempSeekBar.getColorIndexPosition(color);
                // setColorFilter keeps the other tools' adjustments, so all of them stay visible.
                setColorFilter(ColorFilterGenerator.adjustTemperature(Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    };
    // A progress of 100 is the neutral middle of the 0..200 range
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The visible indicator, not the id field, decides which tool a progress change
            // belongs to; temperature is absent because it uses the color-bar listener.
            if (mBrightnessIndicator.getVisibility() == View.VISIBLE) {
                brightness = progress;
                if (brightness == 100) {
                    setColorFilter(ColorFilterGenerator.adjustBrightness(0));
                } else {
                    // Progress is shifted to -100..100 before the filter is built; for example,
                    // progress 150 gives adjustBrightness(50), and 30 gives adjustBrightness(-70).
                    setColorFilter(ColorFilterGenerator.adjustBrightness(brightness - 100));
                }
            } else if (mContrastIndicator.getVisibility() == View.VISIBLE) {
                contrast = progress;
                if (contrast == 100) {
                    setColorFilter(ColorFilterGenerator.adjustContrast(0));
                } else {
                    setColorFilter(ColorFilterGenerator.adjustContrast(contrast - 100));
                }
            } else if (mSaturationIndicator.getVisibility() == View.VISIBLE) {
                saturation = progress;
                if (saturation == 100) {
                    setColorFilter(ColorFilterGenerator.adjustSaturation(0));
                } else {
                    setColorFilter(ColorFilterGenerator.adjustSaturation(saturation - 100));
                }
            } else if (mExposureIndicator.getVisibility() == View.VISIBLE) {
                exposure = progress;
                if (exposure == 100)
                    setColorFilter(ColorFilterGenerator.adjustExposure(0));
                else
                    setColorFilter(ColorFilterGenerator.adjustExposure(exposure - 100));
            } else if (mHueIndicator.getVisibility() == View.VISIBLE) {
                hue = progress;
                if (hue == 100) {
                    setColorFilter(ColorFilterGenerator.adjustHue(0));
                } else {
                    setColorFilter(ColorFilterGenerator.adjustHue(hue - 100));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the filter as the current tool's and shows it combined with every other tool's.
     */
    private void setColorFilter(ColorFilter colorFilter) {
        // Putting a filter under the same id replaces that tool's earlier one, so each tool counts
        // once, however often its slider moves.
        mColorFilters.put(id, colorFilter);
        // combined starts as the identity and matrix is reused as a buffer for each stored filter,
        // so a single stored filter comes through unchanged.
        ColorMatrix combined = new ColorMatrix(), matrix = new ColorMatrix();
        for (int i = 0; i < mColorFilters.size(); i++) {
            ((ColorMatrixColorFilter) mColorFilters.valueAt(i)).getColorMatrix(matrix);
            // SparseArray iterates in ascending key order, so the matrices are chained in tool-id
            // order, not in the order the user applied them.
            combined.postConcat(matrix);
        }
        // The merged filter is rebuilt from scratch on every call, so no earlier combination
        // lingers on the view.
        mEditBitmapView.setColorFilter(new ColorMatrixColorFilter(combined));
    }

    /**
     * Reset all the indicators when clicked on a particular tool to give it a ui feedback of selection
     */
    private void resetSelectedIndicators() {
        mBrightnessIndicator.setVisibility(View.INVISIBLE);
        mContrastIndicator.setVisibility(View.INVISIBLE);
        mSaturationIndicator.setVisibility(View.INVISIBLE);
        mExposureIndicator.setVisibility(View.INVISIBLE);
        mHueIndicator.setVisibility(View.INVISIBLE);
        mTemperatureIndicator.setVisibility(View.INVISIBLE);
    }

    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void callback(View view, MotionEvent event) {

        }
    };
}
