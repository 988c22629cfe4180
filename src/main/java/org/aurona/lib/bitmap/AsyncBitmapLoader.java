/*
 * Starts a new thread per call that decodes through BitmapUriUtil, then posts the result, null on
 * failure, to the main looper. Nothing cancels a load, so the callback must cope with its screen
 * having closed.
 */
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodes the picture behind a Uri on a background thread and hands it to the callback on the
 * main thread.
 */
public class AsyncBitmapLoader {

    public static void load(Context context, Uri uri, int maxSize, BitmapLoadCallback callback) {
        // The application context keeps the worker thread from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = BitmapUriUtil.getBitmapFromUri(appContext, uri, maxSize);
            mainHandler.post(() -> callback.onBitmapLoaded(bitmap));
        }, "AsyncBitmapLoader").start();
    }
}
