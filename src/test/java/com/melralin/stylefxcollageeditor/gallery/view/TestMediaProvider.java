/*
 * Fakes the device image store for Robolectric tests. register() installs a fresh provider under
 * the "media" authority. addPhoto draws a two-colour PNG, and addFile lists any file as a row,
 * newest first, and registers a stream for its Uri with the shadow resolver. query, openFile,
 * insert and delete all work on the one rows list, and every id comes from a static counter.
 * waitFor drives the main looper while other threads work, and fails the test if its condition
 * never holds.
 */
package com.melralin.stylefxcollageeditor.gallery.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test MediaStore ("media" authority): image rows (newest first) pointing at PNG files the test writes. */
public class TestMediaProvider extends ContentProvider {
    static final Uri TABLE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Each row is {id as Long, path, album, orientation 0}, in the column order query declares;
     * index 0 is the newest because every add inserts at the front.
     */
    final List<Object[]> rows = new ArrayList<>();
    /** Ids run on across tests, since Glide keeps decoded photos by Uri. */
    private static long lastId;

    public static TestMediaProvider register() {
        // Each call builds a new provider with empty rows, while lastId keeps counting, so a Uri
        // never points at a row from an earlier provider.
        return Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
    }

    /** Writes a 40x40 PNG p<id>.png in dir, top half `top`, bottom half `bottom`, as a row of album; returns its Uri. */
    public Uri addPhoto(File dir, String album, int top, int bottom) throws Exception {
        // The name counts rows already listed, including inserted and addFile rows: in a fresh
        // provider the third addPhoto writes p3.png, which MagActivityTest picks by name.
        File file = new File(dir, "p" + (rows.size() + 1) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Rows 0 to 19 take top and 20 to 39 take bottom, so tests can tell a picture's
        // orientation from which half shows which colour.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) bitmap.setPixel(x, y, y < 20 ? top : bottom);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return addFile(file, album);
    }

    /** Lists this image file as a row of album; returns its Uri. */
    public Uri addFile(File file, String album) {
        // Pre-increment, so the first id is 1.
        long id = ++lastId;
        // Inserting at the front puts the photo added last at grid position 0 in the picking
        // screens, which the tests' click positions rely on.
        rows.add(0, new Object[]{id, file.getPath(), album, 0});
        Uri uri = ContentUris.withAppendedId(TABLE, id);
        // Robolectric's resolver reads content streams only from what is registered with it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** Runs the main looper (its clock 50 ms a step) until condition holds; work runs on other threads too. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds; each one moves the looper clock 50 ms and sleeps 20 ms of real time
        // so background threads can post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One last idle runs anything still queued after the condition held, so follow-up
        // main-thread work has run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
        for (Object[] row : rows) {
            String id = uri.getLastPathSegment();
            // The table Uri ends in a non-numeric segment and gets every row; an id Uri gets only
            // its row, e.g. …/media/7 returns just the row with id 7.
            if (!id.matches("\\d+") || row[0].toString().equals(id)) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Object[] row : rows) {
            if ((long) row[0] == ContentUris.parseId(uri)) {
                // Opened read-only whatever mode was asked for.
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        // An id with no row ends here.
        throw new FileNotFoundException(uri.toString());
    }

    /** The camera's output row, without a file until the test writes one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Shares the counter with addFile, so an inserted row never takes an id a listed photo
        // already has.
        long id = ++lastId;
        rows.add(0, new Object[]{id, "", "Camera", 0});
        return ContentUris.withAppendedId(TABLE, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports 1 if a row with that id was removed, else 0.
        return rows.removeIf(row -> (long) row[0] == ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri, the table Uri included, reports a PNG type.
        return "image/png";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report no rows.
        return 0;
    }
}
