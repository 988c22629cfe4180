/*
 * Declares what a text layer must provide, and the layer's overlays drive it through these calls.
 * ShowTextStickerView calls editText on a double tap of a text sticker, and EditLabelView calls
 * finishEditLabel after it has applied a label colour. The typeface list is one static field
 * shared by every layer in the process.
 */
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.aurona.instatextview.labelview.ListLabelView;
import org.aurona.lib.text.TextDrawer;

/**
 * Base of a text layer: a show view that draws text stickers, an edit-text overlay and label
 * overlays. Subclasses build the overlays; the overlays call back through these members.
 */
public abstract class InstaTextView extends FrameLayout {

    /** Listener told when a text sticker is double-tapped. */
    public interface OnDoubleClickListener {
        void onDoubleClick(TextDrawer textDrawer);
    }

    /**
     * Null until setTfList runs; every instance reads the same list.
     */
    private static List<Typeface> tfList;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstaTextView(Context context) {
        super(context);
    }

    /** The typefaces text can be drawn in, filled once at application start. */
    public static List<Typeface> getTfList() {
        // Returns the stored list itself, not a copy, or null before setTfList has run.
        return tfList;
    }

    /**
     * Replaces the list for every instance at once, because the field is static.
     */
    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /** Label editing finished. */
    public abstract void finishEditLabel();

    /** Text editing finished. */
    public abstract void finishEditText();

    /** Text editing cancelled. */
    public abstract void cancelEditText();

    /** Builds the edit-text overlay. */
    public abstract void addEditTextView();

    public abstract View.OnClickListener getAddTextListener();

    public abstract Bitmap getResultBitmap();

    /**
     * The show view that holds the texts; it keeps a reference back to its layer through
     * setInstaTextView.
     */
    public abstract ShowTextStickerView getShowTextView();

    /** Builds the label overlays. */
    public abstract void addLabelViews();

    /** Makes the label list overlay. */
    public abstract ListLabelView createListLabelView();

    /** Opens label editing of a text. */
    public abstract void editLabel(TextDrawer textDrawer);

    /** Opens text editing of an existing text. */
    public abstract void editText(TextDrawer textDrawer);

    /** Text entry done: the text goes onto the show view. */
    public abstract void applyText(TextDrawer textDrawer);

    /** Inflates the layer. */
    public abstract void inflateLayer();

    /** Removes the edit-text overlay. */
    public abstract void removeEditTextView();

    /** Removes the label overlays. */
    public abstract void removeLabelViews();

    public abstract void setOnDoubleClickListener(OnDoubleClickListener listener);

    public abstract void setShowSize(RectF rect);

    public abstract void setTextSize(RectF rect);
}
