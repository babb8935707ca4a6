/*
 * End-to-end checks of the dashboard started as the launcher starts it: its controls and ad slot,
 * the first-run extraction of the prayer data, the store, share, more-apps, disclaimer and privacy
 * actions, the rating prompt on back, and the shared typefaces. Native graphics mode makes drawing
 * produce real pixels, which the screenshot test needs. Tests that need the prayer data call
 * launchAndExtract so the paused background work is run.
 */
package com.app.prayergujrati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.prayergujrati.database.PrayerDatabase;
import com.app.prayergujrati.util.AppUtils;
import com.app.prayergujrati.util.Fonts;
import com.facebook.ads.AdView;
import com.mishree.app.music.gujarati.prayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest extends AppTestSupport {

    /**
     * The market URI that AppUtils.openMarket builds for this package name.
     */
    private static final String STORE_PAGE = "market://details?id=com.mishree.app.music.gujarati.prayer";

    /** The start command of the README: the dashboard as the launcher opens it, saved as a picture. */
    @Test
    public void startShowsDashboardWithAd() throws Exception {
        DashBoardActivity dashboard = launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        int[] controls = {R.id.frm_Start, R.id.frm_Fav, R.id.frm_share, R.id.txt_rate, R.id.txt_more,
                R.id.txt_disclaimer, R.id.txt_privacy_policy};
        for (int id : controls) {
            assertTrue(dashboard.findViewById(id).isShown());
        }
        FrameLayout ad = dashboard.findViewById(R.id.fl_adplaceholder);
        assertTrue(ad.getChildAt(0) instanceof AdView);

        View screen = dashboard.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view is drawn into a bitmap of its own size and written as a PNG under target.
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Dashboard started; its screen is saved as " + picture.getAbsolutePath());
    }

    @Test
    public void offlineShowsPromoBanner() {
        offline();
        FrameLayout ad = launch().get().findViewById(R.id.fl_adplaceholder);
        // Offline, no ad view is added, and the slot shows the promo_banner drawable as its
        // background instead.
        assertEquals(0, ad.getChildCount());
        assertEquals(R.drawable.promo_banner, shadowOf(ad.getBackground()).getCreatedFromResId());
    }

    @Test
    public void firstRunCopiesAndUnzipsInBackgroundOnce() throws Exception {
        launch();
        File zip = new File(context.getFilesDir(), "Prathna_Guj.zip");
        // The copy is queued on the paused executor, so nothing exists until it runs.
        assertFalse(zip.exists());

        background.runAll();
        idle();
        assertTrue(zip.exists());
        // After the background run, both the archive and the database file extracted from it sit
        // in the files directory.
        assertTrue(new File(context.getFilesDir(), PrayerDatabase.DATABASE_NAME).exists());

        // Opening the database copies it to the database path, which isDatabasePresent checks.
        new PrayerDatabase(context).openOrCopyDatabase();
        assertTrue(AppUtils.isDatabasePresent(context));
        assertTrue(zip.delete());
        // With the database present and the archive deleted, a new start does not copy the archive
        // again.
        launch();
        background.runAll();
        idle();
        assertFalse(zip.exists());
    }

    @Test
    public void rateAndShareSendTheStoreLinks() {
        DashBoardActivity dashboard = launch().get();
        dashboard.findViewById(R.id.txt_rate).performClick();
        // Rate starts a view of the market URI, while share sends the https store link as plain
        // text.
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        dashboard.findViewById(R.id.frm_share).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mishree.app.music.gujarati.prayer",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsDialogLeadsToTheStore() {
        DashBoardActivity dashboard = launch().get();
        dashboard.findViewById(R.id.txt_more).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yes is pressed and the looper idled before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(dashboard.getString(R.string.more_apps_uri),
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void disclaimerShowsItsText() {
        DashBoardActivity dashboard = launch().get();
        dashboard.findViewById(R.id.txt_disclaimer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.DISCLAIMER), shadowOf(dialog).getTitle().toString());
        assertEquals(dashboard.getString(R.string.DISCLAIMER_MSG), shadowOf(dialog).getMessage().toString());
        // Pressing OK and idling closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyLoadsTheBundledPage() {
        DashBoardActivity dashboard = launch().get();
        dashboard.findViewById(R.id.txt_privacy_policy).performClick();
        PrivacyPolicyActivity policy = follow(dashboard, PrivacyPolicyActivity.class);
        WebView web = policy.findViewById(R.id.webview);
        // The policy page is loaded from the app's assets through the android_asset file URL.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backAsksForARatingAndEitherAnswerCloses() {
        DashBoardActivity dashboard = launch().get();
        dashboard.onBackPressed();
        // Back only shows the rating prompt; the activity keeps running until an answer.
        assertFalse(dashboard.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, shadowOf(dashboard).getNextStartedActivity().getDataString());
        assertTrue(dashboard.isFinishing());

        // A second dashboard checks that No also finishes.
        DashBoardActivity second = launch().get();
        second.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void textViewsApplyTheirFonts() {
        DashBoardActivity dashboard = launchAndExtract();
        assertNotNull(Fonts.loadGothic(context));
        // assertSame holds because Fonts returns one cached instance per typeface.
        assertSame(Fonts.loadGothic(context), ((TextView) dashboard.findViewById(R.id.txt_rate)).getTypeface());
        assertSame(Fonts.loadGothicBold(context),
                ((TextView) ((FrameLayout) dashboard.findViewById(R.id.frm_Start)).getChildAt(0)).getTypeface());
        // openPrayer runs the full path from a fresh launch and extraction to the detail screen of
        // the first row.
        PrayerDetailActivity detail = openPrayer(0);
        assertSame(Fonts.loadShruti(context), ((TextView) detail.findViewById(R.id.lyricsong)).getTypeface());
    }
}
