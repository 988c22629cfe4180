/*
 * Base of the pixel filters: subclasses override apply to change an int ARGB array in place.
 */
package org.aurona.lib.filter.gpu.father;

/**
 * A picture filter. These machines have no GL, so a filter works on the ARGB pixels of a picture on
 * the CPU. The plain filter leaves the picture as it is.
 */
public class GPUImageFilter {

    /**
     * Changes the ARGB pixels (row by row, width * height) in place.
     */
    public void apply(int[] pixels, int width, int height) {
    }

    /** A channel value rounded and held to 0..255. */
    protected static int clamp(float v) {
        // Examples: 254.6 gives 255, -3 gives 0, 127.5 gives 128; NaN fails both tests and
        // Math.round makes it 0.
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
