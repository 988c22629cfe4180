/*
 * Read-only view of a collage layout, implemented by CollageTemplate, which reads its cells
 * lazily.
 */
package org.aurona.lib.collagelib.info;

import org.aurona.lib.collagelib.resource.collage.CollageCell;

import java.util.List;

/**
 * A collage layout as the collage view reads it: its cells, and whether the spacing between cells
 * can be changed.
 */
public interface CollageInfo {
    List<CollageCell> getPieces();

    boolean getInnerChangeModel();
}
