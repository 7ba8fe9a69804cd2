/*
 * Robolectric tests of the background screen, run against stub data that setUp prepares before
 * each test. The first test starts in the editor, opens the search screen from its add-background
 * button, pages and filters the results, picks a hit and hands the resulting intent back to the
 * editor. The second test covers failure: a server restarted with a different argument, then a
 * refresh, then a download that fails. Both tests check the same cached file, background.jpg, to
 * see whether a pick was stored.
 */
package com.brilelin.girlfriendphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilelin.girlfriendphotoeditor.ui.activity.BackgroundActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The background search and pick. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Before
    public void setUp() throws Exception {
        stubData();
    }

    /**
     * Where a successful pick must leave its image; a failed download must leave no file here.
     */
    private static File background() {
        return new File(FileUtilities.getLocalCache(), "background.jpg");
    }

    @Test
    public void searchPagesKeywordsAndThePickedHitBecomesTheEditorBackground() throws Exception {
        // The editor itself is the caller, so its started intent can be reused to deliver the
        // result back to it later.
        EditorActivity editor = editor(Color.RED);
        editor.findViewById(R.id.viewAddBackgroundLayout).performClick();
        Intent request = started();
        BackgroundActivity activity = open(BackgroundActivity.class, request);
        RecyclerView keywords = activity.findViewById(R.id.viewFilterListView);
        RecyclerView images = activity.findViewById(R.id.viewImageListView);
        // The keyword row holds 13 entries, and the first page of the grid holds 30 images.
        assertEquals(13, keywords.getAdapter().getItemCount());
        idleUntil(() -> images.getAdapter().getItemCount() == 30);

        // The grid needs a laid-out size before scrollBy can move it and reach its end.
        layOut(images, 1080, 600);
        images.scrollBy(0, 10000);
        idleUntil(() -> images.getAdapter().getItemCount() == 49);

        // Tapping keyword 4 must show "Ocean" and replace the grid's contents with that search's
        // 10 hits.
        assertEquals("Ocean", ((TextView) tap(keywords, 4)).getText().toString());
        idleUntil(() -> images.getAdapter().getItemCount() == 10);
        tap(images, 0);
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the cached file's path in the "data" bundle under "rawImage".
        assertEquals(background().getPath(), result.getBundleExtra("data").getString("rawImage"));

        // The editor must show exactly the stored file, at a height of 960, and contain the
        // expected colour.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        Bitmap shown = shown(editor, R.id.viewBackgroundView);
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(background().getPath())));
        assertEquals(960, shown.getHeight());
        assertTrue(has(shown, 0xFF1565C0));
    }

    @Test
    public void refusedKeyLeavesTheGridEmptyAndAFailedDownloadKeepsTheScreenOpen() throws Exception {
        // The stub list is read first so that the finally block can put it back after it is
        // overwritten below.
        File list = new File(stubData(), "images.txt");
        byte[] images = Files.readAllBytes(list.toPath());
        try {
            restartServer("wrong");
            BackgroundActivity activity = open(BackgroundActivity.class, new Intent());
            SwipeRefreshLayout refresh = activity.findViewById(R.id.viewRefreshLayout);
            RecyclerView grid = activity.findViewById(R.id.viewImageListView);
            idleUntil(() -> !refresh.isRefreshing());
            assertEquals(0, grid.getAdapter().getItemCount());

            // After the server restarts with no argument, a manual refresh must fill the grid.
            restartServer(null);
            activity.onRefresh();
            idleUntil(() -> grid.getAdapter().getItemCount() == 30);
            // With the list holding only a comment line, the download for the tapped hit fails.
            // The screen must stay open and write no background file.
            Files.write(list.toPath(), "# no images\n".getBytes());
            tap(grid, 0);
            Dialog loading = ShadowDialog.getLatestDialog();
            idleUntil(() -> !loading.isShowing());
            assertFalse(activity.isFinishing());
            assertFalse(background().exists());
        } finally {
            // Restores the server and the list, so later tests see the stub data unchanged.
            restartServer(null);
            Files.write(list.toPath(), images);
        }
    }
}
