/*
 * Describes one placed sticker. contains, corners and center all map through the same matrix, so
 * changing it moves the sticker for hit tests and frame corners alike.
 */
package org.aurona.lib.j.a;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** One sticker on a sticker canvas: its bitmap, its id and where it stands (a matrix). */
public class StickerItem {

    /** Id given by the code that adds the sticker. */
    public int id;

    /** Maps the bitmap onto the canvas: scale, rotation and position. */
    public final Matrix matrix = new Matrix();

    private Bitmap bitmap;

    /** viewWidth: width of the view the sticker is placed on (nothing reads it). */
    public StickerItem(int viewWidth) {
    }

    /** Sets the sticker's bitmap. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The sticker's bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Width of the sticker's bitmap. */
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /** Whether a canvas point falls inside the (rotated) bitmap. */
    public boolean contains(float x, float y) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, for example one scaled by zero, hits nothing.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Edges count as inside. Example: a matrix that scales by 2 then moves by (10, 10) maps
        // canvas point (60, 50) back to (25, 20), which is inside a 50 x 40 bitmap.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /** The four bitmap corners mapped onto the canvas: top-left, top-right, bottom-right, bottom-left. */
    public float[] corners() {
        // Without a bitmap, all four corners map from (0, 0) to the same point.
        float w = getWidth(), hgt = bitmap == null ? 0 : bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, hgt, 0, hgt};
        matrix.mapPoints(pts);
        return pts;
    }

    /** The bitmap centre mapped onto the canvas. */
    public float[] center() {
        float[] c = {getWidth() / 2f, bitmap == null ? 0 : bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }
}
