/*
 * Reads and writes int values in the app's default shared preferences; apply queues the disk
 * write, while later reads see the new value at once.
 */
package com.app.prayergujrati.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {

    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
