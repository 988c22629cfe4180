/*
 * Decodes a Uri's picture in two passes through the ContentResolver: one reading only its bounds,
 * one decoding with a sample size from BitmapUtil.sampleSize. BitmapUtil.scaleBitmap then shrinks
 * the result to maxSize exactly.
 */
package org.aurona.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture behind a content or file Uri, shrunk to a size.
 */
public class BitmapUriUtil {

    /**
     * The picture with its longer side at most maxSize, or null when the Uri cannot be read.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int maxSize) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened afresh for each pass because the bounds pass consumes it; catching
        // RuntimeException too turns errors such as a refused permission into null.
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // Non-positive bounds mean the data is no picture BitmapFactory can read.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: 4032 x 3024 with maxSize 1024 samples by 2 to 2016 x 1512, which scaleBitmap
        // then brings to 1024 x 768.
        options.inSampleSize = BitmapUtil.sampleSize(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = BitmapSettings.bitmapConfig;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapUtil.scaleBitmap(BitmapFactory.decodeStream(in, null, options), maxSize);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
