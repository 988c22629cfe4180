package com.melralin.stylefxcollageeditor.fotocollage.activity.part;

/**
 * Colours of the collage's first photo (background, primary, secondary, detail); opaque black,
 * white and greys until a photo is loaded.
 */
public class ColorPalette {
    public static int backgroundColor = 0xFF000000;
    public static int detailColor = 0xFFFFFFFF;
    public static int secondaryColor = 0xFF888888;
    public static int primaryColor = 0xFF444444;
}
