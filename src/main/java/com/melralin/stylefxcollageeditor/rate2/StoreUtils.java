/*
 * Starts external activities for the rating flow: a store details page and a mailto email draft.
 * Each is launched as a new task, and a toast is shown when no activity resolves or the start
 * throws ActivityNotFoundException.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class StoreUtils {

    public static void openInMarket(Context context, String appId, String packageName) {
        if (context == null) return;
        if (TextUtils.isEmpty(appId)) return;

        Uri googlePlayUri = Uri.parse("market://details?id=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, googlePlayUri);
        // A non-empty packageName limits the intent to that one app; an empty one lets any
        // matching app handle it.
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        // Needed because callers pass the application context, which is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendFeedbackEmail(Context context, String[] emailAddresses, String subject, String emailText) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses only the first address, so the array needs at least one element. Uri.encode turns
        // spaces into %20, so "Collage Maker feedback" becomes "Collage%20Maker%20feedback".
        String uriString = "mailto:" + emailAddresses[0] + "?subject=" + Uri.encode(subject);
        // The body is added only when the text is non-empty.
        if (emailText != null && !emailText.isEmpty()) {
            uriString += "&body=" + Uri.encode(emailText);
        }
        emailIntent.setData(Uri.parse(uriString));

        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Sorry\uff0cthere is no email application.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Sorry\uff0cthere is no email application.", Toast.LENGTH_SHORT).show();
        }
    }
}
