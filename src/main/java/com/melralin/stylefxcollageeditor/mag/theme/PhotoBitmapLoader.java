/*
 * Decodes a list of image content uris into bitmaps on a background thread and returns them
 * through LoadCallback. The static load builds a loader, attaches the callback and calls execute.
 * execute starts a new thread that calls onStart, runs decodeUri for each uri in order, and posts
 * onLoaded through a Handler bound to the thread that created the loader. An exception anywhere in
 * that loop skips onLoaded and calls onError on the worker thread instead.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.a.BitmapFileLoader;

public class PhotoBitmapLoader {
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the loader; that thread needs a Looper for onLoaded to run.
     */
    private final Handler handler = new Handler();
    private Context context;
    private List<Uri> uris;
    private int maxSize;
    private LoadCallback callback;

    public PhotoBitmapLoader(Context context, List<Uri> uris, int maxSize) {
        this.context = context;
        this.uris = uris;
        this.maxSize = maxSize;
    }

    public static void load(Context context, List<Uri> uris, int maxSize, final LoadCallback callback) {
        PhotoBitmapLoader loader = new PhotoBitmapLoader(context, uris, maxSize);
        loader.setCallback(callback);
        loader.execute();
    }

    /**
     * Reads the file path and orientation from the uri's media row, then loads a scaled bitmap
     * from that path. Returns null when there is no row or no path. An orientation other than
     * null, empty or 0 rotates the bitmap; for example 90 turns a 960x720 decode into 720x960. A
     * non-numeric orientation throws from parseInt, and execute's catch handles it.
     */
    private Bitmap decodeUri(Uri uri) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String path = cursor
                    .getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            String rotate = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            cursor.close();

            if (path != null) {
                Bitmap bitmap = BitmapFileLoader.loadScaledBitmap(path, maxSize);
                int rotateValue = 0;
                if (rotate == null || "".equals(rotate)) {
                    rotateValue = 0;
                } else {
                    rotateValue = Integer.parseInt(rotate);
                }
                if (rotateValue != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    matrix.setRotate(rotateValue);
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width,
                            height, matrix, true);
                    // createBitmap can hand back the same instance, so the source is recycled only
                    // when a separate bitmap was made.
                    if (bitmap != bitmap2 && bitmap != null
                            && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return bitmap2;
                }
                return bitmap;
            }

        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void execute() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // onStart and onError run on this worker thread, not on the handler's thread.
                try {
                    if (callback != null) {
                        callback.onStart();
                    }
                    final List<Bitmap> loaded = new ArrayList<Bitmap>();
                    for (Uri uri : uris) {
                        Bitmap bitmap = decodeUri(uri);
                        // Null or recycled results are dropped, so the delivered list can be
                        // shorter than uris and may not line up with it by index.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            loaded.add(bitmap);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoaded(loaded);
                            }

                        }
                    });
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }).start();

    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public interface LoadCallback {

        public void onStart();

        public void onLoaded(List<Bitmap> data);

        public void onError();
    }
}
