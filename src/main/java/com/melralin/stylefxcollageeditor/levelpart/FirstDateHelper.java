/*
 * Records, once, the local date of the first call as a "yyyy-MM-dd" string under the preference
 * "temp"/"firstdate"; later calls leave the stored value unchanged.
 */
package com.melralin.stylefxcollageeditor.levelpart;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FirstDateHelper {
    /**
     * Day precision only, in the default locale, so every call on the same day produces an equal
     * string.
     */
    private static String  formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String createdDate = simpleDateFormat.format(date);
        return createdDate;
    }

    public static void recordFirstDate(Context context) {
        // store today's date as the first date if none is stored yet
        String currDate = formatDate(new Date());
        String firstDate = org.aurona.lib.preference.PreferenceStore.get(context, "temp", "firstdate");
        if (firstDate == null) {
            org.aurona.lib.preference.PreferenceStore.put(context, "temp", "firstdate", currDate);
        } else {
            if (!currDate.equals(firstDate)) {
                // not first day
            } else {
                // first day
            }
        }
    }
}
