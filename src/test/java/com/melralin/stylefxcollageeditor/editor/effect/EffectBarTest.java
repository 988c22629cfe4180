/*
 * Drives the editor's Effect tool on a solid blue photo. Each test taps rows in the panel's list
 * and draws the content view into a bitmap to see whether an overlay is shown. The helpers
 * inherited from EditorTestBase open the editor and pump the main looper. Before each test,
 * freshManager resets the OnlineEffectManager singleton under a temporary folder. Tests that need
 * online groups start a MaterialServer, and stopServer shuts it down. List positions follow the
 * panel's fixed layout: More, None, a divider, the four built-in items, then the online groups'
 * items.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivity;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivityTest;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.melralin.stylefxcollageeditor.editor.view.EditorTestBase;
import com.miribex.magcollagemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import materialserver.MaterialServer;

/** The editor's Effect tool: built-in overlays, online effects from the material server, the store's Apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectBarTest extends EditorTestBase {
    /**
     * Every pixel of the test photo has this colour, so reading any other colour back means an
     * overlay is drawn, and reading it back means none is.
     */
    private static final int PHOTO = Color.BLUE;

    /**
     * Stays null unless a test starts the server; openEffectTool and stopServer both branch on
     * that.
     */
    private MaterialServer server;

    @Before
    public void freshManager() throws Exception {
        // The manager is a singleton, so without this reset it would carry groups and a storage
        // path over from an earlier test.
        OLSEffectActivityTest.freshManager(folder.newFolder("sd"));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Opens the editor on a blue photo and its Effect tool, and waits for the online list to settle. */
    private void openEffectTool() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        open(photo);
        tool("Effect");
        // Without a server the strip has three fixed tabs; a served catalogue adds its two groups,
        // Light and Bokeh, so the wait ends only once the online list has been merged in.
        int groups = server == null ? 0 : 2;
        waitFor(() -> tabs().getTabCount() == 3 + groups);
    }

    private TabLayout tabs() {
        return panel().findViewById(R.id.tabLayout);
    }

    private RecyclerView.ViewHolder item(int position) {
        RecyclerView list = panel().findViewById(R.id.recyclerview);
        // A view holder exists only for a row that is laid out, so the list scrolls to the
        // position and the looper idles before the lookup; otherwise
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private void tapItem(int position) {
        tap(item(position).itemView);
    }

    /** The shown colour near the top (inside the overlay's bands) and near the bottom. */
    private int shownAt(float yFraction) {
        // The content view is drawn into a bitmap of its own size and sampled a quarter of the way
        // across; for example, y 0.1 on a 300-pixel-high view reads row 30.
        Bitmap out = Bitmap.createBitmap(editor.contentView.getWidth(), editor.contentView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.contentView.draw(new Canvas(out));
        return out.getPixel(out.getWidth() / 4, (int) (out.getHeight() * yFraction));
    }

    /** The shown title bar view that reads Hide. */
    private View hide() {
        ViewGroup title = panel().findViewById(R.id.topTitle);
        for (int i = 0; i < title.getChildCount(); i++) {
            View view = title.getChildAt(i);
            // isShown skips title children that also read Hide but are not visible at the moment.
            if (view.isShown() && view instanceof TextView && "Hide".contentEquals(((TextView) view).getText())) return view;
        }
        throw new AssertionError("no Hide");
    }

    @Test
    public void builtInEffectBlendsStrengthZeroRestoresOkAddsOneUndoStep() throws Exception {
        openEffectTool();
        assertEquals("Glow", tabs().getTabAt(1).getText().toString());
        tapItem(3); // Glow / Red: a red band over the top third of a black overlay
        // The overlay can appear after the tap returns, so the test waits for the top pixel to
        // change before sampling it.
        waitFor(() -> shownAt(0.1f) != PHOTO);
        int top = shownAt(0.1f);
        // With the red band over the blue photo, both red and blue read 255, while the bottom
        // sample, outside the band, stays the plain photo colour.
        assertEquals(255, Color.red(top));
        assertEquals(255, Color.blue(top));
        assertEquals(PHOTO, shownAt(0.9f));

        tapItem(3); // the chosen effect again opens its sliders, and Hide beside OK
        View sliders = panel().findViewById(R.id.ly_seekbar);
        assertEquals(View.VISIBLE, sliders.getVisibility());
        tap(hide());
        assertEquals(View.GONE, sliders.getVisibility());
        tapItem(3);
        // Strength 0 must show the plain photo and strength 100 exactly the colour first applied,
        // so the slider runs the blend between these two ends.
        slideTo(panel().findViewById(R.id.seekbar1), 0);
        waitFor(() -> shownAt(0.1f) == PHOTO);
        slideTo(panel().findViewById(R.id.seekbar1), 100);
        waitFor(() -> shownAt(0.1f) == top);

        // OK commits the effect as one history entry: undo becomes enabled, and a single undo
        // brings back the photo and disables undo again.
        tap(panel().findViewById(R.id.btn_ok));
        assertTrue(editor.undo.isEnabled());
        assertEquals(top, shownAt(0.1f));
        editor.undo.performClick();
        waitFor(() -> shownAt(0.1f) == PHOTO);
        assertFalse(editor.undo.isEnabled());
    }

    @Test
    public void noneClearsTheOverlay() throws Exception {
        openEffectTool();
        tapItem(4); // Glow / Rose
        waitFor(() -> shownAt(0.1f) != PHOTO);
        // Position 1 is None, which removes the overlay that position 4 applied.
        tapItem(1); // None
        waitFor(() -> shownAt(0.1f) == PHOTO);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void listKeepsItsPlaceAndTabWhenTheOnlineListReloads() throws Exception {
        server = MaterialServer.start();
        openEffectTool();
        tap(tabs().getTabAt(2).view); // Leak
        RecyclerView list = panel().findViewById(R.id.recyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Waits until the jump to the Leak tab has finished scrolling past the first rows, so the
        // reload below starts from a non-zero position.
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && layout.findFirstVisibleItemPosition() > 2);
        int first = layout.findFirstVisibleItemPosition();
        OnlineEffectManager.getInstance().loadData(editor); // as the editor does for each photo it loads
        idle();
        assertEquals(first, layout.findFirstVisibleItemPosition());
        assertEquals("Leak", tabs().getTabAt(tabs().getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void panelDownloadOfMissingEffectFailsCleanlyThenAServedOneApplies() throws Exception {
        File data = folder.newFolder("data");
        // The server runs on a private copy of the default data, so this test can delete served
        // files without changing the shared set.
        OLSEffectActivityTest.copy(MaterialServer.DEFAULT_DATA.toPath(), data.toPath());
        server = MaterialServer.start(data, 80);
        openEffectTool();
        // items: More, None, divider, 4 built-in, Light (Sun, Flare), Bokeh (Dots, Haze)
        int dots = 9;
        // Trace of the index: More 0, None 1, divider 2, built-in 3 to 6, Sun 7, Flare 8, Dots 9,
        // so Haze is 10.
        RecyclerView.ViewHolder holder = item(dots);
        assertEquals("Dots", ((TextView) holder.itemView.findViewById(R.id.textname)).getText().toString());
        // The download icon shows that Dots is listed but not yet on disk.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img_download).getVisibility());

        // Dots is removed from the server after it was listed, so its download fails. The row must
        // fall back to showing its download icon, no file may stay at its download path, and the
        // photo stays unchanged.
        OLSEffectActivityTest.deleteTree(new File(data, "effects/2_Bokeh/1_Dots"));
        holder.itemView.performClick();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> holder.itemView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img_download).getVisibility());
        // Group 1 is Bokeh, and its item 0 is Dots.
        assertFalse(new File(OnlineEffectManager.getInstance().getGroups().get(1).getResList().get(0).getContentDownFilePath()).exists());
        assertEquals(PHOTO, shownAt(0.5f));

        // Haze is still served, so tapping it downloads and applies it, and afterwards its content
        // counts as present.
        RecyclerView.ViewHolder haze = item(dots + 1);
        haze.itemView.performClick();
        waitFor(() -> shownAt(0.1f) != PHOTO);
        assertTrue(OnlineEffectManager.getInstance().getGroups().get(1).getResList().get(1).isContentExist());
    }

    @Test
    public void storeApplyReturnsToTheEditorOnTheDownloadedGroup() throws Exception {
        server = MaterialServer.start();
        openEffectTool();
        tapItem(0); // More
        // Robolectric records the started activity instead of launching it, so the store is built
        // by hand from the captured intent.
        Intent storeIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(OLSEffectActivity.class.getName(), storeIntent.getComponent().getClassName());
        OLSEffectActivity store = Robolectric.buildActivity(OLSEffectActivity.class, storeIntent).setup().visible().get();
        RecyclerView groups = store.findViewById(R.id.recyclerview);
        waitFor(() -> groups.getChildCount() == 2);
        assertEquals("Light", ((TextView) groups.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("Bokeh", ((TextView) groups.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
        groups.getChildAt(0).performClick(); // Light
        idle();
        TextView button = store.findViewById(R.id.btn_download);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        waitFor(() -> "Apply".contentEquals(button.getText()));
        // the group's zip is unpacked, one folder per effect, and then removed
        String effects = OnlineEffectManager.storagePath + store.getPackageName() + "/effects/1/material";
        assertTrue(new File(effects + "/group/Sun/effect.png").isFile());
        assertTrue(new File(effects + "/group/Flare/effect.png").isFile());
        assertFalse(new File(effects + ".zip").exists());
        // Once the download is done the same button reads Apply; pressing it finishes the store,
        // and the editor must then show the Light tab.
        button.performClick();
        idle();
        assertTrue(store.isFinishing());

        assertEquals("Light", tabs().getTabAt(tabs().getSelectedTabPosition()).getText().toString());
        // Position 7 is Light's first item, Sun, which comes right after the four built-in items.
        tapItem(7); // Light / Sun, now on disk
        waitFor(() -> shownAt(0.5f) != PHOTO);
    }
}
