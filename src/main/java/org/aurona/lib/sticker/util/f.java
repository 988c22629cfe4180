package org.aurona.lib.sticker.util;

import org.aurona.lib.j.a.StickerItem;

/** Listener of a sticker canvas: what the user did to its stickers. */
public interface f {
    /** A sticker was selected. */
    void a(StickerItem sticker);

    /** A tap fell on no sticker: nothing is selected any more. */
    void b();

    /** A sticker was double-tapped. */
    void c(StickerItem sticker);

    /** A touch on a sticker ended. */
    void d();

    /** The selected sticker was moved, scaled or rotated. */
    void e();

    /** The selected sticker was deleted (see StickerCanvasView.getCurRemoveSticker()). */
    void f();
}
