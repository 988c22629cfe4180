/*
 * Adds nothing to ImageView beyond a constructor that takes only a Context.
 */
package org.aurona.lib.view.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView used for bordered swatches and thumbnails; its border is its background drawable.
 */
public class BorderImageView extends ImageView {

    public BorderImageView(Context context) {
        super(context);
    }
}
