/*
 * Tests the launch path and the promoted-apps screen under Robolectric. Online, LauncherActivity
 * must start SkipActivity in a fresh task. Offline, a NoInternetDialog holds the launch until the
 * connection is back and Retry is tapped. The third test checks that the promoted-apps grid fills
 * to four items beside one banner, that items open a store or web address, that Skip reaches the
 * dashboard exactly once while an interstitial is still loading, and that destroying the screen
 * leaves no dialog showing.
 */
package com.brilelin.girlfriendphotoeditor;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.ads.InterstitialUtilities;
import com.brilelin.girlfriendphotoeditor.ui.activity.DashBoarderActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.LauncherActivity;
import com.brilelin.girlfriendphotoeditor.ui.activity.SkipActivity;
import com.brilelin.girlfriendphotoeditor.ui.dialog.NoInternetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.brilelin.girlfriendphotoeditor.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** The splash and the promoted apps. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        stubData();
    }

    @Test
    public void splashGoesThroughTheInterstitialToThePromotedAppsInAFreshTask() {
        open(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = started();
        assertEquals(SkipActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared as a whole, so the next screen must be started with exactly
        // NEW_TASK and CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void offlineSplashWaitsForTheDialogToBeDismissedWithAConnection() {
        online(false);
        open(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        NoInternetDialog dialog = (NoInternetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ten seconds of idle time with no connection must start nothing; the dialog is the only
        // way on.
        idle(10000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        online(true);
        // The connection is restored before Retry is clicked, and the next started activity must
        // then be SkipActivity.
        dialog.findViewById(R.id.viewRetryButton).performClick();
        assertEquals(SkipActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void promotedAppsShowInAGridAndOpenTheirAddress() throws Exception {
        SkipActivity activity = open(SkipActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.viewSkipAdsListView);
        // The test idles until the adapter reports four items, since the list is not filled at
        // once after open.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.viewBannerAdContainer)).getChildCount());
        tap(list, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address may be in either the market scheme or the https form.
        assertTrue(view.getDataString().startsWith("market://") || view.getDataString().startsWith("https://"));
        // With checkActivities(true), Robolectric throws for an intent that no activity resolves,
        // so tapping the second item checks that the screen copes when nothing handles its
        // address.
        shadowOf(app()).checkActivities(true);
        tap(list, 1);

        // Skip while the app's first interstitial is still loading goes on once, without an ad.
        ReflectionHelpers.setStaticField(InterstitialUtilities.class, "mInstance", null);
        // Clearing the singleton field and loading again leaves a fresh interstitial in its
        // loading state when Skip is clicked.
        InterstitialUtilities.create().loadAds(activity);
        activity.findViewById(R.id.viewSkipText).performClick();
        assertEquals(DashBoarderActivity.class.getName(), started().getComponent().getClassName());
        // A further 100 ms must start no second activity, so the dashboard is reached only once.
        idle(100);
        assertNull(shadowOf(app()).getNextStartedActivity());

        silence(() -> {
            // A screen created and destroyed at once must leave its latest dialog not showing.
            buildActivity(SkipActivity.class, new Intent()).setup().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }
}
