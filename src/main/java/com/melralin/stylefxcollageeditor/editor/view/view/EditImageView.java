/*
 * Renders an editing preview in three layers on each draw: a background bitmap scaled through the
 * crop rectangle to cover the view, the main image either placed by a supplied matrix or centered
 * through the same crop, and a stroke overlay. The overlay is an offscreen bitmap the size of the
 * view, created in onLayout and then cleared and repainted from the stroke list on every onDraw.
 * Most setters store state and call invalidate, so the next onDraw picks the change up.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melralin.stylefxcollageeditor.editor.model.data.BaseStroke;

import java.util.List;

public class EditImageView extends AppCompatImageView {
    private Bitmap imageBitmap;
    private Bitmap blurBitmap;
    private Bitmap overlayBitmap;

    private final Paint bitmapPaint = new Paint();
    private final Paint clearPaint = new Paint();

    /**
     * Draws into overlayBitmap. It stays null until onLayout sees a positive size, and until then
     * onDraw skips the strokes.
     */
    private Canvas overlayCanvas;
    private final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final Matrix imageMatrix = new Matrix();
    /**
     * Destination rectangle for the crop, recomputed from the view and crop aspect ratios on each
     * call to drawCroppedBitmap.
     */
    private final Rect viewRect = new Rect();

    private OnLayoutListener onLayoutListener;
    private List<BaseStroke> brushPathList;

    /**
     * When true, the image is drawn through cropRect and centered in the view; when false, through
     * imageMatrix. Neither flag setter invalidates, so a change shows on the next redraw.
     */
    private boolean isKeepCenter = true;
    private boolean isKeepInnerCenter;

    private final Rect cropRect = new Rect();

    public EditImageView(Context context) {
        this(context, null);
    }

    public EditImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        clearPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Emptying cropRect lets the next setImageBitmap reset it to the full bitmap bounds.
     */
    public void resetState() {
        cropRect.set(0, 0, 0, 0);
        viewRect.set(0, 0, 0, 0);
        imageMatrix.reset();
    }

    // Draws the cropped part of the bitmap centered in the view: fitted inside the view
    // when isKeepInnerCenter is set, otherwise scaled to cover the whole view.
    private void drawCroppedBitmap(Bitmap bitmap, Canvas canvas, boolean isKeepInnerCenter) {
        if (cropRect != null && !cropRect.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
            // Compares width-to-height ratios. A 1000x500 view gives 2.0 and an 800x800 crop gives
            // 1.0, so fitting takes its first branch: left = (1000 - 500)/2 = 250, right = 750,
            // full height. Covering also takes its first branch: top = (500 - 1000)/2 = -250,
            // bottom = 750, so the image overflows the view vertically.
            float viewScale =getWidth() * 1.0F / getHeight();
            float cropScale = cropRect.width() * 1.0F / cropRect.height();
            if (isKeepInnerCenter) {
                if (viewScale >= cropScale) {
                    viewRect.top = 0;
                    viewRect.left = (int) (getWidth() - getHeight() * cropScale) / 2;
                    viewRect.right = (int) (getHeight() * cropScale + viewRect.left);
                    viewRect.bottom = getHeight();
                } else {
                    viewRect.top = (int) (getHeight() - getWidth() / cropScale) / 2;
                    viewRect.bottom = (int) (getWidth() / cropScale + viewRect.top);
                    viewRect.left = 0;
                    viewRect.right = getWidth();
                }
            } else {
                if (viewScale >= cropScale) {
                    viewRect.top = (int) (getHeight() - getWidth() / cropScale) / 2;
                    viewRect.bottom = (int) (getWidth() / cropScale + viewRect.top);
                    viewRect.left = 0;
                    viewRect.right = getWidth();
                } else {
                    viewRect.top = 0;
                    viewRect.left = (int) (getWidth() - getHeight() * cropScale) / 2;
                    viewRect.right = (int) (getHeight() * cropScale + viewRect.left);
                    viewRect.bottom = getHeight();
                }
            }

            // cropRect is in bitmap pixels, so only that region is scaled into viewRect.
            canvas.drawBitmap(bitmap, cropRect, viewRect, bitmapPaint);
        }
    }

    public void setCropBitmap(Bitmap cropBitmap) {


    }

    public final int getCropHeight() {
        return cropRect.height();
    }

    public final int getCropWidth() {
        return cropRect.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first and always in cover mode, so the image and strokes paint
        // over it. A null or recycled blur bitmap skips this layer.
        drawCroppedBitmap(blurBitmap, canvas, false);

        if (!isKeepCenter) {
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                canvas.drawBitmap(imageBitmap, imageMatrix, bitmapPaint);
            }
        } else {
            drawCroppedBitmap(imageBitmap, canvas, isKeepInnerCenter);
        }

        if (brushPathList != null && overlayCanvas != null) {
            // Clear the overlay before redrawing all strokes onto it
            clearPaint.setXfermode(clearXfermode);
            overlayCanvas.drawPaint(clearPaint);
            for (BaseStroke stroke : brushPathList) {
                if (stroke == null)
                    continue;
                // Each stroke gets the same paint, which still carries the CLEAR transfer mode;
                // null entries are skipped.
                stroke.draw(getContext(), overlayCanvas, clearPaint);
            }
            canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            onLayoutListener.onLayoutChanged(changed, left, top, right, bottom);
        }

        // The overlay is rebuilt only when it is missing, recycled or a different size, so
        // repeated layouts at the same size reuse it. A zero-sized layout leaves it unchanged.
        int currentWidth = right - left;
        int currentHeight = bottom - top;
        if (currentWidth > 0 && currentHeight > 0) {
            if (overlayBitmap == null ||
                    overlayBitmap.isRecycled() ||
                    overlayBitmap.getHeight() != currentHeight ||
                    overlayBitmap.getWidth() != currentWidth) {
                overlayBitmap = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);
            }
        }
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        invalidate();
    }

    public void setBrushPathList(List<BaseStroke> brushPathList) {
        this.brushPathList = brushPathList;
        invalidate();
    }

    /**
     * A null or empty rect falls back to the full image bounds. If there is no usable image
     * either, the previous crop stays.
     */
    public void setCropRect(Rect rect) {
        if (rect != null && !rect.isEmpty()) {
            cropRect.set(rect);
        } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
            cropRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        }

        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.imageBitmap = bm;

        // The crop is seeded only when it is empty, so an earlier crop carries over to a new
        // bitmap until resetState clears it.
        if (cropRect.isEmpty() && bm != null && !bm.isRecycled()) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        }

        invalidate();
    }

    public void setIsKeepCenter(boolean isKeepCenter) {
        this.isKeepCenter = isKeepCenter;
    }

    public void setIsKeepInnerCenter(boolean isKeepInnerCenter) {
        this.isKeepInnerCenter = isKeepInnerCenter;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values into the view's own matrix, which is used only when isKeepCenter is
        // false.
        imageMatrix.set(matrix);
        invalidate();
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    public void setViewRect(Rect rect) {
        viewRect.set(rect);
    }

    /**
     * Called from onLayout with the same arguments, after the superclass layout and before the
     * overlay is resized.
     */
    public interface OnLayoutListener {
        void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);
    }
}
