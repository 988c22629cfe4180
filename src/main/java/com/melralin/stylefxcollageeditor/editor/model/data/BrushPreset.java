package com.melralin.stylefxcollageeditor.editor.model.data;

import android.graphics.RectF;

import java.util.List;

public class BrushPreset {
    private final List<BaseStroke> strokes;
    private final FilterBuilder layer;
    private final FilterState style;
    private final RectF bounds;
    private final float spacing;
    private final String name;
    private final float radius;
    private final float thickness;
    private final float size;
    private final boolean mirrored;
    private final boolean repeating;

    public BrushPreset(String name,
                       FilterState style, FilterBuilder layer,
                       List<BaseStroke> strokes,
                       float thickness, float size, float radius, float spacing, boolean repeating, boolean mirrored,
                       RectF bounds) {
        this.name = name;
        this.style = style;
        this.layer = layer;

        this.strokes = strokes;
        this.thickness = thickness;
        this.size = size;
        this.radius = radius;
        this.spacing = spacing;
        this.repeating = repeating;
        this.mirrored = mirrored;

        this.bounds = bounds;
    }

    public List<BaseStroke> getStrokes() {
        return strokes;
    }

    public FilterBuilder getLayer() {
        return layer;
    }

    public FilterState getStyle() {
        return style;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getSpacing() {
        return spacing;
    }

    public String getName() {
        return name;
    }

    public float getRadius() {
        return radius;
    }

    public float getThickness() {
        return thickness;
    }

    public float getSize() {
        return size;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isRepeating() {
        return repeating;
    }
}
