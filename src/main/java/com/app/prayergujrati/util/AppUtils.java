/*
 * File and intent helpers around the bundled prayer data and the store listing. The data arrives
 * as an asset archive: copyAsset writes it into a directory, unzip expands it beside itself, and
 * copy is the byte pump both use. The presence checks tell callers which of these steps has
 * already run. The remaining methods start store, share and toast actions on the given activity or
 * context.
 */
package com.app.prayergujrati.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.app.prayergujrati.database.PrayerDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {

    public static final String ZIP_NAME = "Prathna_Guj.zip";

    /** Whether the app's own copy of the database exists. */
    public static boolean isDatabasePresent(Context context) {
        return context.getDatabasePath(PrayerDatabase.DATABASE_NAME).exists();
    }

    /** Whether the archive has been copied into the files directory. */
    public static boolean isZipPresent(Context context) {
        return new File(context.getFilesDir(), ZIP_NAME).exists();
    }

    /**
     * Writes asset assetName to directory/fileName, overwriting any file there; the asset stream
     * is closed even when the copy fails.
     */
    public static void copyAsset(Context context, String assetName, String directory, String fileName)
            throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            copy(in, new File(directory, fileName));
        } finally {
            in.close();
        }
    }

    /** Extracts every entry of directory/zipName into directory; false if any entry failed. */
    public static boolean unzip(String directory, String zipName) {
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(directory, zipName)));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Each entry's name is taken relative to directory, so nested paths recreate
                    // the archive's folders there.
                    File out = new File(directory, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // An archive need not list directory entries, so a file's folders are made
                        // before it is written.
                        out.getParentFile().mkdirs();
                        // copy reads until read returns -1, which ZipInputStream does at the end
                        // of the current entry, so each file gets only its own bytes and the
                        // stream then moves on to the next entry.
                        copy(zip, out);
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            // Files extracted before the failure stay on disk; the caller learns only false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Leaves in open, which lets unzip keep reading later entries from the same stream; out is
     * closed even on failure.
     */
    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    /** Opens the store page of the package. */
    public static void openMarket(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }

    /** Sends a text with the link to the package's store page. */
    public static void shareAppLink(Activity activity, String packageName) {
        shareText(activity, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
