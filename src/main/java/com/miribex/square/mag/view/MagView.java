/*
 * Custom View that lays out a Puzzle page at the template's own pixel size and fits it, centred,
 * into the view with one uniform scale. drawPage draws both the screen image and the
 * getResultBitmap export, so the export matches the screen except for the selection frame.
 * Per-slot state is kept in parallel lists indexed by slot (photos, mirrors, rotations, filters),
 * and setPhotos refills them all. So the expected order is setPuzzle, then setPhotos. A tap picks
 * a slot and reports its rectangle in view coordinates; the tool methods then act on that
 * selection or on an index they are given.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleItem;

import org.aurona.lib.bitmap.BitmapUriUtil;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.io.FileLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a magazine template (Puzzle) with its photos: the page colour, each photo centre-cropped
 * into its slot (with its own mirror, rotation and colour filter), the template's shared
 * resources and its overlay picture. A tap on a slot selects it; the per-slot tools act on the
 * selected slot.
 */
public class MagView extends View {

    public interface OnMagContentChangeListener {
        void onContentSelected(boolean isTouched, int magIndex, Rect rect);

        void onContentSwapped(int magIndex, int contentIndex);

        void onContentChanged();
    }

    private Puzzle puzzle;
    private Bitmap overlay;
    /**
     * One decoded shared resource per puzzle item, in the same order. An entry is null when its
     * file cannot be decoded, and drawPage then skips it.
     */
    private final List<Bitmap> itemBitmaps = new ArrayList<>();
    private final List<Bitmap> photos = new ArrayList<>();
    /**
     * Source uris for the photos, index for index. After setPhotos, only setSelectedPhotoUri
     * changes an entry.
     */
    private List<Uri> photoUris = new ArrayList<>();
    private final List<Boolean> mirrors = new ArrayList<>();
    private final List<Integer> rotations = new ArrayList<>();
    private final List<Integer> filters = new ArrayList<>();
    /**
     * -1 means no slot is selected. setPuzzle resets it, and so does a tap outside every slot.
     */
    private int selectedIndex = -1;
    private OnMagContentChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagView(Context context) {
        this(context, null);
    }

    public MagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6);
        framePaint.setColor(0xffff4081);
    }

    public void setOnMagContentChangeListener(OnMagContentChangeListener listener) {
        this.listener = listener;
    }

    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
        overlay = null;
        itemBitmaps.clear();
        // A new template may have fewer slots, so the old selection is dropped.
        selectedIndex = -1;
        if (puzzle != null) {
            if (puzzle.getOverlay() != null) {
                overlay = loadTemplateBitmap(puzzle.getOverlay());
            }
            for (PuzzleItem item : puzzle.getItems()) {
                // Item pictures come from the shared res folder, not the template's own folder.
                // BitmapFactory returns null for a missing file.
                itemBitmaps.add(BitmapFactory.decodeFile(new File(MagPaths.getResDir(getContext()), item.getResName()).getAbsolutePath()));
            }
        }
        invalidate();
    }

    private Bitmap loadTemplateBitmap(String name) {
        // Asset templates are read with a relative asset path; resAddr ends in a slash, so plain
        // concatenation works. Downloaded templates are read as a file inside the template folder.
        if (puzzle.getFileLocation() == FileLocation.ASSERT) {
            return BitmapUtil.loadAssetBitmap(getResources(), puzzle.getResAddr() + name);
        }
        return BitmapFactory.decodeFile(new File(puzzle.getResAddr(), name).getAbsolutePath());
    }

    /**
     * Photo i fills slot i; a null photo leaves its slot empty. Each photo's mirror, rotation and
     * filter start cleared.
     */
    public void setPhotos(List<Bitmap> bitmaps, List<Uri> uris) {
        photos.clear();
        photos.addAll(bitmaps);
        photoUris = new ArrayList<>(uris);
        mirrors.clear();
        rotations.clear();
        filters.clear();
        // Resizes the per-photo state lists to the new photo count, so the index lookups in
        // drawPage line up with photos.
        for (int i = 0; i < photos.size(); i++) {
            mirrors.add(false);
            rotations.add(0);
            filters.add(0);
        }
        invalidate();
    }

    /**
     * Replaces the selected slot's photo with the picture at uri.
     */
    public void setSelectedPhotoUri(Uri uri) {
        if (selectedIndex < 0 || selectedIndex >= photos.size()) {
            return;
        }
        Bitmap bitmap = BitmapUriUtil.getBitmapFromUri(getContext(), uri, 1000);
        // If decoding fails, the slot and its state stay unchanged.
        if (bitmap == null) {
            return;
        }
        photos.set(selectedIndex, bitmap);
        // photoUris is shorter than photos when setPhotos got fewer uris than bitmaps, so an entry
        // is updated only if it exists.
        if (selectedIndex < photoUris.size()) {
            photoUris.set(selectedIndex, uri);
        }
        // The new picture starts upright and unmirrored but keeps the slot's filter.
        rotations.set(selectedIndex, 0);
        mirrors.set(selectedIndex, false);
        invalidate();
        if (listener != null) {
            listener.onContentChanged();
        }
    }

    public void setMirror(int index) {
        if (index >= 0 && index < mirrors.size()) {
            mirrors.set(index, !mirrors.get(index));
            invalidate();
        }
    }

    public void setRotate(int degrees, int index) {
        if (index >= 0 && index < rotations.size()) {
            // Rotation builds up modulo 360, so 270 followed by +90 gives 0.
            rotations.set(index, (rotations.get(index) + degrees) % 360);
            invalidate();
        }
    }

    /**
     * Gives the selected slot's photo the colour filter of this filter id (0: none).
     */
    public void setFilters(int filterId) {
        // This acts on selectedIndex, while setMirror and setRotate take an explicit index.
        if (selectedIndex >= 0 && selectedIndex < filters.size()) {
            filters.set(selectedIndex, filterId);
            invalidate();
        }
    }

    /**
     * The ids map onto five colour matrices: grey, sepia, warm, cool and vivid.
     */
    static ColorMatrix filterMatrix(int filterId) {
        ColorMatrix m = new ColorMatrix();
        // drawPage draws id 0 unfiltered and never calls this for it, so the grey case is reached
        // only through ids 5, 10 and so on. For example, id 7 gives 7 % 5 = 2, the warm scale.
        switch (filterId % 5) {
            case 0:
                m.setSaturation(0);
                break;
            case 1:
                m.setSaturation(0);
                // The image is made grey first, then the channels are scaled to red 1.0, green
                // 0.85 and blue 0.65, which gives the grey a brown tint.
                ColorMatrix sepia = new ColorMatrix();
                sepia.setScale(1.0f, 0.85f, 0.65f, 1f);
                m.postConcat(sepia);
                break;
            case 2:
                // Raises red and lowers blue. Case 3 does the reverse for a cool tint.
                m.setScale(1.15f, 1.0f, 0.8f, 1f);
                break;
            case 3:
                m.setScale(0.85f, 1.0f, 1.2f, 1f);
                break;
            default:
                // A saturation above 1 makes the colours stronger.
                m.setSaturation(1.6f);
                break;
        }
        return m;
    }

    /**
     * The page at the template's own size, with its photos, without the selection frame.
     */
    public Bitmap getResultBitmap() {
        if (puzzle == null) {
            return null;
        }
        // Exported at the template's size whatever the view's size, with no scale or offset
        // applied.
        Bitmap result = Bitmap.createBitmap(puzzle.getWidth(), puzzle.getHeight(), Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(result));
        return result;
    }

    private float scale() {
        // Uniform fit: the smaller of the two ratios keeps the whole page visible. For example, a
        // 1000x1500 page in a 500x600 view gives min(0.5, 0.4) = 0.4.
        return Math.min(getWidth() / (float) puzzle.getWidth(), getHeight() / (float) puzzle.getHeight());
    }

    private float offsetX() {
        // Centres the scaled page. In the same example the page is drawn at 400x600, so offsetX is
        // (500 - 400) / 2 = 50 and offsetY is 0.
        return (getWidth() - puzzle.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - puzzle.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the view size is 0, which would give a scale of 0, so drawing waits until
        // the view has a size.
        if (puzzle == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // save and restore keep the page transform and the clip set in drawPage from affecting
        // anything drawn later on this canvas.
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale(), scale());
        drawPage(canvas);
        List<RectF> rects = puzzle.getPhotoRects();
        // The frame is drawn after drawPage so it sits above the overlay. It is drawn only here,
        // so getResultBitmap never contains it.
        if (selectedIndex >= 0 && selectedIndex < rects.size()) {
            canvas.drawRect(rects.get(selectedIndex), framePaint);
        }
        canvas.restore();
    }

    private void drawPage(Canvas canvas) {
        // Keeps everything, rotated photos included, inside the page bounds.
        canvas.clipRect(0, 0, puzzle.getWidth(), puzzle.getHeight());
        canvas.drawColor(puzzle.getBackgroundColor());
        List<RectF> rects = puzzle.getPhotoRects();
        for (int i = 0; i < rects.size(); i++) {
            RectF slot = rects.get(i);
            Bitmap photo = i < photos.size() ? photos.get(i) : null;
            // An empty slot is filled grey. The filter is cleared first because the paint is
            // shared between slots.
            if (photo == null || photo.isRecycled()) {
                paint.setColorFilter(null);
                paint.setColor(0xffbdbdbd);
                canvas.drawRect(slot, paint);
                continue;
            }
            int rotation = rotations.get(i);
            // At 90 or 270 degrees the photo's width and height swap for fitting, so a 400x300
            // photo turned 90 degrees fits as 300x400.
            boolean turned = rotation % 180 != 0;
            float w = turned ? photo.getHeight() : photo.getWidth();
            float h = turned ? photo.getWidth() : photo.getHeight();
            // Centre-crop: the larger ratio makes the photo cover the whole slot, and the clip
            // cuts off what overflows. For example, a 200x100 slot and a 400x400 photo give
            // max(0.5, 0.25) = 0.5.
            float s = Math.max(slot.width() / w, slot.height() / h);
            canvas.save();
            canvas.clipRect(slot);
            // The order matters. Translating to the slot centre first, then rotating and scaling
            // about that point, puts a photo drawn around the origin in the middle of the slot.
            // The negative x scale mirrors the photo along its own axis before it is turned.
            canvas.translate(slot.centerX(), slot.centerY());
            canvas.rotate(rotation);
            canvas.scale(mirrors.get(i) ? -s : s, s);
            int filter = filters.get(i);
            // A new colour filter object is made for each filtered slot on every draw.
            paint.setColorFilter(filter == 0 ? null : new ColorMatrixColorFilter(filterMatrix(filter)));
            canvas.drawBitmap(photo, -photo.getWidth() / 2f, -photo.getHeight() / 2f, paint);
            canvas.restore();
        }
        // Cleared so the items and the overlay are drawn without the last photo's filter.
        paint.setColorFilter(null);
        List<PuzzleItem> items = puzzle.getItems();
        // Stops at the shorter of the two lists, so a length mismatch never indexes past either
        // one.
        for (int i = 0; i < items.size() && i < itemBitmaps.size(); i++) {
            Bitmap b = itemBitmaps.get(i);
            if (b != null) {
                canvas.drawBitmap(b, null, items.get(i).getRect(), paint);
            }
        }
        if (overlay != null) {
            // The overlay is stretched over the whole page whatever its own size.
            canvas.drawBitmap(overlay, null, new RectF(0, 0, puzzle.getWidth(), puzzle.getHeight()), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (puzzle == null) {
            return false;
        }
        // The slot is chosen on finger-up only. Returning true below keeps the gesture coming to
        // this view, so ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reverses the screen mapping to get page coordinates. With scale 0.4 and offsetX 50,
            // a tap at x 250 lands at page x (250 - 50) / 0.4 = 500.
            float x = (event.getX() - offsetX()) / scale();
            float y = (event.getY() - offsetY()) / scale();
            List<RectF> rects = puzzle.getPhotoRects();
            selectedIndex = -1;
            // There is no break, so where slots overlap, the last slot containing the point wins.
            for (int i = 0; i < rects.size(); i++) {
                if (rects.get(i).contains(x, y)) {
                    selectedIndex = i;
                }
            }
            invalidate();
            if (listener != null) {
                Rect rect = null;
                if (selectedIndex >= 0) {
                    RectF r = rects.get(selectedIndex);
                    // Maps the slot back to view pixels, truncated to whole numbers.
                    rect = new Rect((int) (r.left * scale() + offsetX()), (int) (r.top * scale() + offsetY()),
                            (int) (r.right * scale() + offsetX()), (int) (r.bottom * scale() + offsetY()));
                }
                // A tap outside every slot reports false, -1 and a null rect.
                listener.onContentSelected(selectedIndex >= 0, selectedIndex, rect);
            }
        }
        return true;
    }
}
