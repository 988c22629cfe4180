/*
 * Builds a stroke out of stamped bitmaps. startStroke and addPoint drop a stamp whenever the
 * finger has moved far enough from the previous one, each stamp with a random item and rotation.
 * drawStroke draws the item bitmaps at those points, scaled, centred and rotated. Bitmaps are
 * loaded on the first draw and kept until releaseBitmaps.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class StampStroke extends BaseStroke {
    // each stamp holds x, y, bitmap index and rotation
    private final List<Vector<Float>> stamps = new ArrayList<>();
    /**
     * Three times the stroke width; it is both the drawn width of a stamp and the basis of the
     * minimum gap between stamps.
     */
    private final float spacing;

    private Bitmap[] bitmaps;
    /**
     * Width of the first bitmap that loaded; it is never reset, so later reloads keep the first
     * scale.
     */
    private float bitmapWidth;
    private boolean loaded;

    public StampStroke(StrokeStyle config) {
        super(config);
        spacing = config.getStrokeWidth() * 3;
    }

    /**
     * Uses a new Random for each stamp. The item index is stored as a float in [0, item count), or
     * 0 when there are no items. The rotation falls in [-90, 90) degrees.
     */
    private void addStamp(float x, float y) {
        Vector<Float> stamp = new Vector<>(4);
        Random random = new Random();

        stamp.add(x);
        stamp.add(y);

        if (config.getItems() != null && !config.getItems().isEmpty()) {
            stamp.add((float) random.nextInt(config.getItems().size()));
        } else {
            stamp.add(0.0f);
        }

        stamp.add(random.nextFloat() * 180 - 90);

        stamps.add(stamp);
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);

        // Assumes startStroke already added a stamp; with an empty list this get would throw.
        Vector<Float> lastStamp = stamps.get(stamps.size() - 1);
        float dx = x - lastStamp.get(0);
        float dy = y - lastStamp.get(1);

        // A stamp is added only beyond 0.8 of the spacing from the last stamp: width 10 gives
        // spacing 30, a limit of 24 and a squared limit of 576.
        float minDist = spacing * 0.8f;
        if (dx * dx + dy * dy > minDist * minDist) {
            addStamp(x, y);
        }
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        if (config.getItems() == null || config.getItems().isEmpty()) return;

        loadBitmaps(context);

        for (Vector<Float> stamp : stamps) {
            int index = stamp.get(2).intValue();

            // Stamps whose bitmap is missing, failed to load or was recycled are skipped rather
            // than drawn.
            if (bitmaps == null || bitmaps.length <= index) continue;
            if (bitmaps[index] == null || bitmaps[index].isRecycled()) continue;

            Bitmap bitmap = bitmaps[index];
            Matrix matrix = new Matrix();
            // Scales the bitmap so its width equals spacing (30 / 60 = 0.5 for a 60-pixel bitmap).
            // It then shifts the bitmap so its centre lands on the stamp point and rotates it
            // about that point.
            float scaleRatio = spacing / bitmapWidth;

            matrix.postScale(scaleRatio, scaleRatio);
            matrix.postTranslate(stamp.get(0) - bitmap.getWidth() * scaleRatio / 2.0f,
                    stamp.get(1) - bitmap.getHeight() * scaleRatio / 2.0f);
            matrix.postRotate(stamp.get(3), stamp.get(0), stamp.get(1));

            canvas.drawBitmap(bitmap, matrix, painter);
        }
    }

    @Override
    public void startStroke(float x, float y) {
        super.startStroke(x, y);
        addStamp(x, y);
    }

    public void loadBitmaps(Context context) {
        // The loaded flag makes this a one-time load until releaseBitmaps clears it.
        if (loaded) return;
        releaseBitmaps();

        bitmaps = new Bitmap[config.getItems().size()];
        for (int i = 0; i < config.getItems().size(); i++) {
            bitmaps[i] = config.getItems().get(i).loadBitmap(context);
            // the first bitmap that loads sets the stamp scale
            if (bitmapWidth == 0 && bitmaps[i] != null) bitmapWidth = bitmaps[i].getWidth();
        }

        loaded = true;
    }

    public void releaseBitmaps() {
        bitmaps = null;
        loaded = false;
    }
}
