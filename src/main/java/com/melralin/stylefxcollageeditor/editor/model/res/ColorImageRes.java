/*
 * Serves a solid color as an image. The color comes from a hex string or a color resource, is
 * resolved once and cached, then is either drawn into a bitmap of the requested size or set
 * directly as an ImageView background.
 */
package com.melralin.stylefxcollageeditor.editor.model.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

public class ColorImageRes extends ImageRes {

    /**
     * -1 means no color resource; colorHex takes precedence when both are set.
     */
    private int colorResId = -1;

    private String colorHex;

    /**
     * 0 means not yet resolved, so a color that resolves to 0, or a failed parse, is looked up
     * again on the next call.
     */
    private int cachedColor = 0;

    private Bitmap cachedBitmap;


    @Override
    protected Object getSource(Context context) {
        return getColor(context);
    }

    @Override
    public void loadAsync(Context context, int width, int height, LoadCallback callback) {
        if(callback != null) {
            callback.onLoaded(decodeBitmap(context, width, height));
        }
    }

    @Override
    public Bitmap decodeBitmap(Context context, int width, int height) {
        if(cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap.getWidth() == width && cachedBitmap.getHeight() == height) {
            return cachedBitmap;
        }

        // Fills a bitmap of exactly the requested size, so a later request of the same size hits
        // the cache above.
        cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);
        canvas.drawColor(getColor(context));
        return cachedBitmap;
    }

    @Override
    public void loadInto(Context context, ImageView view) {
        // Bypasses Glide: clears any image so the view's background shows the color.
        view.setImageBitmap(null);
        view.setBackgroundColor(getColor(context));
    }

    public int getColor(Context context) {
        if(0 == cachedColor) {
            if(colorHex != null) {
                try {
                    // parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                    // IllegalArgumentException otherwise, which leaves the color at 0.
                    cachedColor = Color.parseColor(colorHex);
                } catch (Exception e) {
                    cachedColor = 0;
                    Log.e("ColorImageRes", "getColor: ", e);
                }
            } else if(colorResId != -1 && context != null) {
                cachedColor = context.getResources().getColor(colorResId);
            }
        }
        return cachedColor;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }
}
