/*
 * Records the time of the first call to f in a private preferences file and reads it back as a
 * millisecond timestamp. Until f has run, b reports false and a and d report -1. Later calls to f
 * never overwrite the stored value.
 */
package org.aurona.lib.l;

import android.content.Context;

import org.aurona.lib.preference.PreferenceStore;

/**
 * The time of the app's first start, stored once in preferences.
 */
public class a {
    private static final String FILE = "first_time";
    private static final String KEY = "first_time_millis";

    /** Stores the current time as the first time if none is stored yet. */
    public static void f(Context context) {
        if (PreferenceStore.get(context, FILE, KEY) == null) {
            PreferenceStore.put(context, FILE, KEY, String.valueOf(System.currentTimeMillis()));
        }
    }

    /** Whether a first time is stored. */
    public boolean b(Context context) {
        return PreferenceStore.get(context, FILE, KEY) != null;
    }

    /** Milliseconds since the first time, or -1 when none is stored. */
    public static long d(Context context) {
        long first = a(context);
        // The difference is taken only when a time is stored. For example, a stored 1000 and a
        // current time of 4500 give 3500.
        return first == -1 ? -1 : System.currentTimeMillis() - first;
    }

    /** The stored first time in milliseconds, or -1 when none is stored. */
    public static long a(Context context) {
        String value = PreferenceStore.get(context, FILE, KEY);
        if (value == null) {
            return -1;
        }
        try {
            // A stored value that is not a decimal long counts as no value and gives -1, the same
            // as a missing key.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
