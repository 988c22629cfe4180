/*
 * Sets the bitmap config the library decodes with; init is called before a picker screen.
 */
package com.miribex.libadphotoselect.photoselect;

import android.graphics.Bitmap;

import org.aurona.lib.bitmap.BitmapSettings;

/**
 * Set-up of the photo picker library.
 */
public class PhotoSelectUtil {

    /**
     * Puts the library's decode format back to the default before a picker screen is used.
     */
    public static void init() {
        // A static field, so this changes it for every later reader.
        BitmapSettings.bitmapConfig = Bitmap.Config.ARGB_8888;
    }
}
