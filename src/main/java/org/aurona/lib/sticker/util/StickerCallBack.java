package org.aurona.lib.sticker.util;

import org.aurona.lib.j.a.StickerItem;

/** Listener of a sticker canvas: what the user did to its stickers. */
public interface StickerCallBack {
    /** A sticker was selected. */
    void onStickerSelected(StickerItem sticker);

    /** A tap fell on no sticker: nothing is selected any more. */
    void onNothingSelected();

    /** A sticker was double-tapped. */
    void onStickerDoubleTapped(StickerItem sticker);

    /** A touch on a sticker ended. */
    void onTouchEnded();

    /** The selected sticker was moved, scaled or rotated. */
    void onStickerChanged();

    /** The selected sticker was deleted (see StickerCanvasView.getCurRemoveSticker()). */
    void onStickerDeleted();
}
