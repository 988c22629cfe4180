/*
 * Logs analytics events to Firebase Analytics and Flurry and tags them with whether the current
 * user counts as new. The static isNewUser flag defaults to false and is set only by
 * recordFirstLaunch. recordFirstLaunch therefore has to run before the logging methods, or every
 * event is tagged as an old user.
 */
package com.melralin.stylefxcollageeditor.application;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserEventLogger {

    public static boolean isNewUser = false;

    /**
     * Appends "_new" or "_old" to the name, so "icon_click" becomes "icon_click_new" for a new
     * user, and logs the event with no parameters through the application's static context.
     */
    public static void logNewUserEvent(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(isNewUser ? "_new" : "_old");
        FirebaseAnalytics.getInstance(StyleFxCollageEditorApplication.getAppContext())
                .logEvent(sb.toString(), null);
        Log.e("PointEventUtil", "FirebaseIsNewUserEvent: " + name);
    }

    private static String formatDate(Date date, String pattern) {
        // Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Sends one event with a single-entry parameter map {paramKey: paramValue}.
     */
    public static void logFlurryEvent(String eventName, String paramKey, String paramValue) {
        Map<String, String> params = new HashMap<>();
        params.put(paramKey, paramValue);
        FlurryAgent.logEvent(eventName, params);
        Log.e("PointTest", eventName + " : " + paramKey + " <--> " + paramValue);
    }

    public static void logUserTypeEvent(String eventName, String paramValue) {
        String userType = isNewUser ? "new user" : "old user";
        Map<String, String> params = new HashMap<>();
        // The user type is the key and paramValue the value, e.g. {"new user": paramValue}.
        params.put(userType, paramValue); // Capture user status information
        FlurryAgent.logEvent(eventName, params);
        Log.e("PointTest", eventName + " : " + userType + " <--> " + paramValue);
    }

    /**
     * 记录新用户的首次记录时间，用以判断是否是新用户
     * @param context
     */
    public static void recordFirstLaunch(Context context) {
        // The yyyy-MM-dd string has day resolution, so a user stays "new" for the whole calendar
        // day of the first launch.
        String firstDate = formatDate(new Date(), "yyyy-MM-dd");
        String record = org.aurona.lib.preference.PreferenceStore.get(context, "temp", "firstdate");
        // No stored date means a first launch: the user is marked new and today's date is saved;
        // any later launch whose stored date is not today leaves isNewUser false.
        if (record == null) {
            isNewUser = true;
            org.aurona.lib.preference.PreferenceStore.put(context, "temp", "firstdate", firstDate);
        } else if (firstDate.equals(record)) {
            isNewUser = true;
        }
    }
}
