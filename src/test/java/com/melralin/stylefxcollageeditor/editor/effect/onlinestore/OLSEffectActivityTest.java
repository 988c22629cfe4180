/*
 * Tests the online effect store activity against a local MaterialServer and holds helpers that the
 * editor tests reuse. freshManager resets the OnlineEffectManager singleton, and waitFor polls a
 * condition while running the main looper. openStore and openGroup bring the store up to a group's
 * download button, and copy and deleteTree prepare and then damage the served files. The single
 * test checks that a failed group download leaves the button ready and leaves nothing on disk.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.miribex.magcollagemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import materialserver.MaterialServer;

/** The online effect store against the material server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OLSEffectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        freshManager(tmp.newFolder("sd"));
    }

    /** A new OnlineEffectManager that keeps its files under sd. */
    public static void freshManager(File sd) throws Exception {
        // Setting the private static instance field to null drops the manager kept from an earlier
        // test. storagePath is then pointed at the given folder, which needs its trailing slash
        // because paths are built by plain string concatenation.
        java.lang.reflect.Field instance = OnlineEffectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OnlineEffectManager.storagePath = sd.getAbsolutePath() + "/";
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds in
        // all, so background work can finish and post its results. The final idle and assert
        // report "timed out" if the condition still fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static OLSEffectActivity openStore() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OLSEffectActivity.class);
        intent.putExtra("effectbar", "true");
        OLSEffectActivity store = Robolectric.buildActivity(OLSEffectActivity.class, intent).setup().visible().get();
        // No test reads rows before the group list has arrived from the server.
        waitFor(() -> !OnlineEffectManager.getInstance().getGroups().isEmpty());
        return store;
    }

    private static TextView openGroup(OLSEffectActivity store, int row) throws InterruptedException {
        RecyclerView list = store.findViewById(R.id.recyclerview);
        // Rows exist only after the list has bound one child per group; clicking earlier could
        // reach for a row that does not exist yet.
        waitFor(() -> list.getChildCount() == OnlineEffectManager.getInstance().getGroups().size());
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return store.findViewById(R.id.btn_download);
    }

    @Test
    public void groupGoneFromServerLeavesDownloadButtonReady() throws Exception {
        File data = tmp.newFolder("data");
        copy(MaterialServer.DEFAULT_DATA.toPath(), data.toPath());
        server = MaterialServer.start(data, 80);
        OLSEffectActivity store = openStore();
        // Row 1 is the second group, Bokeh.
        TextView button = openGroup(store, 1);

        // the server loses the group after listing it: its zip answers 404
        deleteTree(new File(data, "effects/2_Bokeh"));
        // With Bokeh's folder gone, the zip request fails. The button reads Downloading while busy
        // and becomes clickable again once the failure is handled.
        button.performClick();
        assertEquals("Downloading", button.getText().toString());
        waitFor(button::isClickable);

        assertEquals("Download", button.getText().toString());
        // No partial zip may remain at Bokeh's path under effects/2, and the group must not count
        // as present.
        assertFalse(new File(OnlineEffectManager.storagePath + store.getPackageName() + "/effects/2/material.zip").exists());
        assertFalse(OnlineEffectManager.getInstance().getGroups().get(1).isContentExist());
    }

    public static void copy(java.nio.file.Path from, java.nio.file.Path to) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each target folder exists
            // before files are copied into it. Files.copy throws if a target file already exists,
            // so the destination must not hold those files.
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
    }

    public static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first because File.delete removes only an empty directory, and a
        // failed delete goes unreported.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
