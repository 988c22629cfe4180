/*
 * Holds a fixed list of RGB hex strings and turns an index into an opaque color int.
 */
package com.melralin.stylefxcollageeditor.mag.theme;

import android.graphics.Color;

public class ColorPalette {

    public static String[] hexColors = {"545556", "7de3fb", "6ff8ca", "ffffff", "f8906b", "f58da3", "d699f8",
            "f7c373", "f4fa95", "a58ec0", "bcfc8e", "8cfb90", "30f9d1", "5ecdcc", "f570c2", "7de3fb"};

    public static int colorCount = hexColors.length;

    public static int colorAt(int index) {
        // The "#ff" prefix makes each color fully opaque. An index past the end gives black.
        if (index < hexColors.length) {
            return Color.parseColor("#ff" + hexColors[index]);
        } else {
            return Color.BLACK;
        }
    }
}
