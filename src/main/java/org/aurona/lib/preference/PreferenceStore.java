/*
 * Static wrapper that opens the named private SharedPreferences file on every call and reads or
 * writes one string under a key.
 */
package org.aurona.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in a named SharedPreferences file.
 */
public class PreferenceStore {

    /**
     * The value stored under key in the file, or null when none is stored.
     */
    public static String get(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A null default lets callers tell a missing key apart from any stored string.
        return sp.getString(key, null);
    }

    public static void put(Context context, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putString(key, value).apply();
    }
}
