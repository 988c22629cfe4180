/*
 * Checks two adjust-tool computations directly, without the editor. Adjustment.temperatureMatrix
 * builds diagonal gains from the red, green and blue integer arrays in the app's resources. The
 * filter from Adjustment.createFilter is run on a small bitmap through FilterUtils.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import org.aurona.instafilter.FilterUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Adjust tool rules the editor tests do not reach: the warmth lookup arrays and the sharpen filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustmentTest {

    /**
     * In the 4x5 ColorMatrix array, entries 0, 6 and 12 are the red, green and blue scale factors
     * on the diagonal.
     */
    private static float[] gains(ColorMatrix m) {
        float[] a = m.getArray();
        return new float[] {a[0], a[6], a[12]};
    }

    @Test
    public void warmthReadsTheLookupArraysAtMinusSixTenthsPlusHundred() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        int[] red = context.getResources().getIntArray(com.miribex.magcollagemaker.R.array.red);
        int[] green = context.getResources().getIntArray(com.miribex.magcollagemaker.R.array.green);
        int[] blue = context.getResources().getIntArray(com.miribex.magcollagemaker.R.array.blue);
        // value 0 reads index 100 (neutral); the full slider 100 reads index 40
        assertArrayEquals(new float[] {1f, 1f, 1f}, gains(Adjustment.temperatureMatrix(0, context)), 1e-4f);
        float[] warm = gains(Adjustment.temperatureMatrix(100, context));
        // Trace: index = 100 - 0.6 * value, so value 100 reads index 40, and each entry divided by
        // 255 is a channel gain. Value 0 reads index 100 and expects gains of exactly 1, so that
        // entry must be 255 in every array.
        assertArrayEquals(new float[] {red[40] / 255f, green[40] / 255f, blue[40] / 255f}, warm, 1e-4f);
        assertTrue("warmer: less blue than red", warm[2] < warm[0]);
    }

    @Test
    public void sharpenPushesTheTwoSidesOfAnEdgeApart() {
        // a dark half and a light half
        Bitmap edge = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
        // Columns 0 to 4 are grey 80 and columns 5 to 9 are grey 160, so the edge lies between x 4
        // and x 5.
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 4; y++) {
                edge.setPixel(x, y, x < 5 ? Color.rgb(80, 80, 80) : Color.rgb(160, 160, 160));
            }
        }
        Bitmap sharp = FilterUtils.filterBitmap(edge, Adjustment.createFilter(100));
        // Sharpening must push the dark pixel next to the edge below 80 and the light one above
        // 160. Column 1, away from the edge, must keep exactly 80.
        assertTrue(Color.red(sharp.getPixel(4, 1)) < 80);
        assertTrue(Color.red(sharp.getPixel(5, 1)) > 160);
        assertEquals(80, Color.red(sharp.getPixel(1, 1)));
    }
}
