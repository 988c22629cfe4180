/*
 * Darkens or tints an ARGB picture towards its edges in place. It uses the centre, the colour
 * (three 0..1 floats) and the start and end distances set through the setters; alpha stays.
 */
package org.aurona.lib.filter.gpu.vignette;

import android.graphics.PointF;

import org.aurona.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens towards the edges: with d the distance of a pixel from the centre (in picture units,
 * 0..1 on each axis), it mixes in the vignette colour by smoothstep(start, end, d).
 */
public class VignetteFilter extends GPUImageFilter {
    private PointF center = new PointF(0.5f, 0.5f);
    private float[] color = new float[] {0f, 0f, 0f};
    private float start = 0.3f;
    private float end = 0.75f;

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        int cr = Math.round(color[0] * 255), cg = Math.round(color[1] * 255), cb = Math.round(color[2] * 255);
        for (int y = 0; y < height; y++) {
            // Distances are measured from pixel centres in fractions of width and height, so on a
            // non-square picture the vignette is an ellipse.
            float dy = (y + 0.5f) / height - center.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - center.x;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float t = Math.max(0, Math.min(1, (d - start) / (end - start)));
                // Example with the defaults: d = 0.525 gives t = 0.5 and p = 0.5; a corner at d ≈
                // 0.707 gives t ≈ 0.90 and p ≈ 0.97; the centre gives p = 0.
                float p = t * t * (3 - 2 * t);
                int i = y * width + x;
                int c = pixels[i];
                int r = Math.round(((c >> 16) & 0xff) * (1 - p) + cr * p);
                int g = Math.round(((c >> 8) & 0xff) * (1 - p) + cg * p);
                int b = Math.round((c & 0xff) * (1 - p) + cb * p);
                pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
