/*
 * Checks the database helper against the data shipped in the app's zip asset, which is copied to
 * the files directory and unpacked before each test. One case shows that reopening after a fresh
 * unzip keeps favourites written earlier. The other shows that unzip reports a missing archive by
 * returning false.
 */
package com.app.prayergujrati.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.prayergujrati.model.PrayerItem;
import com.app.prayergujrati.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrayerDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Files directory with a trailing slash, the form passed to copyAsset and unzip as the target
     * folder.
     */
    private final String files = context.getFilesDir() + "/";

    @Before
    public void unzipShippedData() throws Exception {
        AppUtils.copyAsset(context, AppUtils.ZIP_NAME, files, AppUtils.ZIP_NAME);
        assertTrue(AppUtils.unzip(files, AppUtils.ZIP_NAME));
    }

    @Test
    public void copiesOnceSoFavoritesSurvive() throws Exception {
        PrayerDatabase first = new PrayerDatabase(context);
        first.openOrCopyDatabase();
        ArrayList<PrayerItem> prayers = first.getAllPrayers();
        assertEquals(first.getAllTitles().get(4), prayers.get(4).getTitle());
        first.updateFavorite(prayers.get(4).getId(), "1");
        first.updateFavorite(prayers.get(1).getId(), "1");

        // A later unzip overwrites the extracted file, not the app's copy.
        assertTrue(AppUtils.unzip(files, AppUtils.ZIP_NAME));
        PrayerDatabase second = new PrayerDatabase(context);
        second.openOrCopyDatabase();
        // Favourites come back in table order, not marking order: prayer 1 is first although
        // prayer 4 was marked first.
        ArrayList<PrayerItem> favorites = second.getFavorites(null);
        assertEquals(2, favorites.size());
        assertEquals(prayers.get(1).getTitle(), favorites.get(0).getTitle());
        assertEquals(prayers.get(4).getTitle(), second.getFavoriteTitles().get(1));
    }

    @Test
    public void unzipFailsForAMissingArchive() {
        // A missing archive yields false rather than an exception.
        assertFalse(AppUtils.unzip(files, "missing.zip"));
    }
}
