package org.aurona.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows text stickers on a sticker canvas. */
public class ShowTextStickerView extends FrameLayout {
    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
