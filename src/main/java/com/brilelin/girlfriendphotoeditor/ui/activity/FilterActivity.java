/*
 * Reads a photo path from the launch intent, decodes it and shows it above a row of filter cells
 * built from the NAMES and PRESETS tables. A tap in the row arrives through onFilterClick, which
 * stores the table index in mSelected and only tints the shown view, leaving rawImage untouched.
 * On done, save redraws the full-size photo through the same matrix and hands it to
 * RxUtilities.saveBitmap, whose outcome goes to SaveResultConsumer or CancelOnErrorConsumer.
 * FilterAdapter calls the static colorFilter, so thumbnails and preview use the same matrices.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Filter;
import com.brilelin.girlfriendphotoeditor.ui.adapter.FilterAdapter;
import com.brilelin.girlfriendphotoeditor.utilities.BitmapUtilities;
import com.brilelin.girlfriendphotoeditor.utilities.RxUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one colour-matrix filter to the photo passed as "data"/"rawImage". Done ends with
 * RESULT_OK and the saved path under the same keys; close ends with RESULT_CANCELED.
 */
public class FilterActivity extends AppCompatActivity implements FilterAdapter.OnFilterClickListener {

    /**
     * Index i here and row i of PRESETS must stay aligned: a name without a matching row makes
     * colorFilter throw ArrayIndexOutOfBoundsException when that cell is bound.
     */
    private static final String[] NAMES = {"Original", "Vivid", "Mono", "Warm", "Cool", "Fade", "Bright"};
    /**
     * One 4x5 colour matrix per name above. A model Filter holds the name as its path and the
     * index into this table as its resID.
     */
    private static final float[][] PRESETS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {1.3935f, -0.3575f, -0.036f, 0, 0, -0.1065f, 1.1425f, -0.036f, 0, 0, -0.1065f, -0.3575f, 1.464f, 0, 0, 0, 0, 0, 1, 0},
            {0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0, 0, 0, 1, 0},
            {1.1f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, 0.9f, 0, -20, 0, 0, 0, 1, 0},
            {0.9f, 0, 0, 0, -20, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 20, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}
    };

    private Activity activity;
    private ImageView mEditBitmapView;
    private Bitmap rawImage;
    /**
     * Index into PRESETS of the chosen filter; it starts at 0, so done without any tap saves
     * through row 0.
     */
    private int mSelected = 0;

    /**
     * Builds a new filter object from the table row on each call; a resID outside 0 to
     * PRESETS.length - 1 throws.
     */
    public static ColorMatrixColorFilter colorFilter(int resID) {
        return new ColorMatrixColorFilter(PRESETS[resID]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.viewToolBarView);
        toolbar.setTitle("Filter");
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close);
        toolbar.inflateMenu(R.menu.ic_done_menu);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });
        toolbar.setOnMenuItemClickListener(item -> {
            // Done is ignored while no photo was decoded, because save reads rawImage's width and
            // height.
            if (item.getItemId() == R.id.viewDoneItem && rawImage != null) {
                save();
                return true;
            }
            return false;
        });

        mEditBitmapView = findViewById(R.id.viewImageView);
        // Expects a Bundle under "data" holding the path string "rawImage"; a missing bundle
        // leaves rawImage null and the view empty, and a decode failure is only printed.
        final Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            try {
                rawImage = BitmapUtilities.bitmap(bundle.getString("rawImage"));
                mEditBitmapView.setImageBitmap(rawImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Filter> filters = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            filters.add(new Filter(NAMES[i], i));
        }
        // Marks the first cell selected, matching mSelected's start value of 0. The thumbnail that
        // follows is 120 px wide with its height kept in proportion: a 1080x1920 photo gives 120 *
        // 1920 / 1080 = 213 by integer division, and Math.max keeps a very wide photo at least 1
        // px tall.
        filters.get(0).setSelected(true);
        // The thumbnails share one small copy of the photo; without a photo they stay blank.
        Bitmap thumbnail = rawImage == null ? null : Bitmap.createScaledBitmap(rawImage, 120,
                Math.max(1, 120 * rawImage.getHeight() / rawImage.getWidth()), true);
        RecyclerView filterList = findViewById(R.id.viewFilterListView);
        filterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(new FilterAdapter(filters, thumbnail, this));
    }

    @Override
    public void onFilterClick(Filter filter) {
        // The tapped Filter's resID is its PRESETS index; setting it on the view changes only how
        // the view draws, not the bitmap that gets saved.
        mSelected = filter.getResID();
        mEditBitmapView.setColorFilter(colorFilter(mSelected));
    }

    /**
     * Draws the full-size photo through the selected filter into a new bitmap, so the result does
     * not depend on how the view is laid out.
     */
    private void save() {
        // The output is always ARGB_8888 at the photo's full pixel size, whatever config the
        // decoded bitmap has.
        Bitmap result = Bitmap.createBitmap(rawImage.getWidth(), rawImage.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(colorFilter(mSelected));
        new Canvas(result).drawBitmap(rawImage, 0, 0, paint);
        // Passes the fixed name "RawImage.png"; success and failure are handled by the two
        // consumers, both built with this activity.
        RxUtilities.saveBitmap("RawImage.png", result).subscribe(new SaveResultConsumer(this), new CancelOnErrorConsumer(this));
    }
}
