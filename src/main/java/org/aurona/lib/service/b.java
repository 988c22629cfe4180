package org.aurona.lib.service;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore photo scanner: e() sets it up, c() gives it, f() sets the listener, b() scans on the
 * c_2 thread and hands the albums (d_2) to the listener on the main thread; h() drops it.
 */
public class b {
    /** Receives the result of one scan, on the main thread. */
    public interface OnScanListener {
        void onScanned(d_2 result);
    }

    private static b instance;

    private final Context context;
    private final e_2 config;
    private OnScanListener listener;

    private b(Context context, e_2 config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /** Sets up the scanner for the given context and settings. */
    public static synchronized void e(Context context, e_2 config) {
        instance = new b(context, config);
    }

    /** The scanner set up by e(). */
    public static synchronized b c() {
        return instance;
    }

    /** Drops the scanner once its result has been taken. */
    public static synchronized void h() {
        instance = null;
    }

    public void f(OnScanListener listener) {
        this.listener = listener;
    }

    /** Starts the scan. */
    public void b() {
        final OnScanListener target = listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        c_2.run(new Runnable() {
            @Override
            public void run() {
                final d_2 result = new d_2(scan());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onScanned(result);
                        }
                    }
                });
            }
        });
    }

    private List<List<ImageMediaItem>> scan() {
        Map<String, List<ImageMediaItem>> albums = new LinkedHashMap<>();
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(table, config.projection, null, null, config.sortOrder);
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    String bucket = cursor.getString(bucketColumn);
                    Uri uri = ContentUris.withAppendedId(table, cursor.getLong(idColumn));
                    List<ImageMediaItem> album = albums.get(bucket);
                    if (album == null) {
                        album = new ArrayList<>();
                        albums.put(bucket, album);
                    }
                    album.add(new ImageMediaItem(path, uri, bucket));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
