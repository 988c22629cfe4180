/*
 * Adds four plain int sizes to an image resource. CollageTemplate passes padding and regionSize
 * into each cell it reads from its info file, so these must be set before getPieces is first
 * called.
 */
package org.aurona.lib.collagelib.resource;

import org.aurona.lib.resource.WBImageRes;

/**
 * A collage layout as a listed resource: name and icon (from WBRes), plus the sizes it was built
 * with.
 */
public class CollageRes extends WBImageRes {
    /**
     * All four sizes start at 0 until a setter runs.
     */
    private int regionSize;
    private int lineWidth;
    private int padding;
    private int strokeSize;

    public int getRegionSize() {
        return regionSize;
    }

    public void setRegionSize(int regionSize) {
        this.regionSize = regionSize;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }
}
