/*
 * Robolectric tests that drive each dashboard tile, plus the back button, and follow the intent
 * each one starts. Most tests tap a tile, take the next started intent, and then either open the
 * target activity with that intent or feed a result back to the dashboard. Storage permission, the
 * connection state and the files in the app's folders are set per test before the dashboard opens,
 * because the tiles read them when tapped. setUp prepares the stub data before every test, and the
 * dashboard field is set only by openDashboard, which each test calls itself.
 */
package com.brilelin.girlfriendphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.ui.activity.DashBoarderActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.ExitActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.GalleryActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.PreviewActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.PrivacyPolicyActivity;
import com.brilelin.girlfriendphotoeditor.ui.dialog.LoadingDialog;
import com.brilelin.girlfriendphotoeditor.ui.dialog.NoInternetDialog;
import com.brilelin.girlfriendphotoeditor.utilities.FileUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Edit, gallery, rate, privacy, share and exit from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private DashBoarderActivity dashboard;

    @Before
    public void setUp() throws Exception {
        stubData();
    }

    private void openDashboard() {
        dashboard = open(DashBoarderActivity.class, new Intent());
    }

    /**
     * Because this one-argument tap is declared in the class, it hides every tap imported
     * statically from Host. Calls on a RecyclerView therefore have to write Host.tap.
     */
    private void tap(int id) {
        dashboard.findViewById(id).performClick();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void editTilePicksAPhotoForTheEditorAndShowsTheNativeAd() throws Exception {
        // Storage is granted first so that the edit tile goes straight to the picker. The short
        // idle gives the native ad time to fill the container with the stubbed headline.
        grantStorage();
        openDashboard();
        idle(100);
        TextView headline = dashboard.findViewById(R.id.viewNativeAdContainer).findViewById(R.id.viewAdHeadline);
        assertEquals("Sponsored: Photo Editor Pro", headline.getText().toString());

        tap(R.id.viewEditImageLayout);
        Intent picker = started();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("image/jpeg"));
        File photo = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png"), Color.RED);
        // A cancelled pick must start nothing. Only an OK result with a file URI leads to the
        // editor.
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = started();
        assertEquals(EditorActivity.class.getName(), component(editor));
        // The editor receives a file path as its "data" extra, and that file decodes to the picked
        // photo's colour.
        assertEquals(Color.RED, BitmapFactory.decodeFile(editor.getStringExtra("data")).getPixel(0, 0));
    }

    @Test
    public void editTileWithStorageRefusedOpensNoPicker() {
        // Both storage permissions are refused before the dashboard opens, so the edit tile has to
        // ask for them.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openDashboard();
        tap(R.id.viewEditImageLayout);
        idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        // Anything started before the refusal is cleared, so the final assertion sees only what
        // the refusal itself caused.
        shadowOf(app()).clearNextStartedActivities();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied. The dashboard must then show a toast
        // and start no picker.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        idle(100);
        assertEquals("Permission Not Granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void galleryTileListsSavedPhotosNewestFirstAndOpensThePreview() throws Exception {
        File older = photo(new File(FileUtilities.getLocalAppDir(), "b.jpg"), Color.BLUE);
        File newer = photo(new File(FileUtilities.getLocalAppDir(), "a.jpg"), Color.GREEN);
        // The timestamps put b.jpg as the older file. The gallery sorts by modification time first
        // and uses the name only to break ties, so a.jpg comes first even though b would win on
        // name alone.
        older.setLastModified(1_600_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);
        openDashboard();
        tap(R.id.viewGalleryLayout);
        Intent next = started();
        assertEquals(GalleryActivity.class.getName(), component(next));

        GalleryActivity gallery = open(GalleryActivity.class, next);
        RecyclerView list = gallery.findViewById(R.id.viewGalleryListView);
        assertEquals(2, list.getAdapter().getItemCount());
        Host.tap(list, 0);
        Intent preview = started();
        assertEquals(PreviewActivity.class.getName(), component(preview));
        // Item 0 is the newer photo, and its absolute path reaches the preview as the "data"
        // extra.
        assertEquals(newer.getAbsolutePath(), preview.getStringExtra("data"));
    }

    @Test
    public void rateTileShowsTheConfiguredDialogAndOpensTheStore() {
        openDashboard();
        tap(R.id.viewRateLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rate dialog's title and message come from string resources, so a change to those
        // strings must keep this assertion in step.
        assertEquals(app().getString(R.string.rate_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app().getString(R.string.rate_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must contain the app's own package name.
        assertTrue(store.getDataString().contains(app().getPackageName()));
    }

    @Test
    public void privacyTileLoadsThePolicyWithALoadingDialog() {
        openDashboard();
        tap(R.id.viewPrivacyLayout);
        Intent next = started();
        assertEquals(PrivacyPolicyActivity.class.getName(), component(next));

        WebView web = open(PrivacyPolicyActivity.class, next).findViewById(R.id.viewWebView);
        assertEquals("https://policy.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        // The policy page shows a LoadingDialog while progress is below 100 and dismisses it when
        // progress reaches 100.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareTileSharesTheCachedImageWithText() throws Exception {
        grantStorage();
        // A cached share.png must exist, because the shared stream is expected to decode to its
        // colour.
        photo(new File(FileUtilities.getLocalCache(), "share.png"), Color.MAGENTA);
        openDashboard();
        tap(R.id.viewShareLayout);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app().getPackageName()));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's authority is the package name, so the image is served through the app's
        // content provider and read back through the content resolver.
        assertEquals(app().getPackageName(), stream.getAuthority());
        assertEquals(Color.MAGENTA, BitmapFactory.decodeStream(app().getContentResolver().openInputStream(stream)).getPixel(0, 0));
    }

    @Test
    public void shareTileOfflineWithoutCachedImageKeepsAskingForAConnection() {
        grantStorage();
        // The connection is off and no share.png exists. Retry only dismisses the dialog, and the
        // same dialog must be showing again afterwards because the connection is still off.
        online(false);
        openDashboard();
        tap(R.id.viewShareLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog && dialog.isShowing());
        dialog.findViewById(R.id.viewRetryButton).performClick();
        idle(100);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backGoesThroughTheInterstitialToTheExitScreenAsTheOnlyScreen() {
        openDashboard();
        dashboard.onBackPressed();
        Intent next = started();
        assertEquals(ExitActivity.class.getName(), component(next));
        // The exit screen starts with NEW_TASK and CLEAR_TASK, so it becomes the only screen in
        // its task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // The same intent opens a fresh exit screen for each button. "No" starts the dashboard and
        // finishes the exit screen. "Yes" finishes the exit screen through finishAffinity.
        ExitActivity exit = open(ExitActivity.class, next);
        exit.findViewById(R.id.viewNoButton).performClick();
        assertEquals(DashBoarderActivity.class.getName(), component(started()));
        assertTrue(exit.isFinishing());
        exit = open(ExitActivity.class, next);
        exit.findViewById(R.id.viewYesButton).performClick();
        assertTrue(exit.isFinishing());
    }
}
