/*
 * Holds a photo's translation, scale and rotation, turns one- and two-finger touch events into
 * changes of them, and rebuilds a Matrix from them that callers read through getMatrix.
 * setTransform and onTouch both end in updateMatrix, and the enabled flag gates all three.
 */
package app.editor.photo.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pan, zoom and rotation of the photo inside the editor's content view. (x, y) is where the
 * unscaled bitmap's top-left corner sits; scale and angle (degrees) turn about the bitmap's centre.
 * While disabled it ignores touches and transform changes.
 */
public class ItemTransformer {
    private final Bitmap bitmap;
    /**
     * One Matrix instance is reused and getMatrix returns it live, so callers see later changes
     * without asking again.
     */
    private final Matrix matrix = new Matrix();
    private boolean enabled = true;
    private float x;
    private float y;
    private float scale = 1f;
    private float angle;

    /**
     * Gesture state from the previous event: first-pointer position, finger distance, finger angle
     * and pointer count.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastRotation;
    private int pointers;

    /** Only the bitmap's size is used: the matrix is applied by the caller. */
    public ItemTransformer(View view, Bitmap bitmap, Bitmap source) {
        this.bitmap = bitmap;
    }

    public void setTransform(float x, float y, float scale, float angle) {
        if (!enabled) return;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.angle = angle;
        updateMatrix();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Translates first, then rotates and scales about the bitmap's centre at its translated place.
     * Example: a 200x100 bitmap at x=10, y=20 has its centre at (110, 70); with scale 2 and angle
     * 0, its top-left corner lands at (-90, -30).
     */
    public void updateMatrix() {
        if (!enabled) return;
        float cx = x + bitmap.getWidth() / 2f;
        float cy = y + bitmap.getHeight() / 2f;
        matrix.reset();
        matrix.postTranslate(x, y);
        matrix.postRotate(angle, cx, cy);
        matrix.postScale(scale, scale, cx, cy);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * One finger moves the photo; two fingers zoom and turn it.
     */
    public boolean onTouch(MotionEvent event) {
        if (!enabled) return false;
        int count = event.getPointerCount();
        // Restarting matters because pointer 0 may now be a different finger; continuing would
        // jump the photo by the gap between the two fingers.
        if (count != pointers || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger came or went: restart the gesture from the current positions.
            pointers = count;
            lastX = event.getX(0);
            lastY = event.getY(0);
            if (count > 1) {
                lastDistance = distance(event);
                lastRotation = rotation(event);
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Panning always follows pointer 0, also while two fingers pinch.
            x += event.getX(0) - lastX;
            y += event.getY(0) - lastY;
            lastX = event.getX(0);
            lastY = event.getY(0);
            if (count > 1) {
                float d = distance(event);
                // Guards the division when both fingers were at one spot. Example: fingers going
                // from 100 to 150 pixels apart multiply scale by 1.5.
                if (lastDistance > 0) {
                    scale *= d / lastDistance;
                }
                lastDistance = d;
                float r = rotation(event);
                // rotation gives the angle of the line between the fingers in degrees from atan2,
                // so the photo turns by as much as that line turned.
                angle += r - lastRotation;
                lastRotation = r;
            }
            updateMatrix();
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
