/*
 * Computes all four colours once, in the constructor, from a 48x48 copy of the bitmap; the getters
 * only return the stored results. Each sampled pixel is quantized and counted twice: once over the
 * whole image and once over the border ring. The background is the commonest border colour. Each
 * later colour is the commonest overall colour that is distinct from every colour picked before
 * it.
 */
package org.aurona.lib.widget.colorart;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the colours of a picture: the background colour (the commonest colour on its border) and
 * the primary, secondary and detail colours (the commonest colours of the whole picture that
 * differ from the background and from each other). A missing colour falls back to black or white,
 * whichever contrasts with the background.
 */
public class ColorArt {
    /**
     * 48x48 gives 2304 samples. The border ring holds 4*48-4 = 188 of them, so the edge counts are
     * never empty.
     */
    private static final int SAMPLE = 48;

    private int backgroundColor;
    private int primaryColor;
    private int secondaryColor;
    private int detailColor;

    public ColorArt(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SAMPLE, SAMPLE, true);
        int[] pixels = new int[SAMPLE * SAMPLE];
        small.getPixels(pixels, 0, SAMPLE, 0, 0, SAMPLE, SAMPLE);
        // createScaledBitmap can hand back the source itself when no scaling is needed, and the
        // caller's bitmap must not be recycled here.
        if (small != bitmap) {
            small.recycle();
        }
        Map<Integer, Integer> edge = new HashMap<>();
        Map<Integer, Integer> all = new HashMap<>();
        for (int y = 0; y < SAMPLE; y++) {
            for (int x = 0; x < SAMPLE; x++) {
                int c = quantize(pixels[y * SAMPLE + x]);
                all.merge(c, 1, Integer::sum);
                if (x == 0 || y == 0 || x == SAMPLE - 1 || y == SAMPLE - 1) {
                    edge.merge(c, 1, Integer::sum);
                }
            }
        }
        backgroundColor = commonest(edge, new int[0]);
        // A light background (luminance above 0.5) falls back to black, and a dark one falls back
        // to white.
        int fallback = luminance(backgroundColor) > 0.5 ? Color.BLACK : Color.WHITE;
        primaryColor = orElse(commonest(all, new int[]{backgroundColor}), fallback);
        secondaryColor = orElse(commonest(all, new int[]{backgroundColor, primaryColor}), fallback);
        detailColor = orElse(commonest(all, new int[]{backgroundColor, primaryColor, secondaryColor}), fallback);
    }

    private static int quantize(int c) {
        // Keeps the top four bits of each channel and sets the middle of that 16-wide bucket, so
        // 0x3A becomes 0x38 and 0xFF becomes 0xF8. Color.rgb sets alpha to 0xFF, so a quantized
        // colour is never 0, and 0 can mean "none" in commonest.
        return Color.rgb(Color.red(c) & 0xF0 | 0x08, Color.green(c) & 0xF0 | 0x08, Color.blue(c) & 0xF0 | 0x08);
    }

    private static double luminance(int c) {
        // A weighted sum of the channels scaled to 0..1. White gives 1.0 and black gives 0.0.
        return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255.0;
    }

    private static boolean distinct(int a, int b) {
        // Adds the per-channel differences and needs more than 96 in total. For example, 0x18 and
        // 0x38 in red alone differ by only 32, so those colours count as the same.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 96;
    }

    /** The commonest colour that differs from every excluded one, or 0 when there is none. */
    private static int commonest(Map<Integer, Integer> counts, int[] excluded) {
        int best = 0;
        int bestCount = -1;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            boolean ok = true;
            for (int x : excluded) {
                // A candidate must be distinct from every excluded colour, not just from one of
                // them.
                ok &= distinct(e.getKey(), x);
            }
            // The comparison is strict, so on equal counts the entry met first in HashMap
            // iteration wins. That order is unspecified.
            if (ok && e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        return best;
    }

    private static int orElse(int color, int fallback) {
        // 0 is the "none found" result of commonest.
        return color == 0 ? fallback : color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getDetailColor() {
        return detailColor;
    }
}
