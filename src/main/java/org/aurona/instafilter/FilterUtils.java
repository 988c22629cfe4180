/*
 * createFilter maps each preset type to a GPUImageColorMatrixFilter, mostly through look, which
 * chains three colour matrices into one. DAT_LOMO groups such a filter with a vignette, and Y1970
 * uses a sepia matrix followed by lower contrast. filterBitmap reads the picture's pixels into an
 * int array, lets the filter change them and writes them into a new bitmap, all on the calling
 * thread. The source bitmap is never changed.
 */
package org.aurona.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.PointF;

import java.util.ArrayList;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.GPUImageColorMatrixFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilterGroup;
import org.aurona.lib.filter.gpu.vignette.VignetteFilter;

/**
 * Makes the preset filters and runs filters on bitmaps (on the CPU).
 */
public class FilterUtils {

    /**
     * The filter of a preset: a colour matrix per type (DAT_LOMO adds a vignette). NOFILTER and the
     * blend type give the plain filter, which leaves the picture as it is; a null type gives null.
     */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case HUDSON:
                // The arguments are saturation, contrast, the red, green and blue scales, then the
                // red, green and blue offsets in 0..255 colour units.
                return look(1.1f, 1.1f, 0.95f, 1.0f, 1.15f, 0, 5, 15);
            case LOFI:
                return look(1.5f, 1.35f, 1, 1, 1, 0, 0, 0);
            case DAT_WEIMEI:
                return look(0.9f, 0.9f, 1.05f, 1.0f, 1.02f, 20, 12, 15);
            case AMARO:
                return look(1.1f, 0.9f, 1.1f, 1.05f, 0.95f, 15, 15, 10);
            case DAT_HEIBAI:
                // Saturation 0 removes all colour and leaves grey; contrast 1.2 then stretches it.
                return look(0f, 1.2f, 1, 1, 1, 0, 0, 0);
            case DAT_FENNEN:
                return look(1.0f, 0.95f, 1.1f, 0.95f, 1.05f, 25, 5, 15);
            case DAT_QINGXIN:
                return look(0.85f, 0.95f, 0.92f, 1.05f, 1.02f, 5, 20, 18);
            case ABAO:
                return look(1.2f, 1.05f, 1.12f, 1.02f, 0.88f, 10, 5, 0);
            case DAT_LOMO: {
                GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<>());
                group.addFilter(look(1.3f, 1.3f, 1, 1, 1, 0, 0, 0));
                VignetteFilter vignette = new VignetteFilter();
                vignette.setCenter(new PointF(0.5f, 0.5f));
                vignette.setColor(new float[] {0f, 0f, 0f});
                vignette.setStart(0.3f);
                vignette.setEnd(0.75f);
                group.addFilter(vignette);
                return group;
            }
            case DAT_LANDIAO:
                return look(0.8f, 1.05f, 0.85f, 0.95f, 1.2f, 0, 5, 25);
            case DAT_XIAOZHEN:
                return look(0.6f, 0.9f, 1.05f, 1.0f, 0.9f, 20, 15, 5);
            case BRANNAN:
                return look(0.7f, 1.25f, 1.05f, 1.05f, 0.9f, 10, 5, -5);
            case KELVIN:
                return look(1.15f, 1.05f, 1.25f, 1.05f, 0.75f, 15, 5, -10);
            case RIXI:
                return look(0.85f, 0.85f, 0.98f, 1.02f, 1.05f, 25, 28, 30);
            case Y1970: {
                ColorMatrix sepia = new ColorMatrix(new float[] {
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                // postConcat applies the contrast after the sepia mix.
                sepia.postConcat(contrast(0.9f));
                return new GPUImageColorMatrixFilter(sepia);
            }
            default:
                // NOFILTER and every type not listed above land here and get the pass-through
                // filter.
                return new GPUImageFilter();
        }
    }

    /**
     * Saturation, then contrast around mid-grey, then a scale and an offset per channel.
     */
    private static GPUImageFilter look(float saturation, float contrast,
                                       float rScale, float gScale, float bScale,
                                       float rOffset, float gOffset, float bOffset) {
        ColorMatrix matrix = new ColorMatrix();
        // postConcat puts each new matrix after the current one, which gives the order described
        // above.
        matrix.setSaturation(saturation);
        matrix.postConcat(contrast(contrast));
        matrix.postConcat(new ColorMatrix(new float[] {
                rScale, 0, 0, 0, rOffset,
                0, gScale, 0, 0, gOffset,
                0, 0, bScale, 0, bOffset,
                0, 0, 0, 1, 0}));
        return new GPUImageColorMatrixFilter(matrix);
    }

    private static ColorMatrix contrast(float c) {
        // The offset keeps mid-grey fixed. For c = 1.1, t = -12.8, so 128 maps to 1.1 * 128 - 12.8
        // = 128, while 200 goes to 207.2.
        float t = 128f * (1 - c);
        return new ColorMatrix(new float[] {
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }

    /**
     * A new ARGB_8888 bitmap: the picture run through the filter.
     */
    public static Bitmap filterBitmap(Bitmap bitmap, GPUImageFilter filter) {
        // getPixels does not work on HARDWARE bitmaps, so such a picture is first copied to
        // ARGB_8888.
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 2000 x 1500 picture needs 3,000,000 ints, about 12 MB, plus the new
        // bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The result is read back from this same array, so apply has to write its output into
        // pixels.
        filter.apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Filters the picture and hands the result to the callback (before returning).
     */
    public static void filterBitmap(Bitmap bitmap, GPUImageFilter filter, org.aurona.lib.c.a.BitmapCallback callback) {
        // Runs synchronously on the caller's thread; the callback gets the same kind of bitmap the
        // other overload returns.
        callback.onBitmapReady(filterBitmap(bitmap, filter));
    }
}
