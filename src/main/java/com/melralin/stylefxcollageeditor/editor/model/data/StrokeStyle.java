/*
 * Holds the fixed settings of one stroke: its width, the type code that StrokeFactory switches on,
 * the image used for colour or texture, and the item images used for stamps.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import java.util.List;

public class StrokeStyle {
    /**
     * Other sizes derive from it: dash length, blur radius and stamp spacing all scale with this
     * width.
     */
    private final float strokeWidth;
    private final int styleType;
    private final ImageRes image;
    private final List<ImageRes> items;

    public StrokeStyle(float strokeWidth, int styleType, ImageRes image, List<ImageRes> items) {
        this.strokeWidth = strokeWidth;
        this.styleType = styleType;
        this.image = image;
        this.items = items;
    }

    public ImageRes getImage() {
        return image;
    }

    public List<ImageRes> getItems() {
        return items;
    }

    public int getType() {
        return styleType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
