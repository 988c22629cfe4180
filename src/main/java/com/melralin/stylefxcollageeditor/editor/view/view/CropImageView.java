/*
 * Displays a bitmap scaled to fit inside the view, with a touch margin left on every side. It
 * shades the area outside a crop frame and lets a drag move the frame or resize it from a corner.
 * The frame is kept in bitmap pixels and is mapped to view pixels through imageMatrix only for
 * drawing and hit-testing. onDraw and onTouchEvent each rebuild that matrix first, so it follows
 * the current view size. Touch steps are divided by the view scale to become bitmap pixels, and
 * every move or resize is limited so the frame stays on the bitmap.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * Shows the photo fitted in the view with a crop frame over it. The user drags the frame (inside:
 * move, near a corner: resize, keeping the chosen ratio). The frame is kept in bitmap pixels.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /** Crop frame in bitmap coordinates. */
    private final RectF frame = new RectF();
    /** Width / height of the chosen ratio, 0 for a free frame. */
    private float ratio;
    /**
     * In pixels, with three uses: the margin left round the fitted image, the distance within
     * which a press grabs a frame edge, and half the smallest frame side on screen.
     */
    private int touchPadding;

    /**
     * Maps bitmap pixels to view pixels. It is rebuilt by updateImageMatrix before each use.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The bitmap's bounds in view pixels. They limit the shading and give the view scale.
     */
    private final RectF imageRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 0 none, 1 move, 2..5 corners left-top, right-top, left-bottom, right-bottom. */
    private int dragMode;
    /**
     * Last touch point in view pixels, so each move applies only the step since the previous
     * event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(ScreenInfoUtil.dip2px(context, 2));
        touchPadding = ScreenInfoUtil.dip2px(context, 15);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing first matters because fullFrame does nothing when bitmap is null, which leaves
        // an empty frame instead of the previous one.
        frame.setEmpty();
        fullFrame();
        invalidate();
    }

    /** An empty or null rect selects the whole photo. */
    public void setFrameRect(RectF rect) {
        if (rect == null || rect.isEmpty()) {
            frame.setEmpty();
            fullFrame();
        } else {
            // The rect is taken as bitmap coordinates. It is not clamped to the bitmap or fitted
            // to the ratio here.
            frame.set(rect);
        }
        invalidate();
    }

    public RectF getFrameRect() {
        return new RectF(frame);
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        // Each edge is rounded to the nearest whole pixel, so 10.4..99.6 becomes 10..100.
        frame.round(rect);
        return rect;
    }

    /** "W:H", or null for a free frame; a ratio puts the largest centred frame of it on the photo. */
    public void setCropRatio(String ratioName) {
        if (ratioName == null) {
            ratio = 0;
            return;
        }
        // The text must be two numbers around a colon, so "4:3" gives a ratio of 1.333. Other text
        // throws from the array index or from parseFloat.
        String[] parts = ratioName.split(":");
        ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        // Without a bitmap only the ratio is stored. setImageBitmap later gives the whole photo
        // whatever the ratio is.
        if (bitmap == null) return;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Full width is tried first, with a fall back to full height when that is too tall. A
        // 1000x600 photo at 1:1 first gets a height of 1000, which is over 600, so the frame
        // becomes 600x600 with its left edge at 200.
        float fw = w;
        float fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = ScreenInfoUtil.dip2px(getContext(), dp);
    }

    private void fullFrame() {
        if (bitmap != null) {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Fits the bitmap inside the view less touchPadding on each side with one uniform scale, then
     * centres it in the whole view. For example, a 1000x500 bitmap in a 600x400 view with padding
     * 30 has 540x340 available. The scale is min(0.54, 0.68) = 0.54, so the image is 540x270
     * placed at 30,65.
     */
    private void updateImageMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float availW = getWidth() - 2f * touchPadding;
        float availH = getHeight() - 2f * touchPadding;
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
    }

    /**
     * View pixels per bitmap pixel. It is valid only after updateImageMatrix has filled imageRect.
     */
    private float viewScale() {
        return imageRect.width() / bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF shown = new RectF(frame);
        imageMatrix.mapRect(shown);
        // Strips above and below span the full image width, and the side strips are only as tall
        // as the frame, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, shown.top, shadePaint);
        canvas.drawRect(imageRect.left, shown.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, imageRect.right, shown.bottom, shadePaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // Rebuilt here as well, so hit-testing matches what was drawn even if the size changed.
        updateImageMatrix();
        RectF shown = new RectF(frame);
        imageMatrix.mapRect(shown);
        float ex = event.getX();
        float ey = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = 0;
                // Corners are checked before the inside. A press within touchPadding of both a
                // vertical and a horizontal edge resizes; otherwise a press inside the frame moves
                // it. Returning false for any other press means the view gets no more events of
                // that gesture.
                boolean left = Math.abs(ex - shown.left) <= touchPadding;
                boolean right = Math.abs(ex - shown.right) <= touchPadding;
                boolean top = Math.abs(ey - shown.top) <= touchPadding;
                boolean bottom = Math.abs(ey - shown.bottom) <= touchPadding;
                if (left && top) dragMode = 2;
                else if (right && top) dragMode = 3;
                else if (left && bottom) dragMode = 4;
                else if (right && bottom) dragMode = 5;
                else if (shown.contains(ex, ey)) dragMode = 1;
                lastX = ex;
                lastY = ey;
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) return false;
                // Screen steps become bitmap steps. At a view scale of 0.5, a 10-pixel drag moves
                // the frame 20 bitmap pixels.
                float dx = (ex - lastX) / viewScale();
                float dy = (ey - lastY) / viewScale();
                lastX = ex;
                lastY = ey;
                if (dragMode == 1) {
                    moveFrame(dx, dy);
                } else {
                    resizeFrame(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                return true;
        }
        return true;
    }

    private void moveFrame(float dx, float dy) {
        // Limits the step so the frame stops at the bitmap edges and keeps its size. For example,
        // with left at 5 and dx at -20, dx becomes -5.
        dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    private void resizeFrame(float dx, float dy) {
        // Twice touchPadding in view pixels, converted to bitmap pixels, so both corner grab zones
        // still fit on screen.
        float min = 2f * touchPadding / viewScale();
        RectF next = new RectF(frame);
        boolean moveLeft = dragMode == 2 || dragMode == 4;
        boolean moveTop = dragMode == 2 || dragMode == 3;
        if (moveLeft) next.left += dx; else next.right += dx;
        // With a ratio, dy is ignored: a width of 300 at ratio 1.5 gives a height of 200, measured
        // from the edge that is not dragged.
        if (ratio > 0) {
            // The width decides; the height follows the ratio from the fixed edge.
            float h = next.width() / ratio;
            if (moveTop) next.top = next.bottom - h; else next.bottom = next.top + h;
        } else {
            if (moveTop) next.top += dy; else next.bottom += dy;
        }
        // A step that breaks any limit is dropped whole rather than partly applied, so the frame
        // can stall just short of an edge.
        if (next.width() < min || next.height() < min || next.left < 0 || next.top < 0
                || next.right > bitmap.getWidth() || next.bottom > bitmap.getHeight()) {
            return;
        }
        frame.set(next);
    }
}
