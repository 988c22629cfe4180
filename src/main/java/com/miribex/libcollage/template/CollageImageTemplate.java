/*
 * Holds a collage layout's cells and picture, with two public flags about how its cell edges are
 * formed.
 */
package com.miribex.libcollage.template;

import org.aurona.lib.collagelib.resource.collage.CollageCell;
import org.aurona.lib.collagelib.template.CollageTemplate;

import java.util.List;

/**
 * A collage layout whose cells are given in code or read from a mask folder. straightBoundary
 * tells that its cell edges are straight lines, specialBoundary that it uses shaped (masked)
 * cells.
 */
public class CollageImageTemplate extends CollageTemplate {
    /**
     * Starts as true, so a layout counts as straight-edged unless a caller clears the flag.
     */
    public boolean straightBoundary = true;
    public boolean specialBoundary;

    public void setCells(List<CollageCell> cells) {
        this.cells = cells;
    }

    /** The template's picture (an asset path): shown as its icon as well. */
    public void setImage(String image) {
        // The same asset path serves as the image file name; callers still set the location type
        // separately.
        setImageFileName(image);
    }
}
