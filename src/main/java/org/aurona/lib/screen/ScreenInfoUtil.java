/*
 * Static helpers that read the DisplayMetrics from the context's resources on each call, so the
 * results follow configuration changes such as rotation.
 */
package org.aurona.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion from the display metrics.
 */
public class ScreenInfoUtil {

    /** Pixels for the given dp, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 10 dp at density 2.625 gives 26.25 + 0.5, which casts to 26.
        return (int) (dp * density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in dp. */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 2.625 is 411.4 dp and is reported as 411.
        return (int) (dm.widthPixels / dm.density);
    }

    /** Screen height in dp. */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }
}
