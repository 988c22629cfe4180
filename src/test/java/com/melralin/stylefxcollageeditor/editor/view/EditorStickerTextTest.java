/*
 * Exercises the editor's sticker and text tools end to end on a solid blue 400×300 photo opened
 * through the shared base. Each test taps a bottom-bar tool, drives the sticker pages or the text
 * entry, and then checks the sticker layer's count or, through share, the pixels of the saved
 * picture. Online-sticker tests start a local MaterialServer. The server is held in a field so
 * tearDown stops it after every test, including failed ones. savedPixelUnder maps a point of a
 * sticker's bitmap through the sticker's matrix into view coordinates, then scales it to the saved
 * image.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import static com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivityTest.copy;
import static com.melralin.stylefxcollageeditor.editor.effect.onlinestore.OLSEffectActivityTest.deleteTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.stylefxcollageeditor.editor.model.StickerLoader;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.model.res.OnlineImageRes;
import com.melralin.stylefxcollageeditor.editor.view.view.EditTextView;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.j.a.StickerItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import materialserver.MaterialServer;

/** Stickers and text in the editor, started on a photo file and driven through its own bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTextTest extends EditorTestBase {

    /**
     * Stays null in tests that use only built-in stickers, which is why tearDown checks it before
     * stopping.
     */
    private MaterialServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void open() throws Exception {
        // A single flat colour, so any pixel that differs from blue in the saved picture comes
        // from a sticker or from text.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        open(photo);
    }

    /**
     * Uses the grid's laid-out child at that index, not an adapter position, so the item must be
     * on screen. The idle runs the work that the click posts.
     */
    private void tapSticker(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.imageView).performClick();
        idle();
    }

    /**
     * The share button saves the picture and starts another activity whose intent data path is the
     * saved file. getNextStartedActivity consumes that intent, so each call reads the latest save.
     */
    private Bitmap share() {
        editor.findViewById(R.id.btn_share).performClick();
        idle();
        File saved = new File(shadowOf(editor).getNextStartedActivity().getData().getPath());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    /** The saved picture's pixel under a point of a sticker's bitmap, given as fractions of its size. */
    private int savedPixelUnder(Bitmap saved, StickerItem sticker, float fx, float fy) {
        // Fractions of the sticker's own bitmap, so (0.5, 0.5) is its centre whatever its size,
        // before the matrix moves, scales or turns it.
        float[] c = {fx * sticker.getWidth(), fy * sticker.getBitmap().getHeight()};
        sticker.matrix.mapPoints(c);
        // One ratio from the widths serves both axes. For example, a saved width of 800 over a
        // view width of 400 gives 2, so a mapped point (100, 60) reads pixel (200, 120).
        float scale = saved.getWidth() / (float) editor.contentView.getWidth();
        return saved.getPixel((int) (c[0] * scale), (int) (c[1] * scale));
    }

    @Test
    public void builtInStickerIsAddedSavedAndDeleted() throws Exception {
        open();
        tool("Sticker");
        RecyclerView emoji = page(editor.stickerView, 0, 12);
        // The first item of the 12-item first tab; waitFor is needed because the sticker is added
        // asynchronously after the tap.
        tapSticker(emoji, 0);
        waitFor(() -> editor.stickerRoot.getStickersCount() == 1);

        StickerItem sticker = editor.stickerRoot.getStickers().get(0);
        int pixel = savedPixelUnder(share(), sticker, 0.5f, 0.5f);
        // The hex of the actual pixel is the failure message, so a mismatch shows what was saved.
        assertColor(Integer.toHexString(pixel), Color.rgb(255, 204, 0), pixel);

        // the selected sticker's delete handle (top-left corner)
        editor.stickerRoot.setCurSelected(sticker.id);
        float[] corners = sticker.corners();
        // Both events share the down time t and the up comes 5 ms later, so the pair reads as a
        // quick tap on the handle.
        long t = android.os.SystemClock.uptimeMillis();
        editor.stickerRoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        editor.stickerRoot.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, corners[0], corners[1], 0));
        idle();
        assertEquals(0, editor.stickerRoot.getStickersCount());
        // The layer remembers the sticker it removed, and it must be the one that was selected.
        assertEquals(sticker, editor.stickerRoot.getCurRemoveSticker());
    }

    /**
     * Each of red, green and blue may differ by up to 10, and alpha is not compared. For example,
     * expected (255, 204, 0) passes against (250, 198, 6) but fails against (240, 204, 0).
     */
    private static void assertColor(String message, int expected, int actual) {
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 10
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 10);
    }

    @Test
    public void theNinthStickerIsRefused() throws Exception {
        open();
        tool("Sticker");
        RecyclerView emoji = page(editor.stickerView, 0, 12);
        // Positions cycle 1, 2, 3, 0, 1, 2, 3, 0, so the same stickers are added more than once.
        // The count is awaited after each tap so that the taps do not overlap.
        for (int i = 1; i <= 8; i++) {
            tapSticker(emoji, i % 4);
            final int count = i;
            waitFor(() -> editor.stickerRoot.getStickersCount() == count);
        }
        // Clears earlier toasts so the text read afterwards can only come from the ninth tap.
        ShadowToast.reset();
        // A ninth tap on yet another item must be refused with a toast, and the count must stay at
        // 8.
        tapSticker(emoji, 5);
        idle();
        assertEquals(8, editor.stickerRoot.getStickersCount());
        assertEquals("Add up to 8 stickers", ShadowToast.getTextOfLatestToast());
    }

    /** The first sticker of online group {@code group}, with no files of its pack on the device. */
    private OnlineImageRes online(int group) throws Exception {
        // The groups load asynchronously; waiting for three makes indexes 1 and 2, used by the
        // tests, valid.
        waitFor(() -> StickerLoader.getInstance().getStickerGroups().size() == 3);
        ImageResSelection selection = StickerLoader.getInstance().getStickerGroups().get(group);
        OnlineImageRes res = (OnlineImageRes) selection.getImage(0);
        File pack = new File(res.getFolderPath(editor));
        // Removing the pack's folder makes the sticker start in the needs-download state.
        deleteTree(pack);
        return res;
    }

    @Test
    public void onlineStickerDownloadsThenAppears() throws Exception {
        server = MaterialServer.start();
        open();
        tool("Sticker");
        OnlineImageRes res = online(2);
        // the marker of a download that a killed process left behind
        new File(res.getFolderPath(editor)).mkdirs();
        // The .tmp file sits next to the zip path; the badge check below shows that it does not
        // count as a finished download.
        new File(res.getZipPath(editor) + ".tmp").createNewFile();
        RecyclerView pack = page(editor.stickerView, 2, 2);
        assertEquals(View.VISIBLE, pack.getChildAt(0).findViewById(R.id.download).getVisibility());

        pack.getChildAt(0).findViewById(R.id.imageView).performClick();
        // The progress bar shows at once, before the download has finished.
        assertEquals(View.VISIBLE, editor.progressBar.getVisibility());
        waitFor(() -> editor.stickerRoot.getStickersCount() == 1);
        // Only after the sticker appears is the data file present, and then the bar and the
        // download badge are hidden.
        assertTrue(new File(res.getDataPath(editor)).isFile());
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        assertEquals(View.GONE, pack.getChildAt(0).findViewById(R.id.download).getVisibility());
        // a ring: its colour lies between the hole and the rim
        int pixel = savedPixelUnder(share(), editor.stickerRoot.getStickers().get(0), 0.85f, 0.5f);
        assertColor(Integer.toHexString(pixel), Color.rgb(255, 140, 0), pixel);
    }

    @Test
    public void aFailedDownloadAddsNothingAndCanBeTriedAgain() throws Exception {
        // Works on a copy of the default data, so this test can delete a pack and restore it
        // without touching MaterialServer.DEFAULT_DATA.
        File data = folder.newFolder("data");
        copy(MaterialServer.DEFAULT_DATA.toPath(), data.toPath());
        server = MaterialServer.start(data, 80);
        open();
        tool("Sticker");
        OnlineImageRes res = online(1);
        RecyclerView pack = page(editor.stickerView, 1, 3);

        // the server loses the pack after listing it: its zip answers 404
        deleteTree(new File(data, "stickers/1_Shapes"));
        tapSticker(pack, 0);
        // Waits for the download to end rather than for a sticker, because on failure nothing is
        // ever added.
        waitFor(() -> !res.isDownloading());
        assertEquals(0, editor.stickerRoot.getStickersCount());
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        assertTrue(res.needsDownload(editor));
        // A failed download leaves neither a sticker nor a .tmp marker, and the pack still needs
        // downloading.
        assertFalse(new File(res.getZipPath(editor) + ".tmp").exists());

        // Restoring the pack and tapping again must succeed, which shows that the failure did not
        // block a retry.
        copy(new File(MaterialServer.DEFAULT_DATA, "stickers/1_Shapes").toPath(), new File(data, "stickers/1_Shapes").toPath());
        tapSticker(pack, 0);
        waitFor(() -> editor.stickerRoot.getStickersCount() == 1);
    }

    @Test
    public void aNewStickerListReplacesThePages() throws Exception {
        // Clears the StickerLoader singleton through reflection so the list is fetched from this
        // test's empty server and not reused from an earlier test in the same process.
        java.lang.reflect.Field instance = StickerLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a server with no sticker packs: each opening of the panel asks again and sets the list anew
        server = MaterialServer.start(folder.newFolder("data"), 80);
        open();
        tool("Sticker");
        RecyclerView first = page(editor.stickerView, 0, 12);
        editor.onBackPressed();
        idle();
        tool("Sticker");
        // After the panel is reopened, the first grid is detached and the pager holds a single
        // page, so the new list replaced the pages instead of adding to them.
        assertNull(first.getParent());
        assertEquals(1, editor.stickerView.viewPager.getChildCount());
    }

    /**
     * Idles first so that an opening or closing entry settles; it returns null once the entry is
     * gone.
     */
    private EditTextView typing() {
        idle();
        return find(editor.instaTextView, EditTextView.class);
    }

    @Test
    public void typedTextBecomesAStickerInTheSavedPicture() throws Exception {
        open();
        tool("Text");
        EditTextView entry = typing();
        assertNotNull(entry);
        EditText field = find(entry, EditText.class);
        field.setText("Hello");
        // clickButton returns false when no button labelled Done exists in the entry.
        assertTrue(clickButton(entry, "Done"));
        assertEquals(1, editor.stickerRoot.getStickersCount());
        assertNull(typing());

        StickerItem text = editor.stickerRoot.getStickers().get(0);
        // the text is white on the blue photo: somewhere in its box the saved picture is white
        Bitmap saved = share();
        // Maps the text sticker's full bitmap box through its matrix, then scales it to
        // saved-image pixels in the same way savedPixelUnder does.
        float scale = saved.getWidth() / (float) editor.contentView.getWidth();
        android.graphics.RectF box = new android.graphics.RectF(0, 0, text.getWidth(), text.getBitmap().getHeight());
        text.matrix.mapRect(box);
        boolean white = false;
        // Scans the box column by column and stops at the first pixel above 200 in all three
        // channels. The blue photo's red is 0, so only the text can produce such a pixel.
        for (int x = (int) (box.left * scale); x < box.right * scale && !white; x++) {
            for (int y = (int) (box.top * scale); y < box.bottom * scale && !white; y++) {
                int p = saved.getPixel(x, y);
                white = Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200;
            }
        }
        assertTrue(white);
    }

    @Test
    public void backWhileTypingLeavesNoText() throws Exception {
        open();
        tool("Text");
        EditTextView entry = typing();
        find(entry, EditText.class).setText("Hello");
        // Sends BACK straight to the activity's key handler while the entry holds unsaved text.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(typing());
        assertEquals(0, editor.stickerRoot.getStickersCount());
        assertEquals(View.VISIBLE, editor.stickerRoot.getVisibility());
        // Back only closes the text entry: no sticker is added, the sticker layer stays visible
        // and the editor keeps running.
        assertFalse(editor.isFinishing());
    }
}
