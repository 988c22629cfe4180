/*
 * Static helpers that turn Android resources, assets and files into Bitmaps, plus one that fills a
 * new bitmap by tiling a source. decodeScaledResource chains decodeBounds and
 * calculateInSampleSize. A bounds-only pass supplies the image size, a sample size is derived from
 * it, and the same Options object then drives the full decode. The stream-based decoders return
 * null instead of throwing when opening or reading fails.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    /**
     * The returned Options carry outWidth and outHeight from a pass with inJustDecodeBounds set,
     * so no pixel buffer is needed; callers must clear that flag before reusing the Options for a
     * real decode.
     */
    public static BitmapFactory.Options decodeBounds(final Resources resources, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return options;
    }


    /**
     * Rounds each dimension ratio and keeps the larger, so both edges shrink to roughly the
     * request; a 3000x2000 image with a 1000x1000 request gives ratios 3 and 2 and returns 3,
     * while an image already within bounds gets 1.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }

        final int heightRatio = Math.round((float) height / (float) reqHeight);
        final int widthRatio = Math.round((float) width / (float) reqWidth);

        return Math.max(heightRatio, widthRatio);
    }

    /**
     * The shader repeats source in both directions across the whole target rect; source is
     * recycled before returning, so the caller must not draw it afterwards.
     */
    public static Bitmap createTiledBitmap(Bitmap source, int targetWidth, int targetHeight) {
        Paint paint = new Paint();

        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        paint.setShader(new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        canvas.drawRect(0, 0, targetWidth, targetHeight, paint);
        source.recycle();
        return result;
    }

    /**
     * Returns null if the asset can't be opened or read.
     */
    public static Bitmap decodeAssetBitmap(Resources resources, String assetPath) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = resources.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeRawBitmap(Resources resources, int resId) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = resources.openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The first, bounds-only decode's result is overwritten; only the second, full decode is
     * returned.
     */
    public static Bitmap decodeFileShareable(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, op);

        op.inJustDecodeBounds = false;
        op.inPurgeable = true;
        op.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(path, op);

        return bitmap;
    }

    /**
     * Example: targetSize 500 on a 1200x800 resource gives ratios round(2.4)=2 and round(1.6)=2,
     * so the decode samples by 2 and yields about 600x400.
     */
    public static Bitmap decodeScaledResource(final Resources resources, int resId, int targetSize) {
        BitmapFactory.Options options = decodeBounds(resources, resId);
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, targetSize, targetSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
