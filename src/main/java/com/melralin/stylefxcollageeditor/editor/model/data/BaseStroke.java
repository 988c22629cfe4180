/*
 * Defines a freehand stroke that records touch input as a smoothed Path and renders it through a
 * subclass's drawStroke; StrokeFactory picks the subclass from the StrokeStyle type. Callers start
 * with startStroke, feed points with addPoint and then call draw with a shared Paint. That Paint
 * is reset and set up again on every draw, so no state carries over between strokes.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.melralin.stylefxcollageeditor.editor.model.res.ColorImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

public abstract class BaseStroke {
    protected final StrokeStyle config;
    protected final Path path;
    private float lastX;
    private float lastY;

    public BaseStroke(StrokeStyle config) {
        this.config = config;
        this.path = new Path();
    }

    /**
     * Uses the previous point as the control point and ends at the midpoint to the new one, which
     * rounds off corners: from (0,0), a point at (10,4) adds a curve ending at (5,2). startStroke
     * must come first so that lastX and lastY hold a real point.
     */
    public void addPoint(float x, float y) {
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        lastX = x;
        lastY = y;
    }

    public void draw(Context context, Canvas canvas, Paint painter) {
        // Every stroke type needs a non-null image in its style to draw, including stamp strokes,
        // which take their bitmaps from the item list.
        if (config == null || config.getImage() == null) return;

        painter.reset();
        setupPaint(painter);

        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        float length = pathMeasure.getLength();
        // Paths of 2 units or less are drawn whole; longer ones are split into a head and the
        // rest.
        if (length <= 2.0f) {
            drawStroke(context, canvas, painter, path);
        } else {
            // the stroke style is applied after the first unit, which is drawn plainly
            Path maskedPath = new Path();
            pathMeasure.getSegment(1, length, maskedPath, true);
            drawStroke(context, canvas, painter, maskedPath);

            Path headPath = new Path();
            pathMeasure.getSegment(0, 1, headPath, true);
            // The head is drawn with whatever colour, shader, effect or transfer mode drawStroke
            // left on the painter.
            canvas.drawPath(headPath, painter);
        }
    }

    protected void setupPaint(Paint painter) {
        painter.setAntiAlias(true);
        painter.setDither(true);
        painter.setStrokeCap(Paint.Cap.ROUND);
    }

    protected abstract void drawStroke(Context context, Canvas canvas, Paint painter, Path path);

    public void startStroke(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    static public class StrokeFactory {
        /**
         * Type 0 gives a solid line for a plain colour and a texture line for any other image;
         * types outside 0 to 4 get a stroke that draws nothing. config must not be null.
         */
        static public BaseStroke create(StrokeStyle config) {
            switch (config.getType()) {
                case 0 :
                    ImageRes image = config.getImage();
                    return image instanceof ColorImageRes ?
                            new SolidStroke(config) :
                            new TextureStroke(config);

                case 1 : return new DashedStroke(config);
                case 2 : return new BlurStroke(config);
                case 3 : return new StampStroke(config);
                case 4 : return new EraseStroke(config);
            }

            return new BaseStroke(config) {
                @Override
                protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
                }
            };
        }
    }
}
