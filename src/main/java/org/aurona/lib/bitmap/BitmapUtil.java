/*
 * Shared bitmap helpers: sampleSize picks a decode sample that keeps the picture at or above the
 * target, and scaleBitmap then shrinks it to the exact target. decodeResource and BitmapUriUtil
 * both use this pair.
 */
package org.aurona.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;

/**
 * Bitmap scaling and decoding from resources and assets.
 */
public class BitmapUtil {

    /**
     * The bitmap shrunk so that its longer side is maxSize; the same bitmap when it is already
     * within maxSize; null for null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        // Example: 3000 x 2000 with maxSize 1000 gives scale 1/3 and 1000 x 667; the Math.max
        // keeps a very thin side at 1 pixel. The source bitmap is left as it is and still belongs
        // to the caller.
        float scale = (float) maxSize / longer;
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * A drawable resource decoded with a sample size that brings its longer side near size, then
     * shrunk to size; null when it cannot be decoded.
     */
    public static Bitmap decodeResource(Resources res, int resId, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A resource that cannot be decoded leaves the bounds at -1, so sampleSize gives 1 and the
        // second decode returns null.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, size);
        options.inJustDecodeBounds = false;
        return scaleBitmap(BitmapFactory.decodeResource(res, resId, options), size);
    }

    /** The bitmap of an asset file, or null when it cannot be read (the app's BitmapDecoder reads it). */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        return assetPath == null ? null : BitmapDecoder.decodeAssetBitmap(res, assetPath);
    }

    /** The largest power of two that keeps the longer side at least maxSize. */
    static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        // Dividing by the next sample keeps the decoded side from falling under maxSize. Example:
        // longer side 3000, maxSize 1000: 1500 passes, 750 fails, so the sample is 2.
        while (maxSize > 0 && Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
