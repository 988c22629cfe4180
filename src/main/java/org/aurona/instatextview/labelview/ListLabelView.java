package org.aurona.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

/** Overlay listing label styles for a text sticker. */
public class ListLabelView extends FrameLayout {
    public ListLabelView(Context context) {
        super(context);
    }
}
