/*
 * Process-wide singleton that queries the external MediaStore images table on the shared
 * ScanThread executor and groups the rows by album name. init must run before getInstance returns
 * anything but null. The listener must be set before startScan, because startScan captures it at
 * call time. The grouped lists are wrapped in a ScanResult and posted to the main looper, so the
 * callback never runs on the worker thread.
 */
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
 * MediaStore photo scanner: a scan runs on the ScanThread and hands the albums (a ScanResult) to
 * the listener on the main thread.
 */
public class ImageMediaScanner {
    /** Receives the result of one scan, on the main thread. */
    public interface OnScanListener {
        void onScanned(ScanResult result);
    }

    /**
     * Replaced by each init and cleared by release. All three static accessors synchronize on the
     * class.
     */
    private static ImageMediaScanner instance;

    private final Context context;
    private final ScanConfig config;
    private OnScanListener listener;

    private ImageMediaScanner(Context context, ScanConfig config) {
        // The application context is kept so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /** Sets up the scanner for the given context and settings. */
    public static synchronized void init(Context context, ScanConfig config) {
        instance = new ImageMediaScanner(context, config);
    }

    /** The scanner set up by init(). */
    public static synchronized ImageMediaScanner getInstance() {
        return instance;
    }

    /** Drops the scanner once its result has been taken. */
    public static synchronized void release() {
        instance = null;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    /** Starts the scan. */
    public void startScan() {
        // Captured now, so setting or clearing the listener after this call does not affect a scan
        // that is already queued.
        final OnScanListener target = listener;
        // Bound to the main looper explicitly, so startScan can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ScanThread.run(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. scan() catches exceptions, so a result is posted
                // even when the query fails; it may then be empty or partial.
                final ScanResult result = new ScanResult(scan());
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
        // LinkedHashMap keeps the albums in the order their first row appears, which with
        // newest-first sorting is the order of each album's newest photo. For example, rows
        // Camera, Screenshots, Camera give [Camera (2), Screenshots (1)].
        Map<String, List<ImageMediaItem>> albums = new LinkedHashMap<>();
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // The columns and the sort order come from config. No selection is given, so every row
            // of the table is read.
            cursor = context.getContentResolver().query(table, config.projection, null, null, config.sortOrder);
            if (cursor != null) {
                // A missing column throws here, and the catch below turns that into an empty
                // result.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    String bucket = cursor.getString(bucketColumn);
                    // The content Uri is the table Uri with the row id appended, for example /42
                    // for id 42.
                    Uri uri = ContentUris.withAppendedId(table, cursor.getLong(idColumn));
                    // A null album name is a valid key in LinkedHashMap, so all rows without a
                    // bucket collect in one group.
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
            // Closing in finally releases the cursor both on success and after any exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each album list keeps the cursor order, so the photos within an album stay newest first.
        return new ArrayList<>(albums.values());
    }
}
