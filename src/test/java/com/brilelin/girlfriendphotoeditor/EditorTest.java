/*
 * Robolectric tests drive EditorActivity through the Host helpers. Each test opens the editor on a
 * one-colour 60 x 40 PNG, clicks its tool layouts or hands results back with receiveResult, then
 * checks the ImageViews' bitmaps, drawn pixels, files on disk or the latest toast. Sticker results
 * arrive as a Bundle under "data" whose "rawImage" holds a file path. Edit mode is detected by
 * drawing a sticker and looking for the red of its delete handle, so the photo and sticker colours
 * are chosen to stay clear of red.
 */
package com.brilelin.girlfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.PreviewActivity;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.widget.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor, a new photo, editing stickers and saving. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Yellow (0xFFFFFF00) differs from the red handle by 255 in the green channel, and from the
     * green and blue photos, so has() can tell each apart.
     */
    private static final int STICKER = Color.YELLOW;

    /**
     * started() idles until the click has launched an activity, and receiveResult must be given
     * that same intent so that the editor sees its own request code.
     */
    private static void addSticker(EditorActivity editor) throws IOException {
        editor.findViewById(R.id.viewStickerLayout).performClick();
        Bundle bundle = new Bundle();
        bundle.putString("rawImage", photo(new File(app().getCacheDir(), "sticker.png"), STICKER).getPath());
        shadowOf(editor).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("data", bundle));
    }

    private static boolean touch(View view, int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, with x and
        // y in the view's own coordinates; the result says whether the view handled the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void photoOpensOverABlurredCopy() throws Exception {
        EditorActivity editor = editor(Color.RED);
        Bitmap background = shown(editor, R.id.viewBackgroundView);
        assertEquals(Color.RED, shown(editor, R.id.viewImageView).getPixel(0, 0));
        assertNotSame(shown(editor, R.id.viewImageView), background);
        // A blurred copy of a single colour keeps that colour, so the pixel is still red even
        // though the bitmap is a different object.
        assertEquals(Color.RED, background.getPixel(1, 1));
        assertTrue(new File(FileUtilities.getLocalCache(), "Image.png").exists());
    }

    @Test
    public void missingOrUnreadablePhotoShowsAMessageAndNoTool() {
        EditorActivity editor = open(EditorActivity.class, new Intent().putExtra("data", ""));
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.viewFilterLayout).performClick();
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        // The unreadable path is reported asynchronously, so the test waits for the toast rather
        // than reading it at once.
        open(EditorActivity.class, new Intent().putExtra("data", "/no/such/photo.png"));
        idleUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedPhotoReplacesTheEditImageAndKeepsTheBackground() throws Exception {
        EditorActivity editor = editor(Color.RED);
        Bitmap background = shown(editor, R.id.viewBackgroundView);
        // Storage is granted first because the test expects the click to start the picker
        // directly.
        grantStorage();
        editor.findViewById(R.id.viewAddImageLayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(EditorActivity.REQUEST_IMAGE, picker.requestCode);
        File blue = photo(new File(app().getCacheDir(), "blue.png"), Color.BLUE);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
        // The picked photo is decoded off the main thread, so the test idles until blue shows.
        idleUntil(() -> shown(editor, R.id.viewImageView).getPixel(0, 0) == Color.BLUE);
        assertSame(background, shown(editor, R.id.viewBackgroundView));
    }

    /** The 60 x 40 sticker shows centred at scale s; its delete handle (top-left) acts only in edit mode. */
    @Test
    public void oneStickerAtATimeIsEditedMovedAndDeleted() throws Exception {
        EditorActivity editor = editor(Color.GREEN);
        addSticker(editor);
        addSticker(editor);
        layout(editor);
        RelativeLayout layer = editor.findViewById(R.id.viewStickerRelativeLayout);
        StickerView older = (StickerView) layer.getChildAt(0), newer = (StickerView) layer.getChildAt(1);
        assertTrue(inEdit(newer) && !inEdit(older));

        // s is the sticker's scale, and the sticker spans 60s by 40s around the centre. On a 1080
        // x 1920 view, s = min(9, 24) = 9, giving a 540 x 360 sticker. After the 60s drag to the
        // right it spans w/2+30s to w/2+90s. The point w/2+45s therefore lies inside it only if it
        // really moved.
        float w = older.getWidth(), h = older.getHeight(), s = Math.min(w / 120, h / 80);
        touch(older, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        assertTrue(inEdit(older) && !inEdit(newer));
        touch(older, MotionEvent.ACTION_MOVE, w / 2 + 60 * s, h / 2);
        touch(older, MotionEvent.ACTION_UP, w / 2 + 60 * s, h / 2);
        assertEquals(STICKER, draw(older).getPixel((int) (w / 2 + 45 * s), (int) (h / 2)));

        View image = editor.findViewById(R.id.viewImageView);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 60, 10);
        assertFalse(inEdit(older));
        // The drag from x = 10 to x = 60 moves the photo 50 px, and touching the photo also ends
        // sticker edit mode.
        assertEquals(50, image.getTranslationX(), 0.5);

        // This point is 3 px inside the moved sticker's top-left corner, where the left edge is
        // w/2+30s and the top is h/2-20s. While the sticker is not in edit mode, the first tap
        // only selects it and the child count stays 2. The second press then deletes it.
        float x = w / 2 + 30 * s + 3, y = h / 2 - 20 * s + 3;
        touch(older, MotionEvent.ACTION_DOWN, x, y);
        touch(older, MotionEvent.ACTION_UP, x, y);
        assertEquals(2, layer.getChildCount());
        assertTrue(inEdit(older));
        touch(older, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(1, layer.getChildCount());
        assertSame(newer, layer.getChildAt(0));
    }

    @Test
    public void doneSavesTheEditViewWithoutHandlesAndOpensThePreview() throws Exception {
        EditorActivity editor = editor(Color.GREEN);
        addSticker(editor);
        // Host.layout sizes the window to the screen so the edit view has a size to be drawn at
        // when it is saved.
        layout(editor);
        done(editor);
        Intent preview = started();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File jpeg = new File(preview.getStringExtra("data"));
        assertEquals(FileUtilities.getLocalAppDir(), jpeg.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        // has() allows up to 39 per channel, which absorbs JPEG drift. Finding no red shows the
        // delete handle was not drawn into the saved image.
        assertTrue(has(saved, Color.GREEN) && has(saved, STICKER));
        assertFalse(has(saved, Color.RED) || has(saved, Color.BLUE));
    }
}
