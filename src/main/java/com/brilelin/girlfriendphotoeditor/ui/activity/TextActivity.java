/*
 * Lets the user type text, pick one of the FONTS families and one of the COLORS, and mirrors each
 * change into a preview TextView. FontAdapter and ColorAdapter each keep one item selected and
 * call back onFontClick or onColorClick, which update mTypeface or mColor and restyle the preview.
 * On done, save draws the text from mEditText using those two fields at a fixed size, so the
 * result depends on the stored state and not on the preview's layout. The bitmap then goes to
 * RxUtilities.saveBitmap with the same result consumers the filter screen uses.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Colors;
import com.brilelin.girlfriendphotoeditor.model.Fonts;
import com.brilelin.girlfriendphotoeditor.ui.adapter.ColorAdapter;
import com.brilelin.girlfriendphotoeditor.ui.adapter.FontAdapter;
import com.brilelin.girlfriendphotoeditor.utilities.RxUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns typed text in a chosen system font and colour into a transparent image. Done ends with
 * RESULT_OK and its path as "data"/"rawImage"; close ends with RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity implements FontAdapter.OnFontClickListener, ColorAdapter.OnColorClickListener {

    /**
     * Family names passed to Typeface.create; the font row lists them in this order and index 0 is
     * the starting typeface.
     */
    private static final String[] FONTS = {"sans-serif", "serif", "monospace", "sans-serif-condensed", "casual", "cursive", "sans-serif-black"};
    /**
     * Hex strings for Color.parseColor; a string it cannot parse throws IllegalArgumentException,
     * here at construction for index 0 or when that swatch is tapped.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#E91E63", "#F44336", "#FFC107", "#4CAF50", "#2196F3", "#9C27B0"};

    private Activity activity;
    private EditText mEditText;
    private TextView mPreviewText;
    /**
     * Field initializers run at construction, before onCreate, so the preview and save have a font
     * and colour even if no cell is ever tapped.
     */
    private Typeface mTypeface = Typeface.create(FONTS[0], Typeface.NORMAL);
    private int mColor = Color.parseColor(COLORS[0]);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_text);

        Toolbar toolbar = findViewById(R.id.viewToolBarView);
        toolbar.setTitle("Text");
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close);
        toolbar.inflateMenu(R.menu.ic_done_menu);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });
        toolbar.setOnMenuItemClickListener(item -> {
            // Unlike the filter screen there is no check here; save itself rejects blank text.
            if (item.getItemId() == R.id.viewDoneItem) {
                save();
                return true;
            }
            return false;
        });

        mPreviewText = findViewById(R.id.viewPreviewText);
        mPreviewText.setTypeface(mTypeface);
        mPreviewText.setTextColor(mColor);
        mEditText = findViewById(R.id.viewEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged mirrors the text; the preview is for display, and save reads
                // mEditText, not mPreviewText.
                mPreviewText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The first font and the first colour start selected, matching mTypeface and mColor.
        List<Fonts> fonts = new ArrayList<>();
        for (String font : FONTS) {
            // fonts.isEmpty() is true only before the first add, so just the first item starts
            // selected; the colour loop below works the same way.
            fonts.add(new Fonts(font, fonts.isEmpty()));
        }
        RecyclerView fontList = findViewById(R.id.viewFontListView);
        fontList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        fontList.setAdapter(new FontAdapter(fonts, this));

        List<Colors> colors = new ArrayList<>();
        for (String color : COLORS) {
            colors.add(new Colors(color, colors.isEmpty()));
        }
        RecyclerView colorList = findViewById(R.id.viewColorListView);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(new ColorAdapter(colors, this));
    }

    @Override
    public void onFontClick(Fonts font) {
        // Save reads this field, so the saved text uses the font tapped last.
        mTypeface = Typeface.create(font.getFont(), Typeface.NORMAL);
        mPreviewText.setTypeface(mTypeface);
    }

    @Override
    public void onColorClick(Colors color) {
        mColor = Color.parseColor(color.getColor());
        mPreviewText.setTextColor(mColor);
    }

    /**
     * Draws the text on a transparent bitmap just large enough for one line plus padding.
     */
    private void save() {
        String text = mEditText.getText().toString();
        // trim() also rejects text of only spaces, which would give an image with no visible
        // glyphs; the toast is the only feedback and the screen stays open.
        if (text.trim().isEmpty()) {
            Toast.makeText(activity, "Please Enter Text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fixed 120 px text size, independent of the preview's size and of the screen density.
        paint.setTextSize(120);
        paint.setTypeface(mTypeface);
        paint.setColor(mColor);
        // top lies above the baseline and is negative, bottom lies below and is positive, so
        // bottom - top is the full line height.
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int padding = 20;
        // Example: text measuring 300 px with top -127 and bottom 33 gives a bitmap 300 + 40 = 340
        // wide and 33 + 127 + 40 = 200 tall.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * padding,
                metrics.bottom - metrics.top + 2 * padding, Bitmap.Config.ARGB_8888);
        // The baseline sits at padding - top, 20 + 127 = 147 in that example, so the tallest glyph
        // starts right at the top padding.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.top, paint);
        // Saves under the fixed name "Text.png" and reports through the same two consumers as the
        // filter screen.
        RxUtilities.saveBitmap("Text.png", bitmap).subscribe(new SaveResultConsumer(this), new CancelOnErrorConsumer(this));
    }
}
