package com.melralin.stylefxcollageeditor.fotocollage.activity.part;

/**
 * Opaque ARGB constants; each has alpha 0xFF.
 */
public class ColorPalette {
    public static int colorBlack = 0xFF000000;
    public static int colorWhite = 0xFFFFFFFF;
    public static int colorGray = 0xFF888888;
    public static int colorDarkGray = 0xFF444444;
}
