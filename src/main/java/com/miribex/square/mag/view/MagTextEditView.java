/*
 * An empty FrameLayout panel. release removes any child views added to it and leaves the panel
 * itself in place.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The text editor panel of the magazine editor; MagActivity only ever releases it.
 */
public class MagTextEditView extends FrameLayout {

    public MagTextEditView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
