/*
 * Drives the favourites feature through the running screens. Prayers are marked from the detail
 * screen. The favourites list, its detail pager and its return path are then checked against what
 * was marked. One case edits the database file under the app to make a favourite whose audio name
 * has no raw resource.
 */
package com.app.prayergujrati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.prayergujrati.database.PrayerDatabase;
import com.mishree.app.music.gujarati.prayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestSupport {

    /**
     * Taps the dashboard's favourites tile and hands back the favourites screen that follow
     * resolves from that tap.
     */
    private static FavPrayerListActivity openFavorites(DashBoardActivity dashboard) {
        dashboard.findViewById(R.id.frm_Fav).performClick();
        return follow(dashboard, FavPrayerListActivity.class);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.lyric_title)).getText().toString();
    }

    /**
     * Copies the adapter's items in position order, so an equals check against an expected list
     * also checks order and length.
     */
    private static List<Object> titles(ListView list) {
        Object[] titles = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.getAdapter().getItem(i);
        }
        return Arrays.asList(titles);
    }

    @Test
    public void emptyListShowsTheMessage() {
        FavPrayerListActivity favorites = openFavorites(launchAndExtract());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.txt_noFavitem).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.fav_list).getVisibility());
    }

    @Test
    public void favoritesAreListedAndBrowsedAndDroppedOnReturn() {
        DashBoardActivity dashboard = launchAndExtract();
        PrayerListActivity list = openList(dashboard);
        ListView prayers = list.findViewById(R.id.list);
        String[] favoriteTitles = new String[3];
        // Rows 1, 3 and 5 are marked in that order, so the favourites list is expected to hold
        // their titles in that same order.
        int[] positions = {1, 3, 5};
        for (int i = 0; i < positions.length; i++) {
            clickRow(prayers, positions[i]);
            PrayerDetailActivity detail = follow(list, PrayerDetailActivity.class);
            detail.findViewById(R.id.img_fav).performClick();
            favoriteTitles[i] = title(detail);
        }

        FavPrayerListActivity favorites = openFavorites(dashboard);
        ListView favList = favorites.findViewById(R.id.fav_list);
        assertEquals(View.VISIBLE, favList.getVisibility());
        assertEquals(Arrays.asList((Object[]) favoriteTitles), titles(favList));

        clickRow(favList, 1);
        // Peeking leaves the started request in place for follow, while its intent is kept to
        // answer the favourites screen later.
        ShadowActivity.IntentForResult request = shadowOf(favorites).peekNextStartedActivityForResult();
        FavPrayerDetailActivity detail = follow(favorites, FavPrayerDetailActivity.class);
        assertEquals(favoriteTitles[1], title(detail));
        detail.findViewById(R.id.next).performClick();
        assertEquals(favoriteTitles[2], title(detail));
        // Row 1 of three favourites was opened, so one next reaches the last. A second next only
        // toasts and stays there, and prev then returns to row 1.
        detail.findViewById(R.id.next).performClick();
        assertEquals("No more data available", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.prev).performClick();
        // Switching to the English tab changes the lyrics, not which favourite is shown.
        detail.findViewById(R.id.frm_tab_Eng).performClick();
        assertEquals(favoriteTitles[1], title(detail));

        // Unmarks the shown favourite before leaving; back does not finish the screen until the
        // half-second idle has run.
        detail.findViewById(R.id.img_fav).performClick();
        detail.onBackPressed();
        idleFor(500);
        assertTrue(detail.isFinishing());
        // The result is RESULT_CANCELED, yet the list must drop the unmarked row, so the refresh
        // cannot hinge on RESULT_OK.
        shadowOf(favorites).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Object) favoriteTitles[0], favoriteTitles[2]), titles(favList));
    }

    @Test
    public void playWithoutItsRawAudioKeepsTheScreen() {
        DashBoardActivity dashboard = launchAndExtract();
        openList(dashboard);
        // OPEN_READWRITE without CREATE_IF_NECESSARY needs the file to exist already, so this
        // comes after the list screen was opened.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath(PrayerDatabase.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("mp3", "no_such_audio");
        values.put("favorite", "1");
        // Makes the lowest-id prayer the only favourite and points its audio at a name with no raw
        // resource.
        db.update("prayers", values, "id = (SELECT MIN(id) FROM prayers)", null);
        db.close();

        FavPrayerListActivity favorites = openFavorites(dashboard);
        clickRow((ListView) favorites.findViewById(R.id.fav_list), 0);
        FavPrayerDetailActivity detail = follow(favorites, FavPrayerDetailActivity.class);
        ImageView play = detail.findViewById(R.id.img_play);
        play.performClick();
        // Pressing play with no audio to load leaves the button on the play icon instead of
        // switching to pause.
        assertEquals(R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
