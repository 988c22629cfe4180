/*
 * Default RecyclerView animations with change animations turned off.
 */
package com.melralin.stylefxcollageeditor.editor.effect.picker;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the effect list: adds, moves and removals animate, while a row redrawn in
 * place (selection, download state) changes without a cross-fade.
 */
public class EffectItemAnimator extends DefaultItemAnimator {

    public EffectItemAnimator() {
        // Without them, notifyItemChanged rebinds the holder in place.
        setSupportsChangeAnimations(false);
    }
}
