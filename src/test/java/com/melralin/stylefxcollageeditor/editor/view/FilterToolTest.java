/*
 * Checks the Filter and Adjust tools on a solid orange 400×300 photo. After each action the photo
 * view is rendered into a bitmap and its pixels are read. Because filtering runs on a worker
 * thread, the checks poll until the expected colour shows. Presets are chosen with pick, sliders
 * are moved with slideTo, and ok, close and undo are pressed by id among shown views. The tests
 * then assert on the shown pixels and on the state of undo and redo.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.magcollagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntPredicate;

/** The editor's Filter and Adjust tools on an orange photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterToolTest extends EditorTestBase {
    /**
     * The photo's luminance is 0.3·200 + 0.59·110 + 0.11·40 = 129.3, the base for the brightness
     * thresholds below.
     */
    private static final int PHOTO = Color.rgb(200, 110, 40);

    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        open(photo);
    }

    /** Taps the shown view with this id (the panel's pages hold hidden buttons of the same id). */
    private void press(View root, int id) {
        View view = shown(root, id);
        assertNotNull("no shown view " + id, view);
        tap(view);
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, which skips the hidden
     * copies that share the id.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The photo's pixel at the given place, as the photo view draws it. */
    private int shownAt(float xFraction, float yFraction) {
        // Draws the photo view at its own size, so the result matches what the view shows, not the
        // bitmap behind it.
        Bitmap out = Bitmap.createBitmap(editor.contentSrc.getWidth(), editor.contentSrc.getHeight(), Bitmap.Config.ARGB_8888);
        editor.contentSrc.draw(new Canvas(out));
        // Fractions become pixel indexes. For example, 0.5 of a width of 400 reads column 200.
        return out.getPixel((int) (out.getWidth() * xFraction), (int) (out.getHeight() * yFraction));
    }

    /** Waits (filtering runs on a worker thread) until the centre pixel meets the rule, and returns it. */
    private int centreOnce(IntPredicate rule) throws InterruptedException {
        // Samples the pixel again after the wait; it is the same pixel once filtering has settled.
        waitFor(() -> rule.test(shownAt(0.5f, 0.5f)));
        return shownAt(0.5f, 0.5f);
    }

    private static float luminance(int c) {
        return 0.3f * Color.red(c) + 0.59f * Color.green(c) + 0.11f * Color.blue(c);
    }

    @Test
    public void blackAndWhitePresetGreysThePhotoOkKeepsItUndoBringsColourBack() throws Exception {
        open();
        tool("Filter");
        pick(0, 5); // DAT_HEIBAI
        // The photo counts as grey once all three channels are equal.
        int grey = centreOnce(c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        press(panel(), R.id.btn_ok);
        // OK keeps the filtered pixel exactly and makes undo available.
        assertEquals(grey, shownAt(0.5f, 0.5f));
        assertTrue(editor.undo.isEnabled());

        press(editor.getWindow().getDecorView(), R.id.undo);
        // Undo must restore the exact original colour.
        centreOnce(c -> c == PHOTO);

        tool("Filter");
        pick(0, 13); // KELVIN
        centreOnce(c -> c != PHOTO);
        // Close discards the KELVIN preview, so the original returns, and undo and redo are not
        // both enabled afterwards.
        press(panel(), R.id.btn_close);
        centreOnce(c -> c == PHOTO);
        assertFalse(editor.redo.isEnabled() && editor.undo.isEnabled());
    }

    @Test
    public void brightnessAndVignetteThroughTheSliderOnTheReopenedPanel() throws Exception {
        open();
        tool("Adjust");
        // Closing and reopening first makes the checks below run on a reopened panel.
        press(panel(), R.id.btn_close);
        tool("Adjust");
        pick(1, 0); // Brightness, tapped where the reopened row shows it
        SeekBar seekBar = panel().findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, ((View) seekBar.getParent()).getVisibility());
        slideTo(seekBar, 100);
        // Full brightness must raise the luminance by more than 30 over the photo's 129.3.
        centreOnce(c -> luminance(c) > luminance(PHOTO) + 30);

        press((View) seekBar.getParent(), R.id.btn_close); // closes the slider
        pick(1, 7); // Vignette
        slideTo(seekBar, 100);
        // The vignette darkens the edges: a pixel 2% in from the corner must end up more than 50
        // darker than the centre.
        waitFor(() -> luminance(shownAt(0.02f, 0.02f)) < luminance(shownAt(0.5f, 0.5f)) - 50);
        press((View) seekBar.getParent(), R.id.btn_close);
        press(panel(), R.id.btn_ok);
        assertTrue(editor.undo.isEnabled());
    }

    @Test
    public void afterUndoTheNextAdjustmentStartsFromTheRestoredPhotoAndOkKeepsIt() throws Exception {
        open();
        tool("Filter");
        pick(0, 5); // DAT_HEIBAI
        // Equal red and blue alone is enough to show that the preset has been applied.
        centreOnce(c -> Color.red(c) == Color.blue(c));
        press(panel(), R.id.btn_ok);
        press(editor.getWindow().getDecorView(), R.id.undo);
        centreOnce(c -> c == PHOTO);

        tool("Adjust");
        pick(1, 0); // Brightness
        SeekBar seekBar = panel().findViewById(R.id.seekbar);
        slideTo(seekBar, 50);
        int bright = centreOnce(c -> luminance(c) > luminance(PHOTO) + 10);
        // The original has red 200 and blue 40. A gap above 100 shows that brightening started
        // from the restored colour photo and not from the undone grey.
        assertTrue(Color.red(bright) > Color.blue(bright) + 100);
        press((View) seekBar.getParent(), R.id.btn_close);
        press(panel(), R.id.btn_ok);
        // Ten rounds of idling with 50 ms sleeps give any late result from the worker thread a
        // chance to overwrite the photo before the final comparison.
        for (int i = 0; i < 10; i++) { // lets any late filtering finish
            idle();
            Thread.sleep(50);
        }
        assertEquals(bright, shownAt(0.5f, 0.5f));
    }

    @Test
    public void colourChannelStaysSelectedAfterItsListIsLeft() throws Exception {
        open();
        tool("Adjust");
        pick(1, 4); // Color
        pick(2, 2); // blue
        SeekBar seekBar = panel().findViewById(R.id.seekbar);
        // setProgress followed by a direct call to the listener's onStopTrackingTouch acts as the
        // end of a drag, which is when the value is applied.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Half of the photo's blue, 40 / 2 = 20 in integer division.
        centreOnce(c -> Color.blue(c) == Color.blue(PHOTO) / 2);
        press(panel(), R.id.btn_ok); // back to the main list
        press(panel(), R.id.btn_ok); // keeps the adjustment
        tool("Adjust");
        press(panel(), R.id.btn_close);
        // the slider still belongs to Color (blue 50), not to the third item (Warmth)
        assertEquals(50, seekBar.getProgress());
        centreOnce(c -> Color.blue(c) == Color.blue(PHOTO) / 2);
    }
}
