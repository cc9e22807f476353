/*
 * Reads and writes sdk values in one private SharedPreferences file named ug_sdk_store.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sdk values in SharedPreferences.
 */
public class StoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ug_sdk_store", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Null when the key was never stored.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean dflt) {
        return prefs(context).getBoolean(key, dflt);
    }
}
