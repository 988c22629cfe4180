/*
 * Draws a glow stroke: the colour line with a solid blur mask whose radius is 0.6 of the stroke
 * width, then an unblurred white line of the same width over it. A width of 10 gives a blur radius
 * of 6.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

class BlurStroke extends SolidStroke {
    public BlurStroke(StrokeStyle config) {
        super(config);
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(config.getStrokeWidth() * 0.6F, BlurMaskFilter.Blur.SOLID);
        painter.setMaskFilter(blurMaskFilter);
        super.drawStroke(context, canvas, painter, path);

        // white core drawn over the blurred colored stroke
        painter.setMaskFilter(null);
        painter.setColor(Color.WHITE);
        painter.setStrokeWidth(config.getStrokeWidth());
        canvas.drawPath(path, painter);
    }
}
