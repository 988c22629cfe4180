/*
 * Saves a bitmap as a file in a named folder of the public Pictures directory, on a new thread for
 * each call. write compresses the bitmap at quality 100, and a file it writes successfully is
 * handed to the media scanner. The outcome is then posted to the main looper as onSaveSuccess or
 * onSaveFail.
 */
package org.aurona.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap into a folder of the public Pictures directory on a background thread, makes
 * it known to the media scanner, and reports the end on the main thread.
 */
public class ImageSaver {

    public static void save(Context context, String dirName, Bitmap bitmap, String fileName,
                            SaveCallback callback, Bitmap.CompressFormat format) {
        // Only the application context is captured by the thread, so a save does not keep a
        // finishing Activity alive.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = write(dirName, bitmap, fileName, format);
            if (file != null) {
                // Asks the system media scanner to index the new file, without requesting a
                // completion callback.
                MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
            }
            // The callback runs on the main thread whether or not the save worked. A null callback
            // just skips the report.
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (file != null) {
                    callback.onSaveSuccess();
                } else {
                    callback.onSaveFail();
                }
            });
        }, "ImageSaver").start();
    }

    /** The written file, or null when there is no bitmap or it cannot be written. */
    private static File write(String dirName, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        // mkdirs also creates missing parent folders. A folder that neither exists nor can be
        // created fails the save.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // try-with-resources closes the stream before the file is returned or deleted.
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, 100, out)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when compress returns false or writing throws. The partial file is removed so no
        // broken image is left behind.
        file.delete();
        return null;
    }
}
