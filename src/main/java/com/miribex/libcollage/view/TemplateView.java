/*
 * Renders photos into the cells of a CollageInfo layout and handles taps and drag-to-swap on them.
 * setCollageStyle sets the layout and setCollageImages fills one Slot per photo. Cell i shows slot
 * i modulo the photo count. drawCollage builds each cell's inset polygon with cellPolygon, takes
 * the filtered bitmap from shownBitmap and fits it with photoMatrix. cellAt reuses the same
 * polygons and draw order, so hit testing matches what is drawn. selectedIndex links the touch
 * handling to the per-photo rotate, flip and filter calls. getOutputBitmap runs the same drawing
 * on a scaled bitmap, omitting the selection outline.
 */
package com.miribex.libcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.miribex.libcollage.frame.res.FrameBorderRes;

import org.aurona.instafilter.FilterUtils;
import org.aurona.instafilter.res.InstaFilterRes;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.collagelib.info.CollageInfo;
import org.aurona.lib.collagelib.resource.collage.CollageCell;
import org.aurona.lib.collagelib.resource.collage.LibCollagePoint;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collage: the photos laid into the cells of a layout (CollageInfo), with inner spacing
 * between the cells, an outer border, rounded corners and a background colour; a sticker layer on
 * top. Tapping a photo selects it for the per-photo editor (turn, flip, filter); dragging one photo
 * onto another swaps them. Layout coordinates (3060 x 3060) are stretched over the view, so the
 * view's shape is the collage's ratio.
 */
public class TemplateView extends RelativeLayout {

    /** Told by the collage about its sub views. */
    public interface OnFilterClickListener {
        void removeSubView(RelativeLayout view);
    }

    /** Told when a photo is selected for editing, and when that selection ends. */
    public interface PhotoEditorListener {
        void onHideEditor(RelativeLayout view);

        void onShowEditor(RelativeLayout view);
    }

    /** Receives the rendered collage. */
    public interface OnOutputListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Told when a touch on the photos ends (tap or drop); bgColor is the background as #AARRGGBB. */
    public interface OnImageClickListener {
        void onImageClick(View view, String bgColor);
    }

    /** Told when a photo (at index) starts being dragged to swap it with another. */
    public interface OnImageSwapListener {
        void onImageSwap(View view, int index, String bgColor);
    }

    /**
     * Side of the layout coordinate space. x and y are each divided by it and scaled to the view's
     * own width and height.
     */
    private static final float SIZE = 3060f;

    /** One photo place: the photo, its filtered forms and its turns/flips. */
    private static class Slot {
        Bitmap source;
        /**
         * Holds the per-photo filter result, made from source and owned by this view; release and
         * setFilter recycle it.
         */
        Bitmap singleFiltered;
        /**
         * Caches the photo after the global filters. It is rebuilt lazily by shownBitmap and
         * cleared by dropShown whenever a filter input changes.
         */
        Bitmap shown;
        /**
         * Holds the turns and flips, applied about the photo's centre in photoMatrix.
         */
        final Matrix transform = new Matrix();

        Bitmap base() {
            return singleFiltered != null ? singleFiltered : source;
        }
    }

    public int imageCount;
    public List<Bitmap> imageBitmaps;
    public OnImageClickListener onImageClickListener;
    public OnImageSwapListener onImageSwapListener;
    public PhotoEditorListener photoEditorListener;

    private OnFilterClickListener filterClickListener;
    private CollageInfo collageInfo;
    private final List<Slot> slots = new ArrayList<>();
    private final StickerCanvasView stickerCanvasView;
    private ShowTextStickerView textView;
    private FrameBorderRes frameBorder;

    private int innerWidth;
    private int outerWidth;
    private int radius;
    private int rotationDegree;
    private boolean shadow;
    private int bgColor = Color.WHITE;
    private GPUFilterType filterType;
    private ColorMatrixColorFilter colorFilter;
    private GPUImageFilter gpuFilter;
    private int collageWidth;
    private int collageHeight;

    /**
     * Indexes a cell, not a photo, with -1 meaning none; the editing calls reduce it modulo the
     * photo count.
     */
    private int selectedIndex = -1;
    /**
     * Holds the cell under ACTION_DOWN, or -1; it is the drag source and the tap target when the
     * finger lifts.
     */
    private int downIndex = -1;
    private float downX;
    private float downY;
    private boolean dragging;

    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw unless this is cleared, so the collage would never be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // DST_IN keeps the photo already in the layer only where the mask bitmap is opaque, giving
        // shaped cells.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * density);
        selectPaint.setColor(0xFFFF4081);
        shadowPaint.setColor(0x55000000);
        stickerCanvasView = new StickerCanvasView(context);
        stickerCanvasView.enableTouch();
        stickerCanvasView.setupHandles();
        // Child views are drawn after onDraw, so this full-size sticker layer always sits above
        // the photos.
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterOnClickListener(OnFilterClickListener listener) {
        this.filterClickListener = listener;
    }

    /**
     * Sets the layout (null keeps the current one) and the collage's size in pixels.
     */
    public void setCollageStyle(CollageInfo info, int height, int width) {
        if (info != null) {
            collageInfo = info;
        }
        // Note that the parameters arrive height first, then width. These sizes are used only when
        // getOutputBitmap runs before the view has been laid out.
        collageHeight = height;
        collageWidth = width;
        requestLayout();
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        this.imageBitmaps = bitmaps;
    }

    /**
     * Puts the photos into the cells in order; with reset, any earlier turns, flips and per-photo
     * filters are dropped.
     */
    public void setCollageImages(List<Bitmap> bitmaps, boolean reset) {
        List<Slot> old = new ArrayList<>(slots);
        slots.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            // Without reset, the slot at the same index is reused, so its turns, flips and
            // per-photo filtered copy carry over to the new photo. Old slots past the new count
            // are dropped.
            Slot slot = reset || i >= old.size() ? new Slot() : old.get(i);
            slot.source = bitmaps.get(i);
            if (reset) {
                slot.singleFiltered = null;
            }
            slot.shown = null;
            slots.add(slot);
        }
        invalidate();
    }

    /**
     * Changes the border widths (in dp); -1 leaves one as it is. value is the slider value that
     * caused the change.
     */
    public void updateBorder(int value, int inner, int outer) {
        // Widths are stored in dp; cellPolygon multiplies them by the display density when
        // insetting cells.
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        invalidate();
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    /** Corner radius of the cells in pixels. */
    public void setCornerRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** Corner radius in dp, the unit of the corner slider. */
    public float getRadius() {
        // For example, a radius of 30 px at density 3 reads back as 10.
        return radius / getResources().getDisplayMetrics().density;
    }

    /** Turns the layout (not the photos) by a multiple of 90 degrees. */
    public void setRotationDegree(int degree) {
        // Normalises into 0 to 359: -90 becomes 270, and 450 becomes 90. cellPolygon makes whole
        // quarter turns only, so 100 acts as 90.
        this.rotationDegree = ((degree % 360) + 360) % 360;
        invalidate();
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    /** A filter over every photo: a preset filter and an adjust filter on the pixels, and/or a colour matrix. */
    public void setFilters(GPUFilterType type, ColorMatrixColorFilter colorFilter, GPUImageFilter gpuFilter) {
        // NOFILTER is stored as null so that shownBitmap's fast path sees no pixel filter. The
        // colour matrix goes on the paint, so it never needs a filtered copy.
        this.filterType = type == GPUFilterType.NOFILTER ? null : type;
        this.colorFilter = colorFilter;
        this.gpuFilter = gpuFilter;
        // Every cached copy was made with the old filters, so each one is dropped and rebuilt on
        // the next draw.
        for (Slot slot : slots) {
            dropShown(slot);
        }
        invalidate();
    }

    /** A filter for the selected photo only; NOFILTER takes it off. */
    public void setFilter(InstaFilterRes res) {
        if (selectedIndex < 0 || slots.isEmpty()) {
            return;
        }
        // Selection indexes a cell, so with 3 photos a selected cell 4 edits photo 1, the same
        // slot drawCollage shows there.
        Slot slot = slots.get(selectedIndex % slots.size());
        // The cached global-filter copy came from the old per-photo result, so it must be dropped
        // before that result is recycled.
        dropShown(slot);
        if (slot.singleFiltered != null) {
            slot.singleFiltered.recycle();
            slot.singleFiltered = null;
        }
        if (res != null && res.getFilterType() != null && res.getFilterType() != GPUFilterType.NOFILTER) {
            // Filtering always starts from source, so choosing a second filter replaces the first
            // instead of stacking on it.
            slot.singleFiltered = FilterUtils.filterBitmap(slot.source, FilterUtils.createFilter(getContext(), res.getFilterType()));
        }
        invalidate();
    }

    private void dropShown(Slot slot) {
        // When no global filter made a new bitmap, shown is the base itself, which belongs to the
        // slot or caller and must not be recycled here.
        if (slot.shown != null && slot.shown != slot.base()) {
            slot.shown.recycle();
        }
        slot.shown = null;
    }

    /** Turns the selected photo inside its cell, counter-clockwise by degree. */
    public void rotateImage(float degree) {
        if (selectedIndex >= 0 && !slots.isEmpty()) {
            // A positive Matrix rotation turns clockwise on screen, so the angle is negated. Turns
            // accumulate on the transform rather than replacing it.
            slots.get(selectedIndex % slots.size()).transform.postRotate(-degree);
            invalidate();
        }
    }

    /** Flips the selected photo upside down, then turns it: 0 flips it vertically, -180 mirrors it. */
    public void flipImage(float degree) {
        if (selectedIndex >= 0 && !slots.isEmpty()) {
            Matrix m = slots.get(selectedIndex % slots.size()).transform;
            // The flip is appended after earlier turns and flips, so repeated calls combine with
            // them.
            m.postScale(1, -1);
            m.postRotate(degree);
            invalidate();
        }
    }

    /** Deselects the photo and the stickers. */
    public void clearSelection() {
        selectedIndex = -1;
        stickerCanvasView.clearSelection();
        invalidate();
    }

    /** The per-photo editor bar is gone: the photo is no longer selected. */
    public void onEditorBarClosed() {
        selectedIndex = -1;
        invalidate();
    }

    public void setFrameBorder(FrameBorderRes res, int width, int height) {
        this.frameBorder = res;
        invalidate();
    }

    public void loadFrameBorder(FrameBorderRes res) {
        this.frameBorder = res;
        invalidate();
    }

    public void refreshView() {
        invalidate();
        stickerCanvasView.redraw();
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** The text layer that draws its texts onto this collage's sticker layer. */
    public void addTextView(ShowTextStickerView view) {
        this.textView = view;
    }

    /** Adds a sticker in the middle, a quarter of the collage wide. */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The sticker is created with the view's current width, so calling this before layout
        // passes 0.
        org.aurona.lib.j.a.StickerItem sticker = new org.aurona.lib.j.a.StickerItem(getWidth());
        sticker.setBitmap(bitmap);
        sticker.id = sticker.hashCode();
        // For example, in a 1000 px wide view, a 500 px sticker gets a scale of 0.5 and is offset
        // by (1000 - 250) / 2 = 375 px to centre it.
        float scale = getWidth() / 4f / sticker.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix offset = new Matrix();
        offset.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        stickerCanvasView.addSticker(sticker, new Matrix(), offset, scaleMatrix);
        // Selects the new sticker straight away, using the id taken from its hash code.
        stickerCanvasView.setCurSelected(sticker.id);
    }

    public void clearStickers() {
        stickerCanvasView.removeAllStickers();
    }

    /** Drops the filtered copies of the photos (the photos themselves belong to the caller). */
    public void release() {
        for (Slot slot : slots) {
            dropShown(slot);
            if (slot.singleFiltered != null) {
                slot.singleFiltered.recycle();
                slot.singleFiltered = null;
            }
        }
        textView = null;
    }

    /**
     * Renders the collage and its stickers outputWidth pixels wide, in the collage's ratio, and
     * hands it to the listener.
     */
    public void getOutputBitmap(int outputWidth, OnOutputListener listener) {
        // Falls back to the sizes from setCollageStyle when the view has not been laid out, so
        // output can be made off screen.
        int w = getWidth() > 0 ? getWidth() : collageWidth;
        int h = getHeight() > 0 ? getHeight() : collageHeight;
        // Keeps the on-screen ratio: a 1000 x 750 view rendered 3000 wide gives 3000 x 2250, with
        // the canvas scaled by 3 on both axes.
        int outputHeight = Math.round(outputWidth * (float) h / w);
        Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(outputWidth / (float) w, outputHeight / (float) h);
        // Draws in view units under the scale, so the border widths, shadow offset and corner
        // radius grow with the output size.
        drawCollage(canvas, w, h, false);
        // The sticker layer is a child view that is not part of this canvas, so its stickers are
        // drawn explicitly over the photos.
        stickerCanvasView.drawStickers(canvas);
        if (listener != null) {
            listener.onBitmapReady(out);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, getWidth(), getHeight(), true);
    }

    private void drawCollage(Canvas canvas, int w, int h, boolean showSelection) {
        // The background fills the canvas first, so an empty collage or one with no layout still
        // shows its colour.
        canvas.drawColor(bgColor);
        if (collageInfo == null || slots.isEmpty() || w <= 0 || h <= 0) {
            return;
        }
        List<CollageCell> cells = collageInfo.getPieces();
        float density = getResources().getDisplayMetrics().density;
        // Rounds every polygon corner, including on the shadow, the photo and the selection
        // outline, so all three share one shape.
        CornerPathEffect corner = radius > 0 ? new CornerPathEffect(radius) : null;
        for (int i : drawOrder(cells)) {
            float[] poly = cellPolygon(cells.get(i), w, h, density);
            Path path = toPath(poly);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Wide borders can shrink a cell to nothing; such a cell is skipped and its photo is
            // not drawn.
            if (bounds.width() < 1 || bounds.height() < 1) {
                continue;
            }
            // Photos repeat when there are more cells than photos: 5 cells and 3 photos show
            // photos 0, 1, 2, 0, 1.
            Slot slot = slots.get(i % slots.size());
            Bitmap bitmap = shownBitmap(slot);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            if (shadow) {
                // The shadow is the cell's shape drawn 2 dp down and right under the photo, so
                // only its offset rim stays visible.
                shadowPaint.setPathEffect(corner);
                canvas.save();
                canvas.translate(2 * density, 2 * density);
                canvas.drawPath(path, shadowPaint);
                canvas.restore();
            }
            // With CLAMP, any area the shader matrix leaves uncovered repeats the photo's edge
            // pixels instead of being left empty.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(photoMatrix(slot, bitmap, bounds));
            photoPaint.setShader(shader);
            photoPaint.setColorFilter(colorFilter);
            photoPaint.setPathEffect(corner);
            Bitmap mask = cells.get(i).getMaskBitmap();
            if (mask != null) {
                // Saving a layer limited to the cell's bounds lets DST_IN cut only this photo, not
                // what was drawn earlier.
                int layer = canvas.saveLayer(bounds, null);
                canvas.drawPath(path, photoPaint);
                canvas.drawBitmap(mask, null, bounds, maskPaint);
                canvas.restoreToCount(layer);
            } else {
                canvas.drawPath(path, photoPaint);
            }
            // Clears the shader so the paint holds no reference to this photo between draws.
            photoPaint.setShader(null);
            if (showSelection && i == selectedIndex) {
                selectPaint.setPathEffect(corner);
                canvas.drawPath(path, selectPaint);
            }
        }
    }

    /** Cell indexes in drawing order: plain cells first, floating cells over them. */
    private List<Integer> drawOrder(List<CollageCell> cells) {
        List<Integer> order = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < cells.size(); i++) {
                // Pass 0 takes non-floating cells and pass 1 floating ones, so [false, true,
                // false] gives the order 0, 2, 1.
                if (cells.get(i).isFloating() == (pass == 1)) {
                    order.add(i);
                }
            }
        }
        return order;
    }

    private Bitmap shownBitmap(Slot slot) {
        if (slot.source == null || slot.source.isRecycled()) {
            return null;
        }
        // Without a pixel filter, the base is drawn directly and nothing is cached.
        if (filterType == null && gpuFilter == null) {
            return slot.base();
        }
        if (slot.shown == null) {
            Bitmap shown = slot.base();
            // Filters are applied in a fixed order: the preset first, then the adjust filter on
            // its result.
            if (filterType != null) {
                shown = FilterUtils.filterBitmap(shown, FilterUtils.createFilter(getContext(), filterType));
            }
            if (gpuFilter != null) {
                Bitmap adjusted = FilterUtils.filterBitmap(shown, gpuFilter);
                // The preset's intermediate result is no longer needed once adjusted exists, but
                // the base must survive.
                if (shown != slot.base()) {
                    shown.recycle();
                }
                shown = adjusted;
            }
            slot.shown = shown;
        }
        return slot.shown;
    }

    /** Maps the photo (turned and flipped about its centre) so that it covers the cell's bounds. */
    private Matrix photoMatrix(Slot slot, Bitmap bitmap, RectF bounds) {
        Matrix m = new Matrix();
        // Centres the photo on the origin, so the turns and flips in transform pivot about its
        // middle.
        m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postConcat(slot.transform);
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(turned);
        // Cover scaling: a 400 x 300 photo turned 90 degrees measures 300 x 400. In a 600 x 600
        // cell it gets max(2, 1.5) = 2, becoming 600 x 800, with 100 px cropped top and bottom
        // after centring.
        float scale = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
        m.postScale(scale, scale);
        m.postTranslate(bounds.centerX(), bounds.centerY());
        return m;
    }

    /**
     * The cell's polygon in view pixels, its edges moved inwards: by the outer border where the
     * edge lies on the frame, by half the inner spacing elsewhere.
     */
    private float[] cellPolygon(CollageCell cell, int w, int h, float density) {
        List<LibCollagePoint> points = cell.getPoints();
        int n = points.size();
        float[] tx = new float[n];
        float[] ty = new float[n];
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            Point p = points.get(i).getPoint();
            float px = p.x;
            float py = p.y;
            // Each quarter turn maps (x, y) to (SIZE - y, x), so the corner (0, 0) moves to (3060,
            // 0), a clockwise turn on screen.
            for (int r = 0; r < rotationDegree / 90; r++) {
                float t = px;
                px = SIZE - py;
                py = t;
            }
            // The unscaled coordinates are kept so the frame test below compares exact layout
            // values, not stretched floats.
            tx[i] = px;
            ty[i] = py;
            x[i] = px / SIZE * w;
            y[i] = py / SIZE * h;
        }
        // Uses the shoelace sum, whose sign gives the winding. For corners listed clockwise on
        // screen the sum is positive and side is 1, so either winding yields inward normals.
        float area = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += x[i] * y[j] - x[j] * y[i];
        }
        float side = area >= 0 ? 1 : -1;
        float[] nx = new float[n];
        float[] ny = new float[n];
        float[] d = new float[n];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float dx = x[j] - x[i];
            float dy = y[j] - y[i];
            float len = (float) Math.hypot(dx, dy);
            // A repeated vertex gives a zero-length edge; using 1 avoids dividing by zero and
            // leaves a zero normal.
            if (len == 0) {
                len = 1;
            }
            nx[i] = -dy / len * side;
            ny[i] = dx / len * side;
            // An edge lies on the frame when both ends share an x or y of 0 or SIZE, whichever way
            // the layout is turned.
            boolean onFrame = (tx[i] == tx[j] && (tx[i] <= 0 || tx[i] >= SIZE))
                    || (ty[i] == ty[j] && (ty[i] <= 0 || ty[i] >= SIZE));
            // Two neighbours each give up half, so the full gap equals innerWidth. For example, 10
            // dp at density 2 moves each side 10 px, leaving a 20 px gap.
            d[i] = (onFrame ? outerWidth : innerWidth / 2f) * density;
        }
        float[] poly = new float[n * 2];
        for (int i = 0; i < n; i++) {
            int k = (i + n - 1) % n;
            // Offset lines of edge k (into i) and edge i (out of i); the new vertex is where they meet.
            float ax = x[i] + nx[k] * d[k];
            float ay = y[i] + ny[k] * d[k];
            float bx = x[i] + nx[i] * d[i];
            float by = y[i] + ny[i] * d[i];
            float ex = x[i] - x[k];
            float ey = y[i] - y[k];
            float fx = x[(i + 1) % n] - x[i];
            float fy = y[(i + 1) % n] - y[i];
            float cross = ex * fy - ey * fx;
            // Parallel edges have no intersection, so the vertex just takes the offset of the
            // outgoing edge.
            if (Math.abs(cross) < 1e-3f) {
                poly[2 * i] = bx;
                poly[2 * i + 1] = by;
            } else {
                // Solves for t where a + t·e crosses the line through b along f, using 2D cross
                // products.
                float t = ((bx - ax) * fy - (by - ay) * fx) / cross;
                poly[2 * i] = ax + ex * t;
                poly[2 * i + 1] = ay + ey * t;
            }
        }
        return poly;
    }

    private static Path toPath(float[] poly) {
        Path path = new Path();
        path.moveTo(poly[0], poly[1]);
        for (int i = 2; i < poly.length; i += 2) {
            path.lineTo(poly[i], poly[i + 1]);
        }
        path.close();
        return path;
    }

    /** The topmost cell under a point, or -1. */
    private int cellAt(float px, float py) {
        if (collageInfo == null || slots.isEmpty()) {
            return -1;
        }
        List<CollageCell> cells = collageInfo.getPieces();
        List<Integer> order = drawOrder(cells);
        float density = getResources().getDisplayMetrics().density;
        // Walks the draw order backwards, so a floating cell drawn on top wins over the cell
        // beneath it.
        for (int k = order.size() - 1; k >= 0; k--) {
            int i = order.get(k);
            // Polygons are rebuilt with the current view size, rotation and borders, so the hit
            // areas match the shrunken cells and borders do not count as hits.
            if (inside(cellPolygon(cells.get(i), getWidth(), getHeight(), density), px, py)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean inside(float[] poly, float px, float py) {
        boolean in = false;
        int n = poly.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = poly[2 * i], yi = poly[2 * i + 1];
            float xj = poly[2 * j], yj = poly[2 * j + 1];
            // Uses even-odd ray casting to the right. A horizontal edge never passes the first
            // test, so its division by zero is never reached.
            if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    private String bgColorString() {
        // Prints all 32 bits as unsigned hex, so white becomes #FFFFFFFF.
        return String.format("#%08X", bgColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float px = event.getX();
        float py = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = cellAt(px, py);
                downX = px;
                downY = py;
                dragging = false;
                // Returning true on down is what makes the view receive the later move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only from a cell, with at least two photos, once the finger passes
                // the system touch slop. The swap listener is told once per drag.
                if (!dragging && downIndex >= 0 && slots.size() > 1
                        && Math.hypot(px - downX, py - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (onImageSwapListener != null) {
                        onImageSwapListener.onImageSwap(this, downIndex, bgColorString());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    int target = cellAt(px, py);
                    if (target >= 0 && target != downIndex) {
                        // Swaps whole slots, reducing both cell indexes modulo the photo count
                        // like drawCollage does. Dropping on a cell that shows the same photo
                        // leaves the order unchanged.
                        Collections.swap(slots, downIndex % slots.size(), target % slots.size());
                        invalidate();
                    }
                } else {
                    onTap(downIndex);
                }
                // The click listener hears every finished touch, whether it was a tap, a drop or a
                // drag that ended outside any cell.
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(this, bgColorString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture neither swaps nor taps, and the selection stays as it was.
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** A tap selects a photo for editing; a tap on the selected photo or beside the cells ends it. */
    private void onTap(int index) {
        // A tap beside the cells, or on the selected cell, ends the selection. The listener hears
        // only when a cell was actually selected.
        if (index < 0 || index == selectedIndex) {
            if (selectedIndex >= 0) {
                selectedIndex = -1;
                invalidate();
                if (photoEditorListener != null) {
                    photoEditorListener.onHideEditor(this);
                }
            }
            return;
        }
        // The listener is told before selectedIndex changes; tapping a second photo while one is
        // selected shows the editor again and moves the selection.
        if (photoEditorListener != null) {
            photoEditorListener.onShowEditor(this);
        }
        selectedIndex = index;
        invalidate();
    }
}
