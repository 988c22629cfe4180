/*
 * Receives the outcome of AsyncBitmapLoader.load, always on the main thread.
 */
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Told on the main thread when an asynchronous bitmap load ends; the bitmap is null when it failed.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
