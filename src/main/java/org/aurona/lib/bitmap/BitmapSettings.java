/*
 * Holds one shared, changeable pixel format that BitmapUriUtil reads at each decode.
 */
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

/**
 * The pixel format pictures are decoded in.
 */
public class BitmapSettings {
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
