package com.melralin.stylefxcollageeditor.gallery.view;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test MediaStore ("media" authority): image rows pointing at PNG files the test writes. */
public class TestMediaProvider extends ContentProvider {
    static final Uri TABLE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    final List<Object[]> rows = new ArrayList<>();

    public static TestMediaProvider register() {
        return Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
    }

    /** Writes a PNG in dir and adds a row for it (newer rows first in queries); returns its Uri. */
    public Uri addPhoto(File dir, String album, int color) throws Exception {
        long id = rows.size() + 1;
        File file = new File(dir, album + id + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        rows.add(0, new Object[]{id, file.getPath(), album});
        Uri uri = ContentUris.withAppendedId(TABLE, id);
        // Robolectric's resolver reads content streams only from what is registered with it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        for (Object[] row : rows) {
            if ((long) row[0] == ContentUris.parseId(uri)) {
                try {
                    return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        rows.add(0, new Object[]{id, "", "Camera"});
        return ContentUris.withAppendedId(TABLE, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return rows.removeIf(row -> (long) row[0] == ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
