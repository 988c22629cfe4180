/*
 * setStickerCanvasView registers this view as the canvas's StickerCallBack. From then on it tracks
 * selection through the callbacks and keeps a map from each text sticker to the TextDrawer that
 * made it; stickers not in the map are not treated as texts. addText renders a drawer into a new
 * sticker, refreshSelectedText renders the selected one again, and getResultBitmap draws only the
 * text stickers, cropped to showRect. canvasView must be set before getResultBitmap is called.
 */
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.aurona.lib.j.a.StickerItem;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.sticker.util.StickerCallBack;
import org.aurona.lib.text.TextDrawer;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts texts as stickers on a sticker canvas and keeps each one's text, so that a double tap
 * opens it for editing again. It follows the canvas through the canvas's callbacks:
 * it listens to the canvas it is given, unless the owner sets a listener that passes them on.
 */
public class ShowTextStickerView extends FrameLayout implements StickerCallBack {

    /** The sticker canvas the texts are drawn on. */
    protected StickerCanvasView canvasView;

    /** The selected text sticker, or null. */
    protected StickerItem selectedSticker;

    private InstaTextView instaTextView;
    /**
     * Keyed by sticker object: an entry is added in addText and removed when the canvas reports
     * that the selected sticker was deleted.
     */
    private final Map<StickerItem, TextDrawer> texts = new HashMap<>();
    private RectF showRect;
    private RectF textRect;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView canvasView) {
        this.canvasView = canvasView;
        canvasView.setStickerCallBack(this);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /** A sticker was selected: it becomes the current text sticker if it is a text. */
    @Override
    public void onStickerSelected(StickerItem sticker) {
        // A non-text sticker clears the selection, so refresh and delete act only on texts.
        selectedSticker = texts.containsKey(sticker) ? sticker : null;
    }

    /** Nothing is selected any more. */
    @Override
    public void onNothingSelected() {
        selectedSticker = null;
    }

    /** A sticker was double-tapped: a text sticker opens for editing. */
    @Override
    public void onStickerDoubleTapped(StickerItem sticker) {
        TextDrawer textDrawer = texts.get(sticker);
        if (textDrawer != null && instaTextView != null) {
            // The tapped sticker becomes the selection, so refreshSelectedText later redraws this
            // one.
            selectedSticker = sticker;
            instaTextView.editText(textDrawer);
        }
    }

    /** A touch on a sticker ended. */
    @Override
    public void onTouchEnded() {
    }

    /** The selected sticker moved. */
    @Override
    public void onStickerChanged() {
    }

    /** The selected sticker was deleted: its text is forgotten. */
    @Override
    public void onStickerDeleted() {
        if (selectedSticker != null) {
            // Relies on the deleted sticker being the selected one, because the callback passes no
            // argument.
            texts.remove(selectedSticker);
        }
    }

    public int getStickerCount() {
        return texts.size();
    }

    /** Text editing ended: the current text sticker is drawn again from its text, and shown. */
    public void refreshSelectedText() {
        if (selectedSticker != null && texts.containsKey(selectedSticker)) {
            // The same TextDrawer object is changed during editing (EditLabelView sets its colour
            // index, for example), so a fresh bitmap shows the change.
            selectedSticker.setBitmap(texts.get(selectedSticker).createBitmap());
        }
        setSurfaceVisibility(VISIBLE);
    }

    /** Adds a new text sticker, centred on the text area (or on the canvas), and shows it. */
    public void addText(TextDrawer textDrawer) {
        // Shown first, so the canvas comes back even when the text is empty and nothing is added.
        setSurfaceVisibility(VISIBLE);
        if (canvasView == null || textDrawer.getText() == null || textDrawer.getText().trim().isEmpty()) {
            return;
        }
        StickerItem sticker = new StickerItem(canvasView.getWidth());
        sticker.setBitmap(textDrawer.createBitmap());
        // The id lets setCurSelected select the new sticker below.
        sticker.id = sticker.hashCode();
        float cx = textRect != null ? textRect.centerX() : canvasView.getWidth() / 2f;
        float cy = textRect != null ? textRect.centerY() : canvasView.getHeight() / 2f;
        Matrix offset = new Matrix();
        // Centres the sticker: a text area centred at (300, 400), a sticker width of 200 and a
        // bitmap height of 100 give an offset of (200, 350).
        offset.postTranslate(cx - sticker.getWidth() / 2f, cy - sticker.getBitmap().getHeight() / 2f);
        texts.put(sticker, textDrawer);
        canvasView.addSticker(sticker, new Matrix(), offset, new Matrix());
        canvasView.setCurSelected(sticker.id);
    }

    /** The text stickers drawn on a transparent bitmap the size of the shown area. */
    public Bitmap getResultBitmap() {
        int w = showRect != null ? (int) showRect.width() : canvasView.getWidth();
        int h = showRect != null ? (int) showRect.height() : canvasView.getHeight();
        // createBitmap throws on a zero size, so each side is at least 1 px.
        Bitmap result = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts the drawing so that the showRect corner lands at (0, 0) of the result.
        if (showRect != null) canvas.translate(-showRect.left, -showRect.top);
        for (StickerItem s : canvasView.getStickers()) {
            // Stickers on the canvas that are not texts are left out of the result.
            if (texts.containsKey(s) && s.getBitmap() != null) {
                canvas.drawBitmap(s.getBitmap(), s.matrix, null);
            }
        }
        return result;
    }

    /** Sets the area the text layer shows. */
    public void setShowRect(RectF rect) {
        showRect = rect;
    }

    /** Sets the area new texts are placed in. */
    public void setTextRect(RectF rect) {
        textRect = rect;
    }

    /** Shows or hides the sticker canvas (hidden while a text is typed). */
    public void setSurfaceVisibility(int visibility) {
        if (canvasView != null) {
            canvasView.setVisibility(visibility);
        }
    }
}
