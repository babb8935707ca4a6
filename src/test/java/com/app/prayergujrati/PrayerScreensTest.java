/*
 * Exercises the prayer list and detail screens against prayers read straight from the database. It
 * covers list contents and the offline limit, tabs, paging, text zoom, favourites, sharing, audio
 * playback, and the ads on navigation and on back. Expected values come from prayers(), which
 * reads the database apart from the screens, so each check compares a screen with stored data.
 * Config.initialCount is a static counter that rises by one with each next tap, and the ad tests
 * read it directly.
 */
package com.app.prayergujrati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.prayergujrati.database.PrayerDatabase;
import com.app.prayergujrati.model.PrayerItem;
import com.app.prayergujrati.util.Config;
import com.facebook.ads.AdView;
import com.mishree.app.music.gujarati.prayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreensTest extends AppTestSupport {

    /**
     * Reads every prayer through a separate PrayerDatabase, in the order the list is expected to
     * show them.
     */
    private ArrayList<PrayerItem> prayers() throws Exception {
        PrayerDatabase db = new PrayerDatabase(context);
        db.openOrCopyDatabase();
        return db.getAllPrayers();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource a drawable was loaded from. ImageViews are checked by
     * their image and other views by their background, since tabs show selection as a background.
     */
    private static int drawable(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void listShowsEveryTitleInDatabaseOrderWithBanner() throws Exception {
        PrayerListActivity list = openList(launchAndExtract());
        ListView view = list.findViewById(R.id.list);
        ArrayList<PrayerItem> prayers = prayers();
        assertEquals(prayers.size(), view.getAdapter().getCount());
        for (int i = 0; i < prayers.size(); i++) {
            assertEquals(prayers.get(i).getTitle(), view.getAdapter().getItem(i));
        }
        // Online, the banner container is shown and holds the ad view as its first child.
        LinearLayout banner = list.findViewById(R.id.layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineListOpensOnlyUpToMaxCount() {
        DashBoardActivity dashboard = launchAndExtract();
        offline();
        PrayerListActivity list = openList(dashboard);
        ListView view = list.findViewById(R.id.list);
        assertEquals(View.GONE, list.findViewById(R.id.layout).getVisibility());
        // At least maxCount + 2 rows are needed so that the first blocked position, maxCount + 1,
        // exists.
        assertTrue(view.getAdapter().getCount() > Config.maxCount + 1);

        // Offline, positions 0 through maxCount open and later ones only toast; nothing is started
        // for a blocked row.
        clickRow(view, Config.maxCount + 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());

        clickRow(view, Config.maxCount);
        // The started detail gets the row position, as a string, in its id extra.
        assertEquals("" + Config.maxCount, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void detailShowsThePrayerAndSwitchesTabs() throws Exception {
        PrayerDetailActivity detail = openPrayer(1);
        PrayerItem prayer = prayers().get(1);
        assertEquals(prayer.getTitle(), text(detail, R.id.lyric_title));
        // The Hindi tab is selected on open and shows the description; the English tab shows the
        // content.
        assertEquals(prayer.getDescription(), text(detail, R.id.lyricsong));
        assertEquals(R.drawable.tab_selected, drawable(detail.findViewById(R.id.frm_tab_Hindi)));

        detail.findViewById(R.id.frm_tab_Eng).performClick();
        assertEquals(prayer.getContent(), text(detail, R.id.lyricsong));
        assertEquals(R.drawable.tab_selected, drawable(detail.findViewById(R.id.frm_tab_Eng)));
        assertEquals(R.drawable.tab_unselected, drawable(detail.findViewById(R.id.frm_tab_Hindi)));
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() throws Exception {
        PrayerDetailActivity detail = openPrayer(0);
        ArrayList<PrayerItem> prayers = prayers();
        // At the first prayer prev only toasts, and the title stays put.
        detail.findViewById(R.id.prev).performClick();
        assertEquals("No more data available", ShadowToast.getTextOfLatestToast());
        assertEquals(prayers.get(0).getTitle(), text(detail, R.id.lyric_title));

        detail.findViewById(R.id.next).performClick();
        assertEquals(prayers.get(1).getTitle(), text(detail, R.id.lyric_title));

        // Cleared so the last-prayer check cannot pass on the toast left from the first one.
        ShadowToast.reset();
        detail = openPrayer(prayers.size() - 1);
        detail.findViewById(R.id.next).performClick();
        assertEquals("No more data available", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.prev).performClick();
        assertEquals(prayers.get(prayers.size() - 2).getTitle(), text(detail, R.id.lyric_title));
    }

    @Test
    public void textSizeStepsWithinBoundsAndIsKept() {
        PrayerDetailActivity detail = openPrayer(0);
        TextView lyrics = detail.findViewById(R.id.lyricsong);
        // Sizes step by 2. Sixteen plus seven steps is 30, the upper bound, so an eighth plus only
        // toasts.
        assertEquals(16f, lyrics.getTextSize(), 0.01f);
        for (int i = 0; i < 7; i++) {
            detail.findViewById(R.id.plus).performClick();
        }
        assertEquals(30f, lyrics.getTextSize(), 0.01f);
        detail.findViewById(R.id.plus).performClick();
        assertEquals("No more zoom in available", ShadowToast.getTextOfLatestToast());
        assertEquals(30f, lyrics.getTextSize(), 0.01f);

        // From 30, ten minus steps reach the lower bound of 10, and the eleventh only toasts.
        for (int i = 0; i < 11; i++) {
            detail.findViewById(R.id.minus).performClick();
        }
        assertEquals(10f, lyrics.getTextSize(), 0.01f);
        assertEquals("No more zoom out available", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.plus).performClick();
        // One plus from 10 gives 12, and a newly opened prayer also starts at 12, so the size is
        // kept across screens rather than reset to 16.
        PrayerDetailActivity next = openPrayer(2);
        assertEquals(12f, ((TextView) next.findViewById(R.id.lyricsong)).getTextSize(), 0.01f);
    }

    @Test
    public void favoriteTogglesIconAndRowAndIsKept() throws Exception {
        PrayerDetailActivity detail = openPrayer(2);
        ImageView heart = detail.findViewById(R.id.img_fav);
        assertEquals(R.drawable.ic_favorite_empty_white, drawable(heart));
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_fill_white, drawable(heart));
        // The flag is stored as the string "1" or "0", and prayers() rereads it from the database
        // after each tap.
        assertEquals("1", prayers().get(2).getFavorite());

        // A fresh screen shows the filled heart, so the state is read back from the database, not
        // carried in the old screen.
        PrayerDetailActivity again = openPrayer(2);
        ImageView againHeart = again.findViewById(R.id.img_fav);
        assertEquals(R.drawable.ic_favorite_fill_white, drawable(againHeart));
        againHeart.performClick();
        assertEquals(R.drawable.ic_favorite_empty_white, drawable(againHeart));
        assertEquals("0", prayers().get(2).getFavorite());
    }

    @Test
    public void shareSendsTheDescription() throws Exception {
        PrayerDetailActivity detail = openPrayer(3);
        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the description, the same text the Hindi tab shows on open.
        assertEquals(prayers().get(3).getDescription(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playPausesSeeksAndReleasesTheRawAudio() {
        // Registers a 3000 ms clip with no preparation delay for the raw resource this prayer
        // plays, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + context.getPackageName() + "/" + R.raw.prayer_2),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The controller is kept so the lifecycle can be moved on to pause and stop at the end.
        ActivityController<PrayerDetailActivity> screen = startPrayer(1);
        PrayerDetailActivity detail = screen.get();
        SeekBar seekBar = detail.findViewById(R.id.seekBar);
        ImageView play = detail.findViewById(R.id.img_play);
        play.performClick();
        MediaPlayer player = ReflectionHelpers.getField(detail, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, drawable(play));
        // The seek bar counts whole seconds: a 3000 ms clip gives a maximum of 3.
        assertEquals(3, seekBar.getMax());

        // A user move to progress 2 seeks to 2 × 1000 = 2000 ms; idle lets posted work run before
        // the position is read.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
        idle();
        assertEquals(2000, player.getCurrentPosition());

        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_media_play, drawable(play));

        // Pausing and stopping the screen must release the player, leaving it in the END state.
        screen.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void everyFifthNavigationShowsTheInterstitial() {
        PrayerDetailActivity detail = openPrayer(0);
        for (int i = 1; i <= 4; i++) {
            detail.findViewById(R.id.next).performClick();
        }
        // Four next taps from the first prayer bring the counter to 4 and show no dialog.
        assertEquals(4, Config.initialCount);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The fifth tap makes the count 5 and shows a dialog. After half a second of idling it is
        // gone, and the screen stays open.
        detail.findViewById(R.id.next).performClick();
        assertEquals(5, Config.initialCount);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleFor(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void backShowsALoadedInterstitialThenCloses() {
        PrayerDetailActivity detail = openPrayer(0);
        // Back does not close the screen at once; the close comes only after the half second has
        // been idled.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        idleFor(500);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backWithoutAnAdClosesAtOnce() {
        DashBoardActivity dashboard = launchAndExtract();
        offline();
        PrayerListActivity list = openList(dashboard);
        clickRow((ListView) list.findViewById(R.id.list), 0);
        PrayerDetailActivity detail = follow(list, PrayerDetailActivity.class);
        // Offline, the banner is hidden and back finishes the screen without waiting, with the
        // counter reading 0 afterwards.
        assertEquals(View.GONE, detail.findViewById(R.id.layout).getVisibility());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(0, Config.initialCount);
    }
}
