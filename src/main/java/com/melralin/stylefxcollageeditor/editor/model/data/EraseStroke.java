/*
 * Erases along the path by drawing with a CLEAR transfer mode, which zeroes every pixel the stroke
 * covers whatever the colour.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

class EraseStroke extends SolidStroke {
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public EraseStroke(StrokeStyle config) {
        super(config);
    }

    /**
     * Left empty so that no colour is read from the style; the colour stays transparent, which
     * CLEAR ignores anyway.
     */
    @Override
    protected void loadColor(Context context) {
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        painter.setXfermode(clearMode);
        super.drawStroke(context, canvas, painter, path);
    }
}
