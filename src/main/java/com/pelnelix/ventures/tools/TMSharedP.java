/*
 * Wraps per-file SharedPreferences access in static helpers, opening the named file in private
 * mode on every call. Each call touches one key. Reads return a fixed default when the key is
 * missing. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a named SharedPreferences file.
 */
public class TMSharedP {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key) {
        // A missing key gives an empty string, never null, unless null was stored.
        return sp(context, name).getString(key, "");
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return sp(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        // A missing key reads as false.
        return sp(context, name).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // With apply, a read right after this already sees the new value even before the file is
        // written.
        sp(context, name).edit().putBoolean(key, value).apply();
    }
}
