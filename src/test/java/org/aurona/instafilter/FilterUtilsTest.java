package org.aurona.instafilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The preset filters the Filter tool and the collage's Filter bar rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterUtilsTest {

    /** A small colourful picture: a red-green gradient over a blue ramp. */
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                b.setPixel(x, y, Color.rgb(40 + x * 5, 200 - y * 5, 60 + (x + y) * 2));
            }
        }
        return b;
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void eachPresetChangesThePictureItsOwnWayAndNofilterLeavesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = photo();
        int[] original = pixels(photo);

        Bitmap plain = FilterUtils.filterBitmap(photo, FilterUtils.createFilter(context, GPUFilterType.NOFILTER));
        assertArrayEquals(original, pixels(plain));
        assertNull(FilterUtils.createFilter(context, null));

        Set<String> looks = new HashSet<>();
        for (GPUFilterType type : GPUFilterType.values()) {
            if (type == GPUFilterType.NOFILTER || type == GPUFilterType.BLEND_SCREEN) {
                continue;
            }
            int[] out = pixels(FilterUtils.filterBitmap(photo, FilterUtils.createFilter(context, type)));
            assertFalse(type + " left the picture as it was", java.util.Arrays.equals(original, out));
            assertTrue(type + " looks like another preset", looks.add(java.util.Arrays.toString(out)));
        }

        int[] grey = pixels(FilterUtils.filterBitmap(photo, FilterUtils.createFilter(context, GPUFilterType.DAT_HEIBAI)));
        for (int c : grey) {
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
        // the source bitmap itself is not touched
        assertArrayEquals(original, pixels(photo));
    }
}
