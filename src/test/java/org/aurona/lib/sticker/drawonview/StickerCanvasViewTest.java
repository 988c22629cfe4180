/*
 * Drives StickerCanvasView with synthetic MotionEvents on a 400x400 layout and logs
 * StickerCallBack events as strings in calls. Native graphics mode is used, so drawn bitmaps hold
 * real pixels. addSticker places a 100x100 green sticker spanning (100,100)-(200,200), with its
 * centre at (150,150). touch() advances the event clock 50 ms per event, so two taps in a row
 * start 100 ms apart, which the double-tap check relies on. The tests cover selection, dragging,
 * scaling and rotating by the corner handle, tapping empty space, double taps, and the pixels
 * draw() produces with and without a selection.
 */
package org.aurona.lib.sticker.drawonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.aurona.lib.j.a.StickerItem;
import org.aurona.lib.sticker.util.StickerCallBack;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Touch rules of the sticker canvas (select, move, scale/rotate, double tap) and its output. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    private StickerCanvasView canvasView;
    /**
     * Callback log in arrival order; tests read it by index, often from the end.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Event clock in ms; it starts above zero and only moves forward, so each event is later than
     * the one before.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvasView = new StickerCanvasView(activity);
        // Without a layout the view would have zero size; 400x400 leaves the empty corner at
        // (350,350) outside every sticker.
        canvasView.layout(0, 0, 400, 400);
        canvasView.enableTouch();
        canvasView.setupHandles();
        canvasView.setStickerCallBack(new StickerCallBack() {
            // Each event is logged with the sticker id. onStickerChanged is not logged, so drags
            // and scaling add no entries to calls.
            public void onStickerSelected(StickerItem s) { calls.add("selected" + s.id); }
            public void onNothingSelected() { calls.add("nothing"); }
            public void onStickerDoubleTapped(StickerItem s) { calls.add("doubleTapped" + s.id); }
            public void onTouchEnded() { calls.add("touchEnded"); }
            public void onStickerChanged() { }
            public void onStickerDeleted() { calls.add("deleted"); }
        });
    }

    /** A 100x100 green sticker placed at (100,100). */
    private StickerItem addSticker(int id) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        StickerItem sticker = new StickerItem(400);
        sticker.setBitmap(bitmap);
        sticker.id = id;
        Matrix offset = new Matrix();
        offset.postTranslate(100, 100);
        // Only the middle matrix moves the sticker; the outer two are identity.
        canvasView.addSticker(sticker, new Matrix(), offset, new Matrix());
        return sticker;
    }

    private boolean touch(int action, float x, float y) {
        // downTime and eventTime both take the current clock, so a MOVE or UP carries its own
        // time, not its gesture's down time.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        time += 50;
        // Calls onTouchEvent directly, bypassing dispatch, and returns whether the view consumed
        // the event.
        return canvasView.onTouchEvent(e);
    }

    private boolean tap(float x, float y) {
        // Only the DOWN result is returned, because the tests check whether a press on a spot is
        // taken.
        boolean handled = touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return handled;
    }

    @Test
    public void dragMovesAndTheCornerHandleScalesAndRotates() {
        StickerItem sticker = addSticker(7);
        // (150,150) is the sticker's centre, so the tap lands on it.
        assertTrue(tap(150, 150));
        assertEquals("selected7", calls.get(0));

        // A drag by (+20,+30) should move the centre from (150,150) to (170,180).
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 170, 180);
        touch(MotionEvent.ACTION_UP, 170, 180);
        float[] c = sticker.center();
        assertEquals(170, c[0], 0.5);
        assertEquals(180, c[1], 0.5);

        // bottom-right handle at (220,230), 70.7 from the centre; dragged to (170,180+141.4):
        // twice as far, straight below: scale 2, rotated by 45 degrees.
        touch(MotionEvent.ACTION_DOWN, 220, 230);
        touch(MotionEvent.ACTION_MOVE, 170, 180 + 141.42f);
        touch(MotionEvent.ACTION_UP, 170, 180 + 141.42f);
        // The asserts read corners() as x,y pairs: points 0 and 1 form one edge, whose length
        // should be 100 × 2 = 200. corners[4] is the x of the dragged corner, which after the
        // 45-degree turn sits straight below the centre, at x 170.
        float[] corners = sticker.corners();
        // Scaling and rotation turn about the centre, so it stays at x 170.
        assertEquals(170, sticker.center()[0], 0.5);
        assertEquals(200, Math.hypot(corners[2] - corners[0], corners[3] - corners[1]), 1);
        assertEquals(corners[4], 170, 1);
    }

    @Test
    public void tapOnNothingDeselectsAndPassesTheTouchOnDoubleTapReported() {
        addSticker(1);
        // Both stickers cover (100,100)-(200,200); sticker 2 was added later, and it takes the
        // tap.
        addSticker(2);
        tap(150, 150);
        assertEquals("selected2", calls.get(0)); // the top one
        // (350,350) lies outside every sticker, so the view returns false, leaving the touch to
        // views beneath it, and reports that nothing is selected.
        assertFalse(tap(350, 350));
        assertEquals("nothing", calls.get(calls.size() - 1));
        tap(150, 150);
        tap(150, 150);
        // The double tap is second from the end, so one more callback is logged after it.
        assertEquals("doubleTapped2", calls.get(calls.size() - 2));
    }

    @Test
    public void outputHoldsStickersWithoutFrameOrHandles() {
        addSticker(3);
        canvasView.setCurSelected(3);
        // Selecting and then clearing leaves the sticker unselected, so draw() renders no frame or
        // handles.
        canvasView.clearSelection();
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(out));
        // (150,150) is inside the sticker; (50,50) is outside everything, so it keeps the bitmap's
        // transparent 0.
        assertEquals(Color.GREEN, out.getPixel(150, 150));
        assertEquals(0, out.getPixel(50, 50));
        // selected: the red delete handle is drawn on the top-left corner
        canvasView.setCurSelected(3);
        out.eraseColor(0);
        canvasView.draw(new Canvas(out));
        assertNotEquals(Color.GREEN, out.getPixel(96, 96));
    }
}
