/*
 * Serves an image from the app's assets. Glide loads it from assetPath, while decodeBitmap decodes
 * the asset itself, tiles it over the requested size for the REPEAT fit type, and keeps the result
 * as a one-entry cache.
 */
package com.melralin.stylefxcollageeditor.editor.model.res;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;

public class AssetImageRes extends ImageRes {
    private String assetPath;

    private Bitmap cachedBitmap;


    @Override
    protected Object getSource(Context context) {
        return assetPath;
    }

    @Override
    public void loadAsync(Context context, int width, int height, LoadCallback callback) {
        // Decodes on the calling thread before invoking the callback, so a caller on the main
        // thread waits for the decode.
        if(callback != null) {
            callback.onLoaded(decodeBitmap(context, width, height));
        }
    }


    @Override
    public Bitmap decodeBitmap(Context context, int width, int height) {
        // Reuses the cache only when its width and height equal the requested ones; otherwise the
        // asset is decoded again and replaces it.
        if(cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap.getWidth() == width && cachedBitmap.getHeight() == height) {
            return cachedBitmap;
        }
        Bitmap bitmap;
        if (getFitType() == ImageRes.FitType.REPEAT) {
            bitmap = BitmapDecoder.decodeAssetBitmap(context.getResources(), assetPath.replace("file:///android_asset/", ""));
            bitmap = BitmapDecoder.createTiledBitmap(bitmap, width, height);
        } else {
            bitmap = BitmapDecoder.decodeAssetBitmap(context.getResources(), assetPath.replace("file:///android_asset/", ""));
        }
        cachedBitmap = bitmap;
        return cachedBitmap;
    }


    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
