/*
 * Holds an asset path and builds a new Typeface from it on every getTypeface call, with no
 * caching.
 */
package org.aurona.instatextview.a.d;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One font of the text tool: a typeface file in the assets.
 */
public class AssetFont {
    private final String assetPath;

    public AssetFont(String assetPath) {
        this.assetPath = assetPath;
    }

    /** The typeface read from the asset, or null when it cannot be read. */
    public Typeface getTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
