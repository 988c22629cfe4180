/*
 * Mixes an overlay into the ARGB pixels in place. The overlay is brought to the picture's size and
 * its pixels are read, then each colour channel moves from the base towards blendChannel's result
 * by a weight made from opacity and overlay alpha; the picture's own alpha stays.
 */
package org.aurona.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * Blends a second picture (stretched to the size of the first) over the picture, weighted by the
 * opacity and the overlay's own alpha. The plain filter lays the overlay over the picture; a
 * subclass gives another blend rule through blendChannel.
 */
public class BitmapBlendFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private float opacity = 1.0f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * One channel (0..255) of the blend of the picture's value base with the overlay's value.
     */
    protected int blendChannel(int base, int overlay) {
        return overlay;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // With no overlay, or a recycled one, the picture is left unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] over = new int[width * height];
        scaled.getPixels(over, 0, width, 0, 0, width, height);
        // Only a scaled copy made here is recycled, so the caller's bitmap stays usable.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int o = over[i];
            // Example: opacity 0.5 and overlay alpha 255 give w = 0.5, so base 100 and overlay 200
            // mix to 150; an overlay alpha of 0 leaves the pixel as it is.
            float w = opacity * (o >>> 24) / 255f;
            int r = mix((c >> 16) & 0xff, blendChannel((c >> 16) & 0xff, (o >> 16) & 0xff), w);
            int g = mix((c >> 8) & 0xff, blendChannel((c >> 8) & 0xff, (o >> 8) & 0xff), w);
            int b = mix(c & 0xff, blendChannel(c & 0xff, o & 0xff), w);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    private static int mix(int from, int to, float w) {
        return clamp(from + (to - from) * w);
    }
}
