/*
 * Robolectric tests of the sticker and girls pack screens, run against the stub HTTP server that
 * setUp starts. A pack is fetched as a zip into <local cache>/<kind>/<name> and unpacked there
 * into numbered .data files. The tests check those files, count the adapters' items, and read the
 * picked file back from the finished screen's result. Where the editor opens a pack screen, the
 * test builds that screen from the intent the editor started and hands the result back to the
 * editor itself.
 */
package com.brilelin.girlfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.GirlsActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.StickerActivity;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;
import com.brilelin.girlfriendphotoeditor.widget.stickerview.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sticker packs; the girls packs, locked and cached. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {

    @Before
    public void setUp() throws Exception {
        // The server starts only on the first call in the process and serves one shared temp copy
        // of the stub data, so later tests see any change a test makes there.
        stubData();
    }

    private static File pack(String kind, String name) {
        // For example, pack("stickers", "hearts") is <local cache>/stickers/hearts.
        return new File(FileUtilities.getLocalCache(), kind + "/" + name);
    }

    private static File picked(Activity activity) {
        // Fails unless the screen finished with RESULT_OK, then reads the same "data" Bundle
        // "rawImage" path that the editor accepts.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return new File(shadowOf(activity).getResultIntent().getBundleExtra("data").getString("rawImage"));
    }

    @Test
    public void freeStickerPackDownloadsAndThePickedStickerIsAddedToTheEditor() throws Exception {
        EditorActivity editor = editor(Color.RED);
        editor.findViewById(R.id.viewStickerLayout).performClick();
        Intent request = started();
        StickerActivity activity = open(StickerActivity.class, request);
        RecyclerView stickers = activity.findViewById(R.id.viewStickerListView);
        // The counts come from the stub data: the first pack, hearts, downloads by itself with 6
        // stickers among 3 categories.
        idleUntil(() -> stickers.getAdapter().getItemCount() == 6);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.viewCategoryListView)).getAdapter().getItemCount());
        assertTrue(new File(pack("stickers", "hearts"), "hearts.zip").isFile());

        tap(stickers, 0);
        idleUntil(activity::isFinishing);
        File sticker = picked(activity);
        assertEquals(pack("stickers", "hearts"), sticker.getParentFile());
        assertTrue(sticker.getName().matches("[1-6]\\.data"));

        RelativeLayout layer = editor.findViewById(R.id.viewStickerRelativeLayout);
        int before = layer.getChildCount();
        // Robolectric does not route results between separately built activities, so the result is
        // given to the editor against its original request.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(layer.getChildAt(before) instanceof StickerView);
    }

    @Test
    public void anIncompletePackZipLeavesTheScreenOpenWithNoStickers() throws Exception {
        // A fixed seed gives the same incompressible bytes each run. Deflate cannot shrink them
        // much, so cutting the zip at 5000 bytes ends it inside the entry's data.
        byte[] sticker = new byte[10000];
        new Random(1).nextBytes(sticker);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("1.data"));
            out.write(sticker);
        }
        File hearts = pack("stickers", "hearts");
        hearts.mkdirs();
        Files.write(new File(hearts, "hearts.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 5000));
        StickerActivity activity = open(StickerActivity.class, new Intent());
        // Seeing 1.data appear shows that the screen used the zip already in place and began
        // extracting it.
        idleUntil(() -> new File(hearts, "1.data").exists());
        Thread.sleep(200);
        // The sleep gives the failing extraction time to finish, and idling then runs whatever it
        // posted to the main thread before the checks.
        idle(100);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.viewStickerListView)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lockedGirlsPackUnlocksAfterTheRewardAndACachedPackOpensWithoutDownload() throws Exception {
        EditorActivity editor = editor(Color.RED);
        editor.findViewById(R.id.viewGirlsLayout).performClick();
        GirlsActivity activity = open(GirlsActivity.class, started());
        RecyclerView stickers = activity.findViewById(R.id.viewStickerListView);
        View buy = activity.findViewById(R.id.viewBuyStickerLayout);
        idleUntil(() -> stickers.getAdapter().getItemCount() == 6);
        assertTrue(new File(pack("girls", "love"), "love.zip").isFile());

        // Category 1 is the locked party pack: the buy layout replaces the list and nothing is
        // downloaded until the reward.
        tap(activity.findViewById(R.id.viewCategoryListView), 1);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());
        assertFalse(new File(pack("girls", "party"), "party.zip").exists());
        activity.findViewById(R.id.viewWatchVideoText).performClick();
        // The reward unlocks the pack, which then downloads with 5 stickers.
        idleUntil(() -> stickers.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(View.VISIBLE, stickers.getVisibility());

        tap(stickers, 0);
        idleUntil(activity::isFinishing);
        assertEquals(pack("girls", "party"), picked(activity).getParentFile());

        assertTrue(new File(pack("girls", "love"), "6.data").delete());
        GirlsActivity again = open(GirlsActivity.class, new Intent());
        RecyclerView packs = again.findViewById(R.id.viewCategoryListView);
        idleUntil(() -> packs.getAdapter().getItemCount() == 3);
        // Only 5 stickers remain after 6.data was deleted. This shows the cached love pack was
        // listed from disk, since a fresh download would have restored 6.
        assertEquals(5, ((RecyclerView) again.findViewById(R.id.viewStickerListView)).getAdapter().getItemCount());
    }
}
