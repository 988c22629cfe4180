/*
 * Holds one editor state as plain values and references, fixed by the constructor and read back
 * only through getters, with no setters.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.graphics.RectF;

import java.util.List;

/**
 * One undo step of the editor: ratio, filter, effect, strokes, pan and zoom, and crop rect.
 */
public class BrushPreset {
    private final List<BaseStroke> strokes;
    private final FilterBuilder filterBuilder;
    private final FilterState filterState;
    private final RectF cropRect;
    private final float angle;
    private final String ratio;
    private final float scale;
    private final float x;
    private final float y;
    private final boolean dirty;
    private final boolean modified;

    /**
     * Stores the stroke list, the filter objects and the crop rect as the references given, so
     * changes the caller later makes to them also show in this preset.
     */
    public BrushPreset(String ratio,
                       FilterState filterState, FilterBuilder filterBuilder,
                       List<BaseStroke> strokes,
                       float x, float y, float scale, float angle, boolean modified, boolean dirty,
                       RectF cropRect) {
        this.ratio = ratio;
        this.filterState = filterState;
        this.filterBuilder = filterBuilder;

        this.strokes = strokes;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.angle = angle;
        this.modified = modified;
        this.dirty = dirty;

        this.cropRect = cropRect;
    }

    public List<BaseStroke> getStrokes() {
        return strokes;
    }

    public FilterBuilder getFilterBuilder() {
        return filterBuilder;
    }

    public FilterState getFilterState() {
        return filterState;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getAngle() {
        return angle;
    }

    public String getRatio() {
        return ratio;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isModified() {
        return modified;
    }
}
