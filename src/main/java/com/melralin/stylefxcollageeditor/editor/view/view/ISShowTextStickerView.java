package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.aurona.instatextview.textview.ShowTextStickerView;

public class ISShowTextStickerView extends ShowTextStickerView {
    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the base onStickerDeleted() runs, when c is set, its bitmap is recycled unless it already is, then
     * b.redraw() is called and c is cleared.
     */
    @Override
    public void onStickerDeleted() {
        super.onStickerDeleted();
        
        if (c != null) {
            Bitmap bitmap = c.getBitmap();
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            b.redraw();
            c = null;
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Reports zero stickers when b is unset.
        if (b != null) {
            return b.getStickersCount();
        }
        return 0;
    }
}
