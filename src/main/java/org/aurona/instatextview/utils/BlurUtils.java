/*
 * blur copies the picture into an int array and runs three rounds of a horizontal box blur
 * followed by a vertical one, switching between px and tmp so that each round ends back in px.
 * boxBlur keeps a running sum per channel and slides a window of 2r + 1 pixels, repeating the edge
 * pixels past each end. The source bitmap is not changed.
 */
package org.aurona.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap on the CPU (box blur, three passes, which comes close to a Gaussian blur). */
public class BlurUtils {

    /** A blurred copy of the bitmap; radius in pixels (1..25). */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Clamps radius to 1..25, then sets the box radius: radius 9 gives 9 / 3 + 1 = 4, a window
        // of 9 pixels, and radius 25 gives 9.
        int r = Math.max(1, Math.min(25, radius)) / 3 + 1;
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, r, true);
            boxBlur(tmp, px, w, h, r, false);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Alpha is read with >>> so that it stays unsigned.
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int k = Math.max(0, Math.min(len - 1, i));
                int c = src[horizontal ? line * w + k : k * w + line];
                a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                // count always ends at 2r + 1, because edge indices are clamped rather than
                // skipped.
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[horizontal ? line * w + i : i * w + line] = (int) (a / count) << 24
                        | (int) (rr / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                // After pixel i is written, the window drops index i - r and takes in i + r + 1,
                // both clamped to the line.
                int outK = Math.max(0, Math.min(len - 1, i - r));
                int inK = Math.max(0, Math.min(len - 1, i + r + 1));
                int co = src[horizontal ? line * w + outK : outK * w + line];
                int ci = src[horizontal ? line * w + inK : inK * w + line];
                a += (ci >>> 24) - (co >>> 24);
                rr += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                g += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                b += (ci & 0xff) - (co & 0xff);
            }
        }
    }
}
