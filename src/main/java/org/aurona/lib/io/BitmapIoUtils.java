/*
 * Writes a bitmap as a quality-95 JPEG into a subfolder of the application context's cache
 * directory and hands back the file's absolute path for another screen to read.
 */
package org.aurona.lib.io;

import android.graphics.Bitmap;

import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as a JPEG file into a named folder of the app's cache, for handing on to
 * another screen.
 */
public class BitmapIoUtils {

    /**
     * Returns the path of the written file, or null when the bitmap could not be written.
     */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(StyleFxCollageEditorApplication.getAppContext().getCacheDir(), dirName);
        // The mkdirs result is not checked; if the folder cannot be made, opening the stream fails
        // and null is returned.
        dir.mkdirs();
        File file = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
