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

/** How the Adjust tool's slider values become colour matrices and filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustmentTest {

    private static float[] gains(ColorMatrix m) {
        float[] a = m.getArray();
        return new float[] {a[0], a[6], a[12]};
    }

    @Test
    public void sliderValuesMapToMatrices() {
        // brightness: value * 0.4 added to each channel
        float[] offset = Adjustment.offsetMatrix(50).getArray();
        assertEquals(20f, offset[4], 1e-4);
        assertEquals(20f, offset[14], 1e-4);
        // contrast and highlight: gains 1 + 0.003 v and 1 + 0.002 v
        assertArrayEquals(new float[] {1.3f, 1.3f, 1.3f}, gains(Adjustment.contrastMatrix(100)), 1e-4f);
        assertArrayEquals(new float[] {1.2f, 1.2f, 1.2f}, gains(Adjustment.intensityMatrix(100)), 1e-4f);
        // colour: one gain per channel
        assertArrayEquals(new float[] {1f, 0.5f, 0.25f}, gains(Adjustment.scaleMatrix(1f, 0.5f, 0.25f)), 1e-4f);
        // saturation 1 + 0.006 v: the same as ColorMatrix.setSaturation(1.6) at 100
        ColorMatrix saturated = new ColorMatrix();
        saturated.setSaturation(1.6f);
        assertArrayEquals(saturated.getArray(), Adjustment.saturationMatrix(100).getArray(), 1e-4f);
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
        assertArrayEquals(new float[] {red[40] / 255f, green[40] / 255f, blue[40] / 255f}, warm, 1e-4f);
        assertTrue("warmer: less blue than red", warm[2] < warm[0]);
        float[] half = gains(Adjustment.temperatureMatrix(50, context));
        assertEquals(blue[70] / 255f, half[2], 1e-4);
    }

    @Test
    public void vignetteDarkensCornersAndSharpenRaisesEdges() {
        Bitmap grey = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(200, 200, 200));
        Bitmap vignetted = FilterUtils.filterBitmap(grey, Adjustment.createVignetteFilter(100));
        int centre = Color.red(vignetted.getPixel(25, 25));
        int corner = Color.red(vignetted.getPixel(0, 0));
        assertEquals(200, centre);
        assertTrue("corner " + corner, corner < 120);

        // a dark half and a light half: sharpening pushes the two sides of the edge apart
        Bitmap edge = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 4; y++) {
                edge.setPixel(x, y, x < 5 ? Color.rgb(80, 80, 80) : Color.rgb(160, 160, 160));
            }
        }
        Bitmap sharp = FilterUtils.filterBitmap(edge, Adjustment.createFilter(100));
        assertTrue(Color.red(sharp.getPixel(4, 1)) < 80);
        assertTrue(Color.red(sharp.getPixel(5, 1)) > 160);
        assertEquals(80, Color.red(sharp.getPixel(1, 1)));
    }

    @Test
    public void colorAdjustmentKeepsThreeChannelsAndRevertsToTheApplied() {
        Adjustment.ColorAdjustment color = new Adjustment.ColorAdjustment(0, null);
        color.setMode(1);
        color.setValue(40);
        color.setMode(2);
        color.setValue(70);
        assertEquals(100, color.getValueA());
        assertEquals(40, color.getValueB());
        assertEquals(70, color.getValue());
        color.apply();
        color.setValue(10);
        color.revert();
        assertEquals(70, color.getValueC());
        assertEquals(70, color.getSavedValue());
    }
}
