/*
 * Callback that receives each picked colour as a single int.
 */
package org.aurona.lib.color.listener;

/**
 * Told when a colour is picked.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
