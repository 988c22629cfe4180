/*
 * Draws the solid colour line cut into dashes as long as the stroke width, with gaps of the same
 * length.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

class DashedStroke extends SolidStroke {
    public DashedStroke(StrokeStyle config) {
        super(config);
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        // ComposePathEffect applies the inner corner rounding first and then dashes the rounded
        // path; width 8 gives 8-unit dashes, 8-unit gaps and a corner radius of 4.
        PathEffect effect = new ComposePathEffect(
                new DashPathEffect(new float[] { config.getStrokeWidth(), config.getStrokeWidth() }, 0.0f),
                new CornerPathEffect(config.getStrokeWidth() / 2));

        painter.setPathEffect(effect);
        super.drawStroke(context, canvas, painter, path);
    }
}
