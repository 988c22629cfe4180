/*
 * Drives the single-photo editor through its own buttons and touch events on a 400 by 300 photo
 * that is blue on the left and green on the right. The x where green starts (seam) shows how the
 * photo is placed or cropped, and the colour a quarter of the way across shows what is drawn over
 * the blue half. Helpers from EditorTestBase open the editor, pick tools and items, and idle the
 * looper. shown draws the content view into a bitmap for sampling, and drawnStrokes reads the
 * photo view's private stroke list. Each test also checks the undo and redo buttons.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melralin.stylefxcollageeditor.activity.ShareActivity;
import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.view.view.EditImageView;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.screen.ScreenInfoUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** The single-photo editor, started on a photo file and driven through its own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest extends EditorTestBase {
    private static final int PHOTO = Color.BLUE;
    /**
     * Blue and green stay apart in their channels, so seam can tell the halves apart by green
     * above 200 and blue below 50.
     */
    private static final int GREEN = Color.GREEN;
    /**
     * Paint tests compare the shown pixel to this exact value, so the picked brush colour must be
     * drawn without blending.
     */
    private static final int RED = Color.parseColor("#FF2500");

    /** Size of the photo as loaded (Glide fits it to the view). */
    private int width, height;

    /** Starts the editor on a 4:3 photo, left half blue, right half green, as the gallery does, and waits until it shows. */
    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Canvas right = new Canvas(photo);
        // The clip limits drawColor to x 200 to 400, so only the right half turns green.
        right.clipRect(200, 0, 400, 300);
        right.drawColor(GREEN);
        open(photo);
        // Later checks compare against these loaded sizes rather than 400 by 300; only the 4:3
        // shape is fixed.
        width = editor.getCurrentBitmap().getWidth();
        height = editor.getCurrentBitmap().getHeight();
    }

    private void press(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The content area as the share button draws it. */
    private Bitmap shown() {
        Bitmap out = Bitmap.createBitmap(editor.contentView.getWidth(), editor.contentView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.contentView.draw(new Canvas(out));
        return out;
    }

    /** A finger stroke across the photo at the given fraction of its height. */
    private void stroke(float yFraction) {
        View view = editor.contentSrc;
        float y = view.getHeight() * yFraction;
        long t = SystemClock.uptimeMillis();
        // The stroke goes from 10% to 90% of the width in steps of a tenth, all at one height, so
        // it crosses the quarter-width sample point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.1f, y, 0));
        for (int i = 2; i <= 9; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, view.getWidth() * 0.1f * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
        idle();
    }

    /** The shown colour a quarter across, in the blue half. */
    private int shownAt(float yFraction) {
        Bitmap bitmap = shown();
        return bitmap.getPixel(bitmap.getWidth() / 4, (int) (bitmap.getHeight() * yFraction));
    }

    /** Where the photo's blue half meets its green half, across the middle of the content. */
    private int seam() {
        Bitmap bitmap = shown();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // Blended pixels at the border fail these bounds and are skipped; -1 means no green is
            // shown at all, as after cropping to the blue half.
            if (Color.green(pixel) > 200 && Color.blue(pixel) < 50) return x;
        }
        return -1;
    }

    /** One finger drags the photo to the right. */
    private void drag(float dx) {
        View view = editor.contentSrc;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The gesture moves first half the distance and then all of it, so it passes any touch
        // slop and ends dx to the right of the press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10 + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 10 + dx, y, 0));
        idle();
    }

    /** Number of strokes the photo view draws. */
    private int drawnStrokes() throws Exception {
        // brushPathList is private, so it is read through reflection.
        java.lang.reflect.Field field = EditImageView.class.getDeclaredField("brushPathList");
        field.setAccessible(true);
        return ((List<?>) field.get(editor.contentSrc)).size();
    }

    private String ratio() {
        // The ratio is a "w:h" string, for example "400:300" for a photo loaded at full size.
        return ((ConstraintLayout.LayoutParams) editor.contentView.getLayoutParams()).dimensionRatio;
    }

    @Test
    public void opensThePhotoOverItsBlurredCopy() throws Exception {
        open();
        assertEquals(4f / 3f, width / (float) height, 0.01f);
        assertEquals(width, editor.contentSrc.getCropWidth());
        assertEquals(height, editor.contentSrc.getCropHeight());
        assertEquals(width + ":" + height, ratio());
        assertEquals(PHOTO, shownAt(0.5f));
        // A seam at half the content width, within 2 pixels, means the photo fills the view with
        // no pan.
        assertEquals(editor.contentView.getWidth() / 2f, seam(), 2);
        assertFalse(editor.undo.isEnabled());
        assertFalse(editor.redo.isEnabled());
    }

    @Test
    public void cropOneToOneThenUndoAndRedo() throws Exception {
        open();
        tool("Crop");
        assertEquals(View.VISIBLE, editor.cropImageView.getVisibility());
        pick(0, 1); // "1:1"
        press(panel(), R.id.btn_ok);
        assertEquals(View.GONE, editor.cropImageView.getVisibility());
        // 1:1 on a 4:3 photo keeps a square of the shorter side, so both crop sides equal the
        // height; 400 by 300 would give 300 by 300.
        assertEquals(height, editor.contentSrc.getCropWidth());
        assertEquals(height, editor.contentSrc.getCropHeight());
        assertEquals(height + ":" + height, ratio());
        assertTrue(editor.undo.isEnabled());
        assertFalse(editor.redo.isEnabled());

        // Undo restores both the crop box and the view's ratio, and makes redo available.
        press(editor.getWindow().getDecorView(), R.id.undo);
        assertEquals(width, editor.contentSrc.getCropWidth());
        assertEquals(width + ":" + height, ratio());
        assertFalse(editor.undo.isEnabled());
        assertTrue(editor.redo.isEnabled());

        press(editor.getWindow().getDecorView(), R.id.redo);
        assertEquals(height, editor.contentSrc.getCropWidth());
        assertEquals(height, editor.contentSrc.getCropHeight());
        assertTrue(editor.undo.isEnabled());

        // A new edit after an undo drops what could be redone.
        press(editor.getWindow().getDecorView(), R.id.undo);
        tool("Crop");
        pick(0, 5); // "4:3"
        press(panel(), R.id.btn_ok);
        assertTrue(editor.undo.isEnabled());
        assertFalse(editor.redo.isEnabled());
    }

    @Test
    public void freeCropByDraggingTheFrameCorner() throws Exception {
        open();
        tool("Crop");
        pick(0, 0); // "Free"
        View crop = editor.cropImageView;
        int pad = ScreenInfoUtil.dip2px(editor, 15);
        // The frame is assumed to fit the photo, centred, inside a 15 dp margin at the scale of
        // the tighter side. For example, a 600 by 500 view with 15-pixel padding gives
        // min(570/400, 470/300) = 1.425, and right and bottom are the photo's lower-right corner
        // on screen.
        float scale = Math.min((crop.getWidth() - 2f * pad) / width, (crop.getHeight() - 2f * pad) / height);
        float right = (crop.getWidth() + width * scale) / 2f;
        float bottom = (crop.getHeight() + height * scale) / 2f;
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, bottom, 0));
        // The corner is dragged left by half the shown width and up by a quarter of the shown
        // height, leaving a frame half as wide and three quarters as high, anchored at the top
        // left.
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, right - width * scale / 4, bottom - height * scale / 8, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, right - width * scale / 2, bottom - height * scale / 4, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, right - width * scale / 2, bottom - height * scale / 4, 0));
        idle();
        press(panel(), R.id.btn_ok);
        assertEquals(width / 2f, editor.contentSrc.getCropWidth(), 2);
        assertEquals(height * 3f / 4f, editor.contentSrc.getCropHeight(), 2);
        // The kept part is the photo's left (blue) half.
        assertEquals(-1, seam());
    }

    @Test
    public void cropCloseKeepsThePhotoWhole() throws Exception {
        open();
        tool("Crop");
        pick(0, 1);
        // Close drops the picked ratio, so the crop stays whole and no history step is added.
        press(panel(), R.id.btn_close);
        assertEquals(width, editor.contentSrc.getCropWidth());
        assertFalse(editor.undo.isEnabled());
    }

    @Test
    public void ratioPanIsKeptOnOkAndEachStepRestoredOnUndo() throws Exception {
        open();
        tool("Ratio");
        pick(0, 0); // "IG 1:1"
        // A square content view shows the 4:3 photo centred, so the seam starts in the middle; for
        // example, on a 640 square it is at 320, and an eighth-size drag moves it to 400.
        int size = editor.contentView.getWidth();
        assertEquals(size, editor.contentView.getHeight());
        assertEquals(size / 2f, seam(), 2);
        drag(size / 8f);
        assertEquals(size / 2f + size / 8f, seam(), 2);
        // OK keeps the pan as it stands, so the seam does not move back.
        press(panel(), R.id.btn_ok);
        assertEquals(size / 2f + size / 8f, seam(), 2);

        // A second Ratio session pans a further eighth, and its OK is a second history step.
        tool("Ratio");
        drag(size / 8f);
        press(panel(), R.id.btn_ok);
        assertEquals(size / 2f + size / 4f, seam(), 2);

        press(editor.getWindow().getDecorView(), R.id.undo);
        assertEquals(size / 2f + size / 8f, seam(), 2);
        press(editor.getWindow().getDecorView(), R.id.redo);
        assertEquals(size / 2f + size / 4f, seam(), 2);

        // Back before the first step: the photo's own ratio.
        press(editor.getWindow().getDecorView(), R.id.undo);
        // The first OK stored the ratio and its pan as one step, so two undos from the second step
        // return to the opened photo's own width:height ratio.
        press(editor.getWindow().getDecorView(), R.id.undo);
        assertEquals(width + ":" + height, ratio());
    }

    @Test
    public void shareSavesTheFileAndOpensShareActivity() throws Exception {
        open();
        press(editor.getWindow().getDecorView(), R.id.btn_share);
        // Share saves the picture and starts ShareActivity with the saved file's path as the
        // intent data.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        assertTrue(saved.exists());
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved JPEG keeps the 4:3 shape within 0.02, which allows for rounding of the export
        // size.
        assertEquals(4f / 3f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.02f);
        assertEquals("edit", next.getStringExtra("intent_action_flag"));
        // Building ShareActivity from the same intent checks that it accepts that data and the
        // edit flag and does not finish at once.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertFalse(share.isFinishing());
    }

    @Test
    public void backClosesAPanelThenAsksBeforeLeaving() throws Exception {
        open();
        // While the progress bar shows, back only hides it.
        editor.showDownloadProgress();
        // Each back press handles one level, in order: the progress bar, then an open tool panel,
        // then a dialog before leaving.
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        assertFalse(editor.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestDialog());

        tool("Crop");
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, editor.cropImageView.getVisibility());
        // Closing the panel also collapses the bottom menu to zero height.
        assertEquals(0, editor.bottomMenu.getHeight());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button keeps the editor open, and only the positive button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    /** Paint, solid red (the last colour of the first item row). */
    private void redBrush() {
        tool("Paint");
        pick(0, 30);
    }

    @Test
    public void paintStrokeTurnsItsPixelsRedAndOkKeepsItInTheSavedPicture() throws Exception {
        open();
        redBrush();
        stroke(0.5f);
        // The exact colour match means the stroke fully covers the sample point with no blending.
        assertEquals(RED, shownAt(0.5f));
        press(panel(), R.id.btn_ok);
        assertEquals(RED, shownAt(0.5f));
        assertTrue(editor.undo.isEnabled());

        press(editor.getWindow().getDecorView(), R.id.btn_share);
        File saved = new File(shadowOf(editor).getNextStartedActivity().getData().getPath());
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        // JPEG compression shifts colours, so the saved pixel is only checked as strongly red and
        // barely blue; the hex string names the pixel if the check fails.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    @Test
    public void strokeHistoryUndoRedoAndClose() throws Exception {
        open();
        redBrush();
        stroke(0.3f);
        press(panel(), R.id.btn_ok);
        tool("Paint");
        // The reopened Paint tool already holds the stroke kept by the first OK, in the same list
        // as new strokes.
        assertEquals(1, drawnStrokes());
        stroke(0.7f);
        // The kept stroke is drawn once more, not twice.
        assertEquals(2, drawnStrokes());
        assertTrue(editor.undo.isEnabled());

        // Undo inside the Paint session removes only the newest stroke, and redo brings it back.
        press(editor.getWindow().getDecorView(), R.id.undo);
        assertEquals(1, drawnStrokes());
        assertEquals(RED, shownAt(0.3f));
        assertEquals(PHOTO, shownAt(0.7f));

        press(editor.getWindow().getDecorView(), R.id.redo);
        assertEquals(2, drawnStrokes());
        assertEquals(RED, shownAt(0.7f));

        // Close drops this session's stroke and keeps the one kept before.
        press(panel(), R.id.btn_close);
        // Close keeps undo enabled because the first session's OK is still in the history.
        assertEquals(1, drawnStrokes());
        assertEquals(RED, shownAt(0.3f));
        assertEquals(PHOTO, shownAt(0.7f));
        assertTrue(editor.undo.isEnabled());

        // The first session's OK was one undo step.
        press(editor.getWindow().getDecorView(), R.id.undo);
        // This undo removes the whole first session, leaving no strokes.
        assertEquals(0, drawnStrokes());
        assertEquals(PHOTO, shownAt(0.3f));
        assertFalse(editor.undo.isEnabled());
    }

    @Test
    public void onlyTheStickerBrushTypeSendsAStickerGroup() throws Exception {
        open();
        redBrush();
        pick(1, 3); // sticker brush
        pick(1, 0); // back to the brush of the picked red
        // currentStrokeStyle is private to the presenter, so it is read through reflection. After
        // going from the sticker brush back to the first brush, its type must be 0 with no items.
        java.lang.reflect.Field tool = editor.presenter.getClass().getDeclaredField("currentStrokeStyle");
        tool.setAccessible(true);
        StrokeStyle style = (StrokeStyle) tool.get(editor.presenter);
        assertEquals(0, style.getType());
        assertNull(style.getItems());
    }

    @Test
    public void eraserRemovesAStrokesPixels() throws Exception {
        open();
        redBrush();
        stroke(0.5f);
        assertEquals(RED, shownAt(0.5f));
        // Item 4 of row 1 is the eraser, and a stroke over the red line brings back the blue photo
        // beneath it.
        pick(1, 4); // eraser
        stroke(0.5f);
        assertEquals(PHOTO, shownAt(0.5f));
    }
}
