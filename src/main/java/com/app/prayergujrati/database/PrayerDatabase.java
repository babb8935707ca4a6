/*
 * Opens a read-write SQLite copy of the prayer data and turns the prayers table into PrayerItem
 * lists and title lists. openOrCopyDatabase must run first: until it does, database is null and
 * every query or update fails. Every read goes through query, which binds the value "1" to its
 * selection when one is given. updateFavorite writes the flag back by id.
 */
package com.app.prayergujrati.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.prayergujrati.model.PrayerItem;
import com.app.prayergujrati.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The prayers, read from the app's own copy of the database that the dashboard unzips into the
 * files directory; favorites are written to that copy.
 */
public class PrayerDatabase {

    public static final String DATABASE_NAME = "Prathna_Guj.sqlite";
    private static final String TABLE = "prayers";
    /**
     * Column order is the contract with query, which reads them by index 0 to 5 straight into the
     * PrayerItem constructor.
     */
    private static final String[] COLUMNS = {"id", "title", "description", "content", "mp3", "favorite"};

    private final Context context;
    private SQLiteDatabase database;

    public PrayerDatabase(Context context) {
        this.context = context;
    }

    /** Copies the unzipped database to the app's database path the first time, then opens it. */
    public void openOrCopyDatabase() throws IOException {
        File path = context.getDatabasePath(DATABASE_NAME);
        // The copy happens only while the target is absent, so later calls open the existing copy
        // and keep the favorites written to it.
        if (!path.exists()) {
            // The databases directory may not exist yet on a first run, and FileOutputStream
            // cannot create missing folders.
            path.getParentFile().mkdirs();
            // A missing source file in the files directory throws FileNotFoundException here,
            // before any target file is created.
            InputStream in = new FileInputStream(new File(context.getFilesDir(), DATABASE_NAME));
            try {
                AppUtils.copy(in, path);
            } finally {
                in.close();
            }
        }
        database = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void close() {
        // Does nothing when the database was never opened.
        if (database != null) {
            database.close();
        }
    }

    public ArrayList<String> getAllTitles() {
        return titles(getAllPrayers());
    }

    public ArrayList<PrayerItem> getAllPrayers() {
        return query(null, null);
    }

    /** The favorites, ordered by orderBy; null keeps the table's order. */
    public ArrayList<PrayerItem> getFavorites(String orderBy) {
        return query("favorite = ?", orderBy);
    }

    public ArrayList<String> getFavoriteTitles() {
        return titles(getFavorites(null));
    }

    public void updateFavorite(int id, String value) {
        ContentValues values = new ContentValues();
        values.put("favorite", value);
        database.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<PrayerItem> query(String selection, String orderBy) {
        ArrayList<PrayerItem> items = new ArrayList<PrayerItem>();
        Cursor cursor = database.query(TABLE, COLUMNS, selection,
                selection == null ? null : new String[]{"1"}, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                items.add(new PrayerItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static ArrayList<String> titles(ArrayList<PrayerItem> items) {
        ArrayList<String> titles = new ArrayList<String>();
        for (PrayerItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
