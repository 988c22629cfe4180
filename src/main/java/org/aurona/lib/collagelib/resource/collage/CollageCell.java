/*
 * Holds one cell's vertices, sizes and flags, and loads its optional mask bitmap lazily through
 * the stored context and BitmapUtil.loadAssetBitmap. Both constructors keep the given point list
 * itself, so later changes the caller makes to that list show in the cell.
 */
package org.aurona.lib.collagelib.resource.collage;

import android.content.Context;
import android.graphics.Bitmap;

import org.aurona.lib.bitmap.BitmapUtil;

import java.util.List;

/**
 * One photo place of a collage template: a polygon in the 3060 x 3060 template space, optionally
 * shaped further by a mask image from assets (its alpha is the visible part, stretched over the
 * polygon's bounds). A floating cell lies over the others.
 */
public class CollageCell {
    private final List<LibCollagePoint> points;
    private final int blankSize;
    private final int regionSize;
    private final int padding;
    private String maskAssetPath;
    /**
     * Kept only to reach resources for the mask; it is null for cells made with the short
     * constructor, which then never load a mask.
     */
    private Context context;
    private Bitmap maskBitmap;
    private boolean floating;
    /**
     * Cells start resizable and not floating.
     */
    private boolean resizable = true;

    public CollageCell(List<LibCollagePoint> points, int blankSize, int regionSize, int padding) {
        this.points = points;
        this.blankSize = blankSize;
        this.regionSize = regionSize;
        this.padding = padding;
    }

    public CollageCell(List<LibCollagePoint> points, int blankSize, int regionSize, int padding, String maskAssetPath, Context context) {
        this(points, blankSize, regionSize, padding);
        this.maskAssetPath = maskAssetPath;
        this.context = context;
    }

    public List<LibCollagePoint> getPoints() {
        return points;
    }

    /**
     * The mask read from assets on first use; null for a plain polygon cell or an unreadable file.
     */
    public Bitmap getMaskBitmap() {
        // A failed read leaves maskBitmap null, so each later call tries the asset again; a
        // successful read is cached for good.
        if (maskBitmap == null && maskAssetPath != null && context != null) {
            maskBitmap = BitmapUtil.loadAssetBitmap(context.getResources(), maskAssetPath);
        }
        return maskBitmap;
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }
}
