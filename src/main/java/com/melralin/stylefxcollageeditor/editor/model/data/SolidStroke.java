/*
 * Draws the path as a plain coloured line of the style's width; the dashed, blur and erase strokes
 * build on it.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.melralin.stylefxcollageeditor.editor.model.res.ColorImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

class SolidStroke extends BaseStroke {
    /**
     * TRANSPARENT also means the colour has not been loaded yet.
     */
    private int color = Color.TRANSPARENT;

    public SolidStroke(StrokeStyle config) {
        super(config);
    }

    protected void loadColor(Context context) {
        // The colour is read once and then cached. A style image that is not a ColorImageRes
        // leaves it transparent, and a resource whose colour is transparent is read again on every
        // draw.
        if (color == Color.TRANSPARENT) {
            ImageRes res = config.getImage();
            if (res instanceof ColorImageRes) {
                color = ((ColorImageRes) res).getColor(context);
            }
        }
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        loadColor(context);
        painter.setColor(color);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(config.getStrokeWidth());
        canvas.drawPath(path, painter);
    }
}
