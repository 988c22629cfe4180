/*
 * Blends each colour channel of the photo with an overlay.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import org.aurona.lib.filter.gpu.father.BitmapBlendFilter;

/**
 * The effect panel's blend (BLEND_SCREEN): the overlay brightens the photo, black in the overlay
 * leaves the photo as it was.
 */
public class CollageEffectFilter extends BitmapBlendFilter {

    @Override
    protected int blendChannel(int base, int overlay) {
        // Example: base 100 and overlay 200 give 255 - 155*55/255 = 222 with integer division;
        // overlay 0 returns base unchanged.
        return 255 - (255 - base) * (255 - overlay) / 255;
    }
}
