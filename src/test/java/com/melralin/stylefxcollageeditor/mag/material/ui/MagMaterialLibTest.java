/*
 * Drives the template library screen against a local MaterialServer. It lists built-in and online
 * templates. Tapping a built-in one starts ThemeActivity with its MagRes, and tapping an online
 * one first downloads it behind the download overlay. fresh() clears MagDataWrapper's static
 * instance and points MagPaths.MAG_DIR at a new temp folder, so no test sees another's list or
 * downloads; stop() shuts the server down. open and tap are static for reuse.
 */
package com.melralin.stylefxcollageeditor.mag.material.ui;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.mag.material.store.mag.MagDataWrapper;
import com.melralin.stylefxcollageeditor.mag.theme.ThemeActivity;
import com.miribex.magcollagemaker.R;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
public class MagMaterialLibTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MaterialServer server;

    @Before
    public void fresh() throws Exception {
        Field instance = MagDataWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the private static instance to null through reflection, so the list is built again
        // from the current server and folder.
        instance.set(null, null);
        // Downloads land under this temp folder, so each test starts with none on the device.
        MagPaths.MAG_DIR = tmp.newFolder("mag").getAbsolutePath() + "/";
    }

    @After
    public void stop() {
        // Null when a test never started a server or failed before starting it.
        if (server != null) server.stop();
    }

    static MagMaterialLib open() throws InterruptedException {
        // setup().visible() attaches the window so the RecyclerView lays out its rows.
        MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().visible().get();
        RecyclerView list = lib.findViewById(R.id.mag_lib_list);
        // Six rows is the count the default server data gives with the built-in templates.
        waitFor(() -> list.getChildCount() == 6);
        return lib;
    }

    static MagRes tap(MagMaterialLib lib, int position) {
        ((RecyclerView) lib.findViewById(R.id.mag_lib_list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity consumes the intent; null means the tap started nothing, as when
        // a download begins instead.
        Intent next = shadowOf(lib).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        // The template is passed as the serializable "magres" extra.
        return (MagRes) next.getSerializableExtra("magres");
    }

    @Test
    public void listsEveryTemplateOpensABuiltInOneAndAnOnlineOneAfterItsDownload() throws Exception {
        server = MaterialServer.start();
        MagMaterialLib lib = open();
        // Position 0 is built in, with an address under the mag asset folder.
        assertEquals("mag/1_cover/", tap(lib, 0).getResAddr());

        // Position 3 is online: the tap starts nothing yet and shows the overlay.
        assertNull(tap(lib, 3));
        assertEquals(View.VISIBLE, lib.findViewById(R.id.mag_lib_download).getVisibility());
        // Peeks, so the intent is still there for the next line to take.
        waitFor(() -> shadowOf(lib).peekNextStartedActivity() != null);
        MagRes summer = (MagRes) shadowOf(lib).getNextStartedActivity().getSerializableExtra("magres");
        assertEquals("101", summer.getResId());
        // The downloaded address is a folder on the device holding PuzzleInfo.xml.
        assertTrue(new File(summer.getResAddr(), "PuzzleInfo.xml").isFile());
        assertEquals(View.GONE, lib.findViewById(R.id.mag_lib_download).getVisibility());
        // now on the device: it opens at once
        assertEquals("101", tap(lib, 3).getResId());
    }

    @Test
    public void failedDownloadHidesTheOverlayAndOpensNothing() throws Exception {
        File data = tmp.newFolder("data");
        Files.createDirectories(data.toPath().resolve("mag/101_Summer"));
        // The server's data holds only Summer's info file, so the list shows four rows.
        Files.copy(new File(MaterialServer.DEFAULT_DATA, "mag/101_Summer/PuzzleInfo.xml").toPath(), data.toPath().resolve("mag/101_Summer/PuzzleInfo.xml"));
        server = MaterialServer.start(data, 80);
        MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().visible().get();
        RecyclerView list = lib.findViewById(R.id.mag_lib_list);
        waitFor(() -> list.getChildCount() == 4);
        // the template's files vanish from the server: its zip answers 404
        new File(data, "mag/101_Summer/PuzzleInfo.xml").delete();
        new File(data, "mag/101_Summer").delete();
        assertNull(tap(lib, 3));
        // The overlay hides once the download fails.
        waitFor(() -> lib.findViewById(R.id.mag_lib_download).getVisibility() == View.GONE);
        // Runs anything still posted, so a late start would show up below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(lib).getNextStartedActivity());
    }
}
