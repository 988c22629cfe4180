/*
 * Tests MagActivity, the template editor. It takes photo Uris in "uris", lays them into the first
 * template, and lets a tapped cell be rotated or replaced through the photo picker. It can also
 * switch to other templates, including ones downloaded from a MaterialServer, save a JPEG and open
 * the template library. rgb reads the rendered bitmap, and tap maps page points of the 600x800
 * template to view points. Another test breaks a server template three ways and checks that each
 * failed download resets the item.
 */
package com.miribex.square.mag.activity;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider;
import com.miribex.square.R;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.view.MagView;

import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MaterialServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    static int rgb(MagView view, int x, int y) {
        // Alpha is forced opaque so pixels compare equal to Color constants.
        return view.getResultBitmap().getPixel(x, y) | 0xff000000;
    }

    /** Taps the page point (x, y) of the template shown (600 wide, 800 high). */
    static void tap(MagView view, float x, float y) {
        // s fits the 600x800 page into the view keeping its ratio, and the offsets centre it; e.g.
        // a 1200x800 view gives s = 1, and page x 300 maps to 300 + 300 = 600.
        float s = Math.min(view.getWidth() / 600f, view.getHeight() / 800f);
        // Only an ACTION_UP is sent, and the tests rely on it alone selecting the cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                (view.getWidth() - 600 * s) / 2 + x * s, (view.getHeight() - 800 * s) / 2 + y * s, 0));
    }

    @Test
    public void editsTwoPhotosInTemplatesSavesAndOpensTheStore() throws Exception {
        server = MaterialServer.start();
        TestMediaProvider media = TestMediaProvider.register();
        // Photo a has a red top half and a blue bottom half.
        Uri a = media.addPhoto(folder.getRoot(), "Camera", Color.RED, Color.BLUE);
        Uri b = media.addPhoto(folder.getRoot(), "Camera", Color.GREEN, Color.GREEN);
        Uri c = media.addPhoto(folder.getRoot(), "Camera", Color.YELLOW, Color.YELLOW);
        // Downloads template 101 first so the editor lists it.
        MagLibraryActivityTest.downloadSummer();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagActivity.class)
                .putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList(a.toString(), b.toString())));
        MagActivity mag = Robolectric.buildActivity(MagActivity.class, intent).setup().visible().get();
        MagView view = mag.findViewById(R.id.mag_view);
        // the first template (2_split): photo a above, b below
        waitFor(() -> view.getResultBitmap() != null && rgb(view, 300, 580) == Color.GREEN);
        assertEquals(Color.RED, rgb(view, 300, 150));
        assertEquals(Color.BLUE, rgb(view, 300, 330));

        // rotate the first cell: its red half turns to the right
        tap(view, 300, 240);
        mag.findViewById(R.id.mag_tool_rotate).performClick();
        // After rotating, the left of the cell shows blue and the right shows red.
        assertEquals(Color.BLUE, rgb(view, 150, 240));
        assertEquals(Color.RED, rgb(view, 450, 240));

        // replace it through the photo picker
        tap(view, 300, 240);
        mag.findViewById(R.id.mag_tool_replace).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mag).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker answers with result code 1001 and a "uri" extra; p3.png is photo c, the third
        // written here, so the cell turns yellow at once.
        shadowOf(mag).receiveResult(pick.intent, 1001, new Intent().putExtra("uri",
                Uri.fromFile(new File(folder.getRoot(), "p3.png")).toString()));
        assertEquals(Color.YELLOW, rgb(view, 300, 240));

        // the template downloaded in the library is in the list: it re-lays the photos
        WBHorizontalListView list = mag.findViewById(R.id.list);
        // Two templates: the first one plus the downloaded 101.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Pixels outside the photos check the new template's own artwork, while the photos keep
        // their order in the new cells.
        assertEquals(0xFFFFF8E1, rgb(view, 10, 100));
        assertEquals(Color.YELLOW, rgb(view, 300, 250));
        assertEquals(Color.GREEN, rgb(view, 300, 600));
        assertEquals(0xFFFFC107, rgb(view, 540, 75));

        // save: a JPEG in the pictures folder that shows them
        mag.findViewById(R.id.save).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "magcollagemaker");
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        Bitmap saved = BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        assertEquals(600, saved.getWidth());
        // The save is JPEG, so the colour check is loose.
        assertTrue(Color.green(saved.getPixel(300, 600)) > 200 && Color.red(saved.getPixel(300, 600)) < 60);

        mag.findViewById(R.id.lib).performClick();
        Intent more = shadowOf(mag).getNextStartedActivity();
        assertEquals(MagLibraryActivity.class.getName(), more.getComponent().getClassName());
        // The library is told the photo count and the ids of the templates already downloaded.
        assertEquals(2, more.getIntExtra("photo_num", 0));
        assertEquals("101", more.getStringExtra("ids"));
    }

    static String state(WBHorizontalListView list, int i) {
        // The state label text of list item i.
        return ((TextView) list.getChildAt(i).findViewById(R.id.mag_res_state)).getText().toString();
    }

    /** Taps item i: it is set downloading, then reset by the failure. */
    static void tapFails(WBHorizontalListView list, int i, int[] changes) throws InterruptedException {
        // Counted before the click: a failed tap must make two data-set changes, one to set the
        // item downloading and one to reset it.
        int expected = changes[0] + 2;
        list.performItemClick(list.getChildAt(i), i, i);
        waitFor(() -> changes[0] == expected);
        // The reset item shows the same state text as a template still to download.
        assertEquals("\u2193", state(list, i));
    }

    @Test
    public void failedTemplateDownloadsLetTheItemBeTriedAgain() throws Exception {
        Path twin = folder.getRoot().toPath().resolve("data/mag/104_Twin");
        MagLibraryActivityTest.writeTemplate(twin, RuntimeEnvironment.getApplication());
        // The server's data root is the folder above mag/, so the template is served as
        // mag/104_Twin.
        server = MaterialServer.start(twin.getParent().getParent().toFile(), 80);
        Uri a = TestMediaProvider.register().addPhoto(folder.getRoot(), "Camera", Color.RED, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagActivity.class)
                .putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList(a.toString(), a.toString())));
        MagActivity mag = Robolectric.buildActivity(MagActivity.class, intent).setup().visible().get();
        WBHorizontalListView list = mag.findViewById(R.id.list);
        // the server's template comes last, still to download
        waitFor(() -> list.getChildCount() > 0 && "\u2193".equals(state(list, list.getChildCount() - 1)));
        int last = list.getChildCount() - 1;
        // An array so the anonymous observer can change the count.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // its zip is gone
        Files.walk(twin).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        tapFails(list, last, changes);
        // its info does not parse
        Files.createDirectories(twin);
        // An info file with no puzzle content.
        Files.write(twin.resolve("PuzzleInfo.xml"), "<Puzzle/>".getBytes());
        tapFails(list, last, changes);
        // its first resource is missing on the server
        MagLibraryActivityTest.writeTemplate(twin, mag);
        tapFails(list, last, changes);
        // After the three failures, no two-photo template 104 is on the device.
        assertNull(MagPaths.findDownloaded(2, "104"));
    }

    @Test
    public void startsWithoutUris() {
        // With no "uris" extra the editor must still create and show its MagView.
        MagActivity mag = Robolectric.buildActivity(MagActivity.class).setup().get();
        assertNotNull(mag.findViewById(R.id.mag_view));
    }
}
