/*
 * Reads and writes single values in the app's default shared preferences under the caller's key. A
 * key never written reads as an empty string or as false, so an unset value can't be told from a
 * stored empty one.
 */
package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's saved settings: the signed-in user's name and password, and whether the review was
 * asked for.
 */
public class PrefManager {

    public static String readPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void writePrefString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void writePrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
