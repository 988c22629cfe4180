/*
 * Applies a fixed colour matrix to every ARGB pixel in place. Each row gives one output channel
 * from r, g, b, a and an offset, clamped to 0..255.
 */
package org.aurona.lib.filter.gpu.father;

import android.graphics.ColorMatrix;

/**
 * Maps each pixel through a 4x5 colour matrix, in the form of android.graphics.ColorMatrix
 * (offsets in 0..255 units).
 */
public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private final float[] m;

    public GPUImageColorMatrixFilter(ColorMatrix matrix) {
        // ColorMatrix.getArray returns the matrix's own array, so the clone keeps later changes to
        // that ColorMatrix out of this filter.
        this.m = matrix.getArray().clone();
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }
}
