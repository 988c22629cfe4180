/*
 * Plain holder for one vertex. CollageTemplate fills the point, and fills the offset steps only
 * for four-value entries; all ints default to 0.
 */
package org.aurona.lib.collagelib.resource.collage;

import android.graphics.Point;

/**
 * One vertex of a collage cell in the 3060 x 3060 template space. The offset steps tell that the
 * vertex lies on an inner divider (x and y steps), and a corner style of 1 asks for a rounded
 * corner at this vertex.
 */
public class LibCollagePoint {
    /**
     * Null until setPoint is called.
     */
    private Point point;
    private int offsetXSteps;
    private int offsetYSteps;
    /**
     * Defaults to 0, no rounded corner, until setCornerStyle runs.
     */
    private int cornerStyle;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getOffsetXSteps() {
        return offsetXSteps;
    }

    public void setOffsetXSteps(int offsetXSteps) {
        this.offsetXSteps = offsetXSteps;
    }

    public int getOffsetYSteps() {
        return offsetYSteps;
    }

    public void setOffsetYSteps(int offsetYSteps) {
        this.offsetYSteps = offsetYSteps;
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    public void setCornerStyle(int cornerStyle) {
        this.cornerStyle = cornerStyle;
    }
}
