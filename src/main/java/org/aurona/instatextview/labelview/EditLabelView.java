/*
 * Works with ListLabelView. editLabel stores the text and shows both views; a swatch tap in the
 * list calls onLabelPicked, which applies the colour, hides both views, adds or redraws the text
 * on the show view and then tells the InstaTextView. The three views and the add flag must be set
 * through the setters, and editLabel must have run so that textDrawer is set, before a label is
 * picked.
 */
package org.aurona.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;
import org.aurona.lib.text.TextDrawer;

/**
 * Label editing of one text: opens the label list over the picture; the chosen label colour is
 * given to the text, which goes onto the show view (new) or is drawn again (existing).
 */
public class EditLabelView extends FrameLayout {

    private InstaTextView instaTextView;
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private TextDrawer textDrawer;
    /**
     * True sends the text to addText; false only redraws the selected sticker.
     */
    private boolean addFlag;

    public EditLabelView(Context context) {
        super(context);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setSurfaceView(ShowTextStickerView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListLabelView(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    /** Whether the text being labelled is a new one. */
    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    /** Opens label editing of this text. */
    public void editLabel(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        setVisibility(VISIBLE);
        if (listLabelView != null) {
            listLabelView.setVisibility(VISIBLE);
        }
    }

    /** A label was picked from the list: the text takes its colour and the editing ends. */
    void onLabelPicked(int colorIndex) {
        textDrawer.setColorIndex(colorIndex);
        setVisibility(INVISIBLE);
        listLabelView.setVisibility(INVISIBLE);
        if (addFlag) {
            surfaceView.addText(textDrawer);
        } else {
            surfaceView.refreshSelectedText();
        }
        // Called last, once the show view already has the updated text.
        instaTextView.finishEditLabel();
    }
}
