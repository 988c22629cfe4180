/*
 * Picks pixel sizes from Runtime.maxMemory: heaps of at least 256 MB get the larger output.
 */
package collage.common.display.util;

import android.content.Context;

/**
 * Picture sizes for the collage, chosen from the memory the app may use: the side of the saved
 * output and the side each photo is loaded at (smaller the more photos there are).
 */
public class ImageSizeUtil {

    private static boolean largeMemory() {
        return Runtime.getRuntime().maxMemory() >= 256L * 1024 * 1024;
    }

    /** Width in pixels of the saved collage. */
    public static int getOutputSize(Context context) {
        return largeMemory() ? 1600 : 1080;
    }

    /** Longest side in pixels a photo is loaded at, for a collage of imageCount photos. */
    public static int getLoadSize(Context context, int imageCount) {
        int output = getOutputSize(context);
        // Counts of 0 or less also get the full output size.
        if (imageCount <= 1) {
            return output;
        }
        if (imageCount <= 4) {
            // Multiplying before dividing keeps precision: 1600 gives 1066 and 1080 gives 720.
            return output * 2 / 3;
        }
        // Five or more photos get 800 or 540.
        return output / 2;
    }
}
