/*
 * Checks the settings screen for downloaded effect groups, all the way to what the editor's panel
 * lists. The store is opened against a MaterialServer started before each test, and both groups
 * are made to look downloaded. The settings list is then reordered by a simulated drag and one
 * group is deleted. Finally a new EffectHelper is asked which groups the panel shows. dragDown
 * builds the raw touch sequence that the list's drag handling receives.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore;

import static com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.effect.EffectHelper;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.WBEMaterialRes;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.resource.WBRes;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import materialserver.MaterialServer;

/** Managing downloaded effect groups: reorder by drag, delete, and what the panel then lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingEffectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in freshManager and stopped in stopServer, so it is never null during a test here.
     */
    private MaterialServer server;

    @Before
    public void freshManager() throws Exception {
        OLSEffectActivityTest.freshManager(tmp.newFolder("sd"));
        server = MaterialServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String rowName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_name)).getText().toString();
    }

    /** Drags a row by its handle half a row past the bottom of the row below it. */
    private static void dragDown(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        View handle = item.findViewById(R.id.btn_drag);
        // The coordinates are in the list's frame: the row's offset plus the handle's offset
        // inside the row, aimed at the centre of the handle.
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends fifteen moves of a tenth of a row each, 10 ms apart, idling the looper after each
        // so the list reacts step by step. The last move ends 1.5 rows down; for example, a
        // 100-pixel row ends 150 pixels below the press.
        for (int step = 1; step <= 15; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y + step * item.getHeight() / 10f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up event at the same 1.5-row offset ends the drag past the middle of the next row,
        // which is what lets the two rows swap.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 1.5f * item.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void movingAndDeletingGroupsChangesThePanel() throws Exception {
        OLSEffectActivity store = OLSEffectActivityTest.openStore();
        // both server groups are on disk
        for (EffectGroupRes group : OnlineEffectManager.getInstance().getGroups()) {
            for (WBEMaterialRes effect : group.getResList()) {
                Files.write(new File(effect.getContentFilePath(), "effect.png").toPath(), new byte[]{1});
            }
        }

        store.findViewById(R.id.btn_setting).performClick();
        // The settings screen is built by hand from the intent the store's setting button started.
        Intent intent = shadowOf(store).getNextStartedActivity();
        SettingEffectActivity settings = Robolectric.buildActivity(SettingEffectActivity.class, intent).setup().visible().get();
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Light", rowName(list, 0));
        assertEquals("Bokeh", rowName(list, 1));

        dragDown(list, 0);
        // After the drag Bokeh is row 0, so the row deleted at position 1 is Light.
        waitFor(() -> list.getChildCount() == 2 && "Bokeh".equals(rowName(list, 0)));
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> list.getChildCount() == 1);
        settings.findViewById(R.id.btn_done).performClick();
        assertTrue(settings.isFinishing());

        // The manager still lists Light first, and deleting it removed both its content and its
        // group folder.
        EffectGroupRes light = OnlineEffectManager.getInstance().getGroups().get(0);
        assertFalse(light.isContentExist());
        assertFalse(new File(light.getContentFilePath(), "group").exists());

        // the panel: fixed head, the two built-in groups, then Bokeh before Light; only Bokeh is managed
        EffectHelper helper = new EffectHelper(settings);
        List<WBRes> panel = helper.getGroupList();
        StringBuilder names = new StringBuilder();
        // The joined names are used only as the failure message of the size check, showing which
        // groups the panel did list.
        for (WBRes r : panel) names.append(r.getShowText()).append(',');
        assertEquals(names.toString(), 5, panel.size());
        assertEquals("Glow", panel.get(1).getShowText());
        assertEquals("Leak", panel.get(2).getShowText());
        assertEquals("Bokeh", panel.get(3).getShowText());
        assertEquals("Light", panel.get(4).getShowText());
        assertEquals(1, helper.getEffectGroups().size());
        assertEquals("Bokeh", helper.getEffectGroups().get(0).getShowText());
    }
}
