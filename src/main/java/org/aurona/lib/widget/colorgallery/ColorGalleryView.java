/*
 * A HorizontalScrollView that adds only the (Context, AttributeSet) constructor, so it is created
 * by inflating a layout.
 */
package org.aurona.lib.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A strip of colours to pick from (the collage keeps a reference to the one on screen).
 */
public class ColorGalleryView extends HorizontalScrollView {
    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
