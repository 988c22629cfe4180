/*
 * PuzzleInfoParser fills it through package-private setters. Elsewhere it is read only, except
 * that getRect returns the item's own rect, which the parser sets in place.
 */
package com.miribex.square.support.puzzle;

import android.graphics.RectF;

/**
 * A shared resource that a template draws: the image at baseUrl (resUrl is a path after it, empty
 * in the shipped templates), kept under resName and drawn into its rect in page coordinates.
 */
public class PuzzleItem {
    private String baseUrl;
    private String resUrl;
    private String resName;
    /**
     * Final and never null; it stays empty until the parser sets it.
     */
    private final RectF rect = new RectF();

    public String getBaseUrl() {
        return baseUrl;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResName() {
        return resName;
    }

    void setResName(String resName) {
        this.resName = resName;
    }

    public RectF getRect() {
        return rect;
    }
}
