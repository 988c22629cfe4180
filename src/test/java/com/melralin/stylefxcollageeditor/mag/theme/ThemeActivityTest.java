/*
 * Tests the page where photos are picked into a built-in magazine template. open starts
 * ThemeActivity with a template of the given slot count and waits until its gallery grid shows as
 * many photos as TestMediaProvider lists. rgb reads a pixel from the MagView's rendered result at
 * the slot centres the helpers note. Native graphics mode makes bitmaps hold real drawn pixels,
 * which the colour checks need.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider;
import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.view.MagView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeActivityTest {
    /**
     * The colour a slot with no photo shows, as the checks before any pick assert.
     */
    static final int EMPTY = 0xffbdbdbd;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The built-in 2-photo template (slots centred at 300,240 and 300,580), its grid once scanned. */
    static ThemeActivity open(int photos) throws InterruptedException {
        return open(2, photos);
    }

    /** The built-in template with that many slots (the 1-photo one centred at 300,415). */
    static ThemeActivity open(int slots, int photos) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("magres", MagPaths.loadAssetMags(RuntimeEnvironment.getApplication(), slots).get(0));
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, intent).setup().visible().get();
        // The grid exists only after layout, so both its presence and its child count are checked.
        waitFor(() -> theme.findViewById(R.id.gridView) != null
                && ((GridView) theme.findViewById(R.id.gridView)).getChildCount() == photos);
        return theme;
    }

    static int rgb(ThemeActivity theme, int x, int y) {
        // Forcing alpha to opaque lets the result compare equal to Color constants.
        return ((MagView) theme.findViewById(R.id.theme_mag_view)).getResultBitmap().getPixel(x, y) | 0xff000000;
    }

    @Test
    public void picksFillSlotsInOrderRemoveEmptiesOneOkSharesThePage() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        media.addPhoto(folder.getRoot(), "Camera", Color.BLUE, Color.BLUE);
        // Newest first: green sits at grid position 0 and blue at position 1.
        media.addPhoto(folder.getRoot(), "Camera", Color.GREEN, Color.GREEN);
        ThemeActivity theme = open(2);
        GridView grid = theme.findViewById(R.id.gridView);
        assertEquals(EMPTY, rgb(theme, 300, 240));

        // The first pick fills the upper slot and the second the lower one, so slots fill in
        // order.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> rgb(theme, 300, 240) == Color.GREEN);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> rgb(theme, 300, 580) == Color.BLUE);

        // The remove button on green's grid item empties the slot green filled and leaves the
        // other.
        grid.getChildAt(0).findViewById(R.id.mag_remove).performClick();
        assertEquals(EMPTY, rgb(theme, 300, 240));
        assertEquals(Color.BLUE, rgb(theme, 300, 580));

        // This button leads to ShareActivity, whose data Uri is the saved page.
        theme.findViewById(R.id.iv_clean).performClick();
        Intent share = shadowOf(theme).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        int saved = BitmapFactory.decodeFile(share.getData().getPath()).getPixel(300, 580);
        // A tolerance of 30 per channel allows for loss in the saved file.
        assertEquals(255, Color.blue(saved), 30);
        assertEquals(0, Color.green(saved), 30);
    }

    @Test
    public void oneSlotShowsTheLastOfTwoQuickPicksAndAnUnreadablePickClosesTheDialog() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        media.addPhoto(folder.getRoot(), "Camera", Color.BLUE, Color.BLUE);
        media.addPhoto(folder.getRoot(), "Camera", Color.GREEN, Color.GREEN);
        // The file for this row is never written, so its stream fails on read; as the newest row
        // it is grid position 0, with green at 1 and blue at 2.
        media.addFile(new File(folder.getRoot(), "deleted.png"), "Camera");
        ThemeActivity theme = open(1, 3);
        GridView grid = theme.findViewById(R.id.gridView);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Waits until a dialog has been shown and closed again after the failed read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(EMPTY, rgb(theme, 300, 415));

        // green is decoded before the screen handles it, and blue is picked meanwhile
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The main looper is not run during this real-time sleep, so green's result is still
        // queued when blue is picked; the one slot must end up blue.
        Thread.sleep(500);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        waitFor(() -> rgb(theme, 300, 415) == Color.BLUE);
    }

    @Test
    public void onlyATakenCameraPhotoFillsASlot() throws Exception {
        TestMediaProvider media = TestMediaProvider.register();
        media.addPhoto(folder.getRoot(), "Camera", Color.RED, Color.RED);
        // Camera permission and mounted storage let the take-photo button start a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeActivity theme = open(1);

        theme.findViewById(R.id.iv_take_cream).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(theme).getNextStartedActivityForResult();
        shadowOf(theme).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // Idle, sleep, then idle again, since an empty slot gives no condition to wait on; any
        // late background result would have posted by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(EMPTY, rgb(theme, 300, 240));

        theme.findViewById(R.id.iv_take_cream).performClick();
        capture = shadowOf(theme).getNextStartedActivityForResult();
        // The new photo is listed before the OK result arrives, so it is the newest row when the
        // page looks for it.
        media.addPhoto(folder.getRoot(), "Camera", Color.YELLOW, Color.YELLOW);
        shadowOf(theme).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> rgb(theme, 300, 240) == Color.YELLOW);
    }
}
