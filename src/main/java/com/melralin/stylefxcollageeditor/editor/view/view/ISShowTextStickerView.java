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
     * After the base onStickerDeleted() runs, when selectedSticker is set, its bitmap is recycled
     * unless it already is, then canvasView.redraw() is called and selectedSticker is cleared.
     */
    @Override
    public void onStickerDeleted() {
        super.onStickerDeleted();
        
        if (selectedSticker != null) {
            Bitmap bitmap = selectedSticker.getBitmap();
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            canvasView.redraw();
            selectedSticker = null;
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Reports zero stickers when canvasView is unset.
        if (canvasView != null) {
            return canvasView.getStickersCount();
        }
        return 0;
    }
}
