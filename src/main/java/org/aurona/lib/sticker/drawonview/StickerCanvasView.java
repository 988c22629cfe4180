/*
 * Keeps an ordered list of stickers, each placed by its own matrix, and runs a small touch state
 * machine over them. ACTION_DOWN picks the mode. A hit on the selected sticker's delete handle
 * removes that sticker, and a hit on its scale handle starts scale-rotate from a saved matrix. A
 * hit on any sticker selects it and starts a move, and a miss clears the selection. ACTION_MOVE
 * applies the mode to the selected matrix, ACTION_UP or ACTION_CANCEL ends it, and each step is
 * reported to the StickerCallBack. Touches are ignored until enableTouch runs, and the handle
 * radius stays zero until setupHandles runs.
 */
package org.aurona.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.j.a.StickerItem;
import org.aurona.lib.sticker.util.StickerCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers over a picture. A touch selects the top sticker under it; the selected one
 * shows a frame, a delete handle (top-left) and a scale/rotate handle (bottom-right), and is moved
 * by dragging it.
 */
public class StickerCanvasView extends View {

    private static final long DOUBLE_TAP_MS = 300;

    /**
     * ACTION_DOWN sets the mode and ACTION_MOVE reads it. While the mode is NONE, moves are not
     * consumed.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_SCALE_ROTATE = 2;

    private final List<StickerItem> stickers = new ArrayList<>();
    private StickerItem selected;
    /**
     * Kept after removal, so a caller reacting to onStickerDeleted can still read which sticker
     * was removed.
     */
    private StickerItem curRemoveSticker;
    private StickerCallBack callBack;

    private boolean touchEnabled;
    private float handleRadius;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * The finger's distance and angle from the sticker center when the scale handle was grabbed.
     * Every later move is measured against them.
     */
    private float startDistance, startAngle;
    /**
     * Copy of the sticker matrix at grab time. Each move rebuilds the matrix from it, so scale and
     * rotation do not build up from frame to frame.
     */
    private final Matrix startMatrix = new Matrix();
    private StickerItem lastTapped;
    private long lastTapTime;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns on touch handling of the stickers. */
    public void enableTouch() {
        touchEnabled = true;
    }

    /** Sets up the frame and the two handles drawn on the selected sticker. */
    public void setupHandles() {
        float density = getResources().getDisplayMetrics().density;
        // 12 dp, for example 36 px at density 3. The same radius both draws the handles and
        // hit-tests them.
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /** The sticker that the last delete removed. */
    public StickerItem getCurRemoveSticker() {
        return curRemoveSticker;
    }

    /**
     * Adds a sticker: its bitmap is scaled by {@code scale}, then flipped by {@code flip}, then
     * moved by {@code offset}.
     */
    public void addSticker(StickerItem sticker, Matrix flip, Matrix offset, Matrix scale) {
        // Setting the matrix to scale discards any placement the sticker had before. Each
        // postConcat then acts on the coordinates the earlier steps produced, so the offset
        // applies last.
        sticker.matrix.set(scale);
        sticker.matrix.postConcat(flip);
        sticker.matrix.postConcat(offset);
        // Appended at the end, so the new sticker draws on top. It is not selected.
        stickers.add(sticker);
        invalidate();
    }

    /** Deselects the selected sticker. */
    public void clearSelection() {
        selected = null;
        invalidate();
    }

    /** Removes every sticker. */
    public void removeAllStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    /** Redraws the layer. */
    public void redraw() {
        invalidate();
    }

    /** Selects the sticker with this id. */
    public void setCurSelected(int id) {
        for (StickerItem s : stickers) {
            // Only the first sticker with a matching id is selected, and select also raises it to
            // the top.
            if (s.id == id) {
                select(s);
                return;
            }
        }
    }

    /** The stickers, bottom first. */
    public List<StickerItem> getStickers() {
        // The live list is returned, so callers that change it also change what is drawn and
        // hit-tested.
        return stickers;
    }

    /** Draws the stickers (without frame or handles) onto a canvas. */
    public void drawStickers(Canvas canvas) {
        for (StickerItem s : stickers) {
            Bitmap b = s.getBitmap();
            // Missing or recycled bitmaps are skipped, because drawBitmap throws on a recycled
            // bitmap.
            if (b != null && !b.isRecycled()) {
                canvas.drawBitmap(b, s.matrix, bitmapPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
        // The contains check skips the frame for a selected sticker that other code has removed
        // from the list.
        if (selected != null && stickers.contains(selected)) {
            // corners() is read as four x,y pairs in drawing order. Pair 0 carries the delete
            // handle and pair 2, the opposite corner, carries the scale handle.
            float[] c = selected.corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            // Each handle is filled first and then outlined with the frame paint.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before enableTouch leaves the touch to the views below.
        if (!touchEnabled) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y, event.getEventTime());
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive without an active gesture, such as after a miss or a delete,
                // are not consumed.
                if (selected == null || mode == MODE_NONE) return false;
                if (mode == MODE_MOVE) {
                    // Translates by the step since the last event, then stores the new point as
                    // the reference.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else {
                    float[] center = selected.center();
                    float dist = distance(center[0], center[1], x, y);
                    float angle = angle(center[0], center[1], x, y);
                    selected.matrix.set(startMatrix);
                    // The scale is the ratio of the current finger distance from the center to the
                    // initial one: grabbing at 100 px and dragging to 150 px gives 1.5. A zero
                    // start distance skips scaling instead of dividing by zero.
                    if (startDistance > 0) {
                        float s = dist / startDistance;
                        selected.matrix.postScale(s, s, center[0], center[1]);
                    }
                    // Rotates by how far the finger's angle around the center has turned, for
                    // example 45 degrees when it goes from 45 to 90.
                    selected.matrix.postRotate(angle - startAngle, center[0], center[1]);
                }
                if (callBack != null) callBack.onStickerChanged();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onTouchEnded fires only when a move or scale gesture was active, not after a
                // delete or a miss.
                if (mode != MODE_NONE && callBack != null) callBack.onTouchEnded();
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as extra pointers going down, are consumed only while a
                // gesture is active.
                return mode != MODE_NONE;
        }
    }

    private boolean onDown(float x, float y, long time) {
        if (selected != null) {
            float[] c = selected.corners();
            // The delete handle is tested before the scale handle and before any sticker body, so
            // a handle that overlaps another sticker still wins.
            if (distance(c[0], c[1], x, y) <= handleRadius) {
                curRemoveSticker = selected;
                stickers.remove(selected);
                selected = null;
                mode = MODE_NONE;
                invalidate();
                if (callBack != null) callBack.onStickerDeleted();
                return true;
            }
            if (distance(c[4], c[5], x, y) <= handleRadius) {
                float[] center = selected.center();
                // The grab state that ACTION_MOVE rebuilds the matrix from.
                startMatrix.set(selected.matrix);
                startDistance = distance(center[0], center[1], x, y);
                startAngle = angle(center[0], center[1], x, y);
                mode = MODE_SCALE_ROTATE;
                return true;
            }
        }
        // The search runs from the end of the list, because the last sticker is drawn on top and
        // so must be hit first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerItem s = stickers.get(i);
            if (s.contains(x, y)) {
                // A double tap is two downs on the same sticker within DOUBLE_TAP_MS. For example,
                // downs at 1000 and 1250 ms count, while 1000 and 1400 ms do not.
                boolean doubleTap = s == lastTapped && time - lastTapTime <= DOUBLE_TAP_MS;
                lastTapped = s;
                lastTapTime = time;
                select(s);
                lastX = x;
                lastY = y;
                mode = MODE_MOVE;
                // The double-tap callback comes after onStickerSelected, because select has
                // already run.
                if (doubleTap && callBack != null) callBack.onStickerDoubleTapped(s);
                return true;
            }
        }
        // A miss clears the selection and redraws only if something was selected. Returning false
        // means the rest of this touch is not delivered to this view.
        boolean hadSelection = selected != null;
        selected = null;
        mode = MODE_NONE;
        if (hadSelection) invalidate();
        if (callBack != null) callBack.onNothingSelected();
        return false;
    }

    private void select(StickerItem s) {
        // The sticker is brought to the top.
        stickers.remove(s);
        // Removing and re-adding moves the sticker to the end of the list, so it draws last and is
        // hit-tested first.
        stickers.add(s);
        selected = s;
        invalidate();
        if (callBack != null) callBack.onStickerSelected(s);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 returns -180 to 180 degrees, measured with y pointing down the screen. Crossing
        // the negative x axis makes the difference jump by 360, which postRotate turns the same
        // way: from 170 to -170 gives -340, the same as +20.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
