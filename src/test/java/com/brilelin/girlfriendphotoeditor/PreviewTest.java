/*
 * Tests the photo preview screen under Robolectric, on a cyan photo file that setUp writes into
 * the app's local directory and passes to PreviewActivity as the absolute path in the "data"
 * extra. The first test checks that the photo is drawn, that the WhatsApp and generic share
 * buttons carry the same content Uri for that file, and that the toolbar's done item goes home.
 * The second test deletes the photo, then deletes again with the file already gone.
 */
package com.brilelin.girlfriendphotoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.brilelin.girlfriendphotoeditor.ui.activity.DashBoarderActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.PreviewActivity;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The preview of a saved photo. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * The photo under preview; the delete test checks that it is gone from disk after the delete
     * button.
     */
    private File saved;
    private PreviewActivity preview;

    @Before
    public void setUp() throws Exception {
        stubData();
        saved = photo(new File(FileUtilities.getLocalAppDir(), "20240101_120000_000.jpg"), Color.CYAN);
        preview = open(PreviewActivity.class, new Intent().putExtra("data", saved.getAbsolutePath()));
    }

    /**
     * assertEquals compares the whole flag word, so both flags must be set and no others; together
     * they make the dashboard replace the task instead of stacking on the preview.
     */
    private static void assertDashboardInAFreshTask(Intent intent) {
        assertEquals(DashBoarderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void previewShowsThePhotoSharesItAndGoesHome() {
        ImageView image = preview.findViewById(R.id.viewPreviewImage);
        // The drawable may not be set right after open, so the test idles until it is before
        // reading pixel (0, 0).
        idleUntil(() -> image.getDrawable() != null);
        assertEquals(Color.CYAN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        preview.findViewById(R.id.viewWhatAppImage).performClick();
        Intent whatsapp = started();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/jpeg", whatsapp.getType());
        Uri stream = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri whose authority equals the app's package name; its path need
        // only end with the photo's file name.
        assertEquals(app().getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved.getName()));

        preview.findViewById(R.id.viewShareImage).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and the wrapped intent's EXTRA_STREAM must be the
        // same Uri the WhatsApp intent carried.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        ((Toolbar) preview.findViewById(R.id.viewToolBarView)).getMenu().performIdentifierAction(R.id.viewDoneItem, 0);
        // Done from the toolbar menu leaves for the dashboard in the same fresh-task way as a
        // successful delete.
        assertDashboardInAFreshTask(started());
    }

    @Test
    public void deleteRemovesThePhotoAndAMissingFileStartsNothing() {
        preview.findViewById(R.id.viewDeleteImage).performClick();
        assertFalse(saved.exists());
        assertDashboardInAFreshTask(started());

        // This second click runs with the file already deleted; after 100 ms of idling there must
        // be an error toast and no started activity.
        preview.findViewById(R.id.viewDeleteImage).performClick();
        idle(100);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
