/*
 * Loads pictures from file paths, either at full size or decoded with a power-of-two sample size
 * found from a bounds-only first pass; both give null when the file cannot be decoded.
 */
package org.aurona.lib.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads bitmaps from a file path, whole or shrunk to a size. */
public class BitmapFileLoader {

    /** The bitmap of a file on disk, or null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /** The bitmap of a file on disk, sampled down by powers of two until its longer side is at most maxSize. */
    public static Bitmap loadScaledBitmap(String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Unreadable files leave the bounds at -1, so no doubling happens. Example: a 4000 x 3000
        // file with maxSize 1000 steps 1, 2, 4 and decodes at 1000 x 750.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
