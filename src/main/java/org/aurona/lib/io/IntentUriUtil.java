/*
 * Pulls a picture Uri out of an Intent's extras.
 */
package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finds the picture Uri that a picker or camera result carries in its extras.
 */
public class IntentUriUtil {

    public static Uri getUri(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The "uri" key wins over EXTRA_STREAM; a String value is parsed into a Uri, and any other
        // type gives null.
        Object value = extras.get("uri");
        if (value == null) {
            value = extras.get(Intent.EXTRA_STREAM);
        }
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (value instanceof String) {
            return Uri.parse((String) value);
        }
        return null;
    }
}
