/*
 * Sharpens an ARGB pixel array in place with a 3 x 3 cross kernel, leaving alpha as it was.
 */
package org.aurona.lib.filter.gpu.adjust;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpens: each pixel becomes (1 + 4s) times itself less s times each of its four neighbours
 * (s = sharpness; 0 leaves the picture as it is).
 */
public class AdjustFilter extends GPUImageFilter {
    private final float sharpness;

    public AdjustFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // Neighbours are read from this copy so that pixels already written do not feed into later
        // ones.
        int[] src = pixels.clone();
        float s = sharpness;
        for (int y = 0; y < height; y++) {
            // Edge pixels stand in for their missing neighbours because the indices are clamped to
            // the picture.
            int up = Math.max(y - 1, 0) * width, down = Math.min(y + 1, height - 1) * width, row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0), right = Math.min(x + 1, width - 1);
                int c = src[row + x];
                int l = src[row + left], r = src[row + right], t = src[up + x], b = src[down + x];
                int out = c & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // Example: s = 0.5, centre 100, each neighbour 80: 3 x 100 - 0.5 x 320 = 140.
                    float v = (1 + 4 * s) * ((c >> shift) & 0xff) - s * (((l >> shift) & 0xff)
                            + ((r >> shift) & 0xff) + ((t >> shift) & 0xff) + ((b >> shift) & 0xff));
                    out |= clamp(v) << shift;
                }
                pixels[row + x] = out;
            }
        }
    }
}
