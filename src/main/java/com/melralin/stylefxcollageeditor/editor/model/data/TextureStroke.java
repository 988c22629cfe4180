/*
 * Paints the path with a bitmap texture tiled in both directions instead of a flat colour.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

class TextureStroke extends BaseStroke {
    private BitmapShader shader;

    public TextureStroke(StrokeStyle config) {
        super(config);
    }

    @Override
    protected void drawStroke(Context context, Canvas canvas, Paint painter, Path path) {
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(config.getStrokeWidth());

        // The bitmap is decoded once, at the size of the first canvas drawn on, and the shader is
        // reused after that, even on a canvas of another size.
        if (shader == null) {
            Bitmap bitmap = config.getImage().decodeBitmap(context,
                    canvas.getWidth(), canvas.getHeight());
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Set again on every draw because BaseStroke resets the painter first.
        painter.setShader(shader);
        canvas.drawPath(path, painter);
    }
}
