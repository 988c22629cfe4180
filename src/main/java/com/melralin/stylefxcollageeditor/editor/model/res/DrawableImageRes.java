/*
 * Serves a drawable resource as an image. loadInto sets it on the view directly, and decodeBitmap
 * decodes it either tiled to the requested size for REPEAT or scaled by the larger requested side,
 * caching the last result.
 */
package com.melralin.stylefxcollageeditor.editor.model.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;

public class DrawableImageRes extends ImageRes {

    @DrawableRes
    private int drawableRes;
    /**
     * One-entry cache, reused only when its size equals the requested width and height.
     */
    private Bitmap cachedBitmap;

    @Override
    protected Object getSource(Context context) {
        return drawableRes;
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

        Bitmap bitmap;
        if (getFitType() == ImageRes.FitType.REPEAT) {
            bitmap = BitmapDecoder.decodeRawBitmap(context.getResources(), drawableRes);
            bitmap = BitmapDecoder.createTiledBitmap(bitmap, width, height);
        } else {
            // Passes the longer requested side as the size bound, e.g. a request of 300 by 200
            // passes 300.
            bitmap = BitmapDecoder.decodeScaledResource(context.getResources(), drawableRes, Math.max(width, height));
        }
        cachedBitmap = bitmap;
        return cachedBitmap;
    }

    @Override
    public void loadInto(Context context, ImageView view) {
        // Replaces the Glide path in ImageRes, so getSource is not used for display here.
        view.setImageResource(drawableRes);
    }


}
