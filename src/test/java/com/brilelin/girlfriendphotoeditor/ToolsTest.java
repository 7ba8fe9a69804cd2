/*
 * Tests the editor's filter, adjustment and text tools under Robolectric. Each test clicks a tool
 * in EditorActivity, waits for the activity-for-result request and checks its request code, then
 * opens the tool activity on that same request intent. The tool's result is handed back through
 * receiveResult, so the editor's handling of it is checked as well. Request and result intents
 * both carry the image path as "rawImage" inside a "data" bundle. filtered turns an image view's
 * colour filter into a comparable colour.
 */
package com.brilelin.girlfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brilelin.girlfriendphotoeditor.ui.activity.AdjustmentActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.FilterActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.TextActivity;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.widget.colorSeekBar.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Filter, adjustment and text: each tool's screen and its result in the editor. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * The colour that filtered pushes through an image view's colour filter; getting it back
     * unchanged means the filter is neutral.
     */
    private static final int PIXEL = 0xFF336699;

    /**
     * Clicks a tool, then idles until the editor has asked for a result.
     * getNextStartedActivityForResult takes the request off the queue, so the lambda stores it in
     * a one-element array for returning.
     */
    private static ShadowActivity.IntentForResult request(EditorActivity editor, int tool) {
        editor.findViewById(tool).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (next[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /**
     * A result intent without the "data" bundle makes this throw NullPointerException, failing the
     * test.
     */
    private static String path(Intent result) {
        return result.getBundleExtra("data").getString("rawImage");
    }

    /** PIXEL as the image view draws it through its colour filter. */
    private static int filtered(ImageView image) {
        // Paints a 1×1 bitmap with PIXEL through the view's colour filter and returns that pixel.
        // With no filter set, the paint takes null and the result is PIXEL unchanged.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(PIXEL);
        paint.setColorFilter(image.getColorFilter());
        new Canvas(bitmap).drawPaint(paint);
        return bitmap.getPixel(0, 0);
    }

    /**
     * The toolbar's navigation button is an ImageButton, so clicking each ImageButton directly
     * under the toolbar closes the screen without knowing that button's id.
     */
    private static void close(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.viewToolBarView);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void filterReturnsTheFilteredPhotoToTheEditor() throws Exception {
        EditorActivity editor = editor(Color.RED);
        ShadowActivity.IntentForResult request = request(editor, R.id.viewFilterLayout);
        assertEquals(EditorActivity.REQUEST_FILTER, request.requestCode);
        // The editor writes its working image to RawImage.png in the local cache and hands that
        // path to the tool.
        assertEquals(new File(FileUtilities.getLocalCache(), "RawImage.png").getPath(), path(request.intent));
        FilterActivity filter = open(FilterActivity.class, request.intent);
        // Item 2 of the filter list must turn the red photo grey: red, green and blue equal and
        // not black.
        tap(filter.findViewById(R.id.viewFilterListView), 2);
        done(filter);
        idleUntil(filter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        int mono = BitmapFactory.decodeFile(path(result)).getPixel(0, 0);
        assertTrue(mono != Color.BLACK && Color.red(mono) == Color.green(mono) && Color.green(mono) == Color.blue(mono));
        // After the tool's OK result, the editor must show exactly the filtered pixel.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(mono, shown(editor, R.id.viewImageView).getPixel(0, 0));
    }

    @Test
    public void adjustmentToolsTintFromTheirNeutralMiddleAndDoneOrCloseReturn() throws Exception {
        EditorActivity editor = editor(Color.RED);
        ShadowActivity.IntentForResult request = request(editor, R.id.viewAdjustmentLayout);
        assertEquals(EditorActivity.REQUEST_ADJUSTMENT, request.requestCode);
        AdjustmentActivity adjust = open(AdjustmentActivity.class, request.intent);
        ImageView image = adjust.findViewById(R.id.viewImageView);
        SeekBar slider = adjust.findViewById(R.id.viewAdjustmentSeekBar);
        // Each pair is a tool's layout and its indicator. Selecting a tool must show the slider
        // layout and only that tool's indicator.
        int[][] tools = {{R.id.viewBrightnessLayout, R.id.indicator_brightness}, {R.id.viewContrastLayout, R.id.indicator_contrast},
                {R.id.viewSaturationLayout, R.id.indicator_saturation}, {R.id.viewExposureLayout, R.id.indicator_exposure},
                {R.id.viewHueLayout, R.id.indicator_hue}};
        for (int[] tool : tools) {
            adjust.findViewById(tool[0]).performClick();
            assertEquals(View.VISIBLE, adjust.findViewById(R.id.viewAdjustmentSeekBarLayout).getVisibility());
            for (int[] other : tools) {
                assertEquals(other == tool, adjust.findViewById(other[1]).getVisibility() == View.VISIBLE);
            }
            // Each slider tool opens at 100, its neutral middle. Moving to 150 must change PIXEL,
            // and going back to 100 must restore it exactly.
            assertEquals(100, slider.getProgress());
            slider.setProgress(150);
            assertNotEquals(PIXEL, filtered(image));
            slider.setProgress(100);
            assertEquals(PIXEL, filtered(image));
        }

        // Temperature replaces the plain slider, which becomes GONE, with a ColorSeekBar.
        adjust.findViewById(R.id.viewTempLayout).performClick();
        ColorSeekBar bar = adjust.findViewById(R.id.viewTemperatureSeekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, slider.getVisibility());
        // The touch below is placed by the bar's width and height, so the activity is laid out
        // first.
        layout(adjust);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2F, 0));
        // A touch at the bar's right end must lower red, and position 50 must bring PIXEL back
        // unchanged.
        assertTrue(Color.red(filtered(image)) < Color.red(PIXEL));
        bar.setColorBarPosition(50);
        assertEquals(PIXEL, filtered(image));
        // Each tool keeps its own value. Contrast moved to 150 and back to 100 leaves the
        // brightness-150 colour, and selecting brightness again shows 150 on the slider.
        adjust.findViewById(R.id.viewBrightnessLayout).performClick();
        slider.setProgress(150);
        int brighter = filtered(image);
        adjust.findViewById(R.id.viewContrastLayout).performClick();
        slider.setProgress(150);
        slider.setProgress(100);
        assertEquals(brighter, filtered(image));
        adjust.findViewById(R.id.viewBrightnessLayout).performClick();
        assertEquals(150, slider.getProgress());

        done(adjust);
        idleUntil(adjust::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        Intent saved = shadowOf(adjust).getResultIntent();
        assertNotNull(BitmapFactory.decodeFile(path(saved)));

        // A second screen on the same request, closed from the toolbar, cancels. The editor must
        // keep the very same bitmap on a cancel and replace it on the saved OK result.
        AdjustmentActivity closed = open(AdjustmentActivity.class, request.intent);
        close(closed);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        Bitmap before = shown(editor, R.id.viewImageView);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(closed).getResultIntent());
        assertSame(before, shown(editor, R.id.viewImageView));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, saved);
        assertNotSame(before, shown(editor, R.id.viewImageView));

        // Where the working image can't be written, the editor says so and the tool cancels.
        File raw = new File(path(request.intent));
        // The working file is swapped for a directory of the same name to make the write fail;
        // both calls must succeed for the checks below to mean anything.
        assertTrue(raw.delete() && raw.mkdir());
        editor.findViewById(R.id.viewAdjustmentLayout).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the toast, the editor has started no tool.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        AdjustmentActivity failed = open(AdjustmentActivity.class, request.intent);
        layout(failed);
        done(failed);
        idleUntil(failed::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    /**
     * The editor opens on an empty intent here, and the text tool still gets a request.
     */
    @Test
    public void typedTextComesBackAsAStickerInEditMode() throws Exception {
        EditorActivity editor = open(EditorActivity.class, new Intent());
        ShadowActivity.IntentForResult request = request(editor, R.id.viewTextLayout);
        assertEquals(EditorActivity.REQUEST_TEXT, request.requestCode);
        TextActivity text = open(TextActivity.class, request.intent);
        // Done with empty text must toast and keep the screen open.
        done(text);
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.viewEditText)).setText("Hi");
        // Colour 2 of the list must draw the text, so that colour appears among the saved image's
        // pixels.
        tap(text.findViewById(R.id.viewColorListView), 2);
        done(text);
        idleUntil(text::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        Bitmap image = BitmapFactory.decodeFile(path(result));
        assertTrue(has(image, 0xFFE91E63));
        // The text image has a transparent background, shown by a zero-alpha corner pixel.
        assertEquals(0, Color.alpha(image.getPixel(0, 0)));

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        layout(editor);
        RelativeLayout layer = editor.findViewById(R.id.viewStickerRelativeLayout);
        // The returned text must become the sticker layer's only child, and that child must be in
        // edit mode.
        assertEquals(1, layer.getChildCount());
        assertTrue(inEdit(layer.getChildAt(0)));
    }
}
