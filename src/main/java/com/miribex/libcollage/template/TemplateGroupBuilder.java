/*
 * Generates the grid layouts for five to nine photos in code, without reading any layout files.
 * Each public method passes a fixed table of row plans to addRowTemplates. That method cuts the
 * 3060-unit square into equal rows and each row into equal cells, emits every plan once as rows
 * and once transposed into columns, and appends the templates to the caller's list. point builds
 * each vertex, swapping x and y for the transposed form and giving inner vertices one offset step.
 * All row forms of a count come before all of its column forms.
 */
package com.miribex.libcollage.template;

import android.content.Context;
import android.graphics.Point;

import org.aurona.lib.collagelib.resource.collage.CollageCell;
import org.aurona.lib.collagelib.resource.collage.LibCollagePoint;
import org.aurona.lib.collagelib.template.CollageTemplate;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the layouts for 5 to 9 photos in code: each is a set of rows (or, turned, columns) of
 * equal cells in the 3060 x 3060 template space. Icons are read from template/{count}/.
 */
public class TemplateGroupBuilder {
    /**
     * Side of the square template space; vertices at 0 or SIZE lie on the outer frame.
     */
    private static final int SIZE = 3060;
    /**
     * Every generated template is given this context, not the context passed to the add methods.
     */
    private final Context context;

    public TemplateGroupBuilder(Context context) {
        this.context = context;
    }

    public void addFiveImageTemplates(List<CollageTemplate> templates, Context context, int padding, int regionSize, int blankSize, int templateType) {
        // Each inner array is one plan: its length is the number of rows, and each entry is the
        // number of cells in that row. Every plan sums to the photo count, e.g. {1, 2, 2} gives 5.
        addRowTemplates(templates, 5, new int[][]{{2, 3}, {3, 2}, {1, 2, 2}, {2, 1, 2}, {2, 2, 1}}, padding, regionSize, blankSize);
    }

    public void addSixImageTemplates(List<CollageTemplate> templates, Context context, int padding, int regionSize, int blankSize, int templateType) {
        addRowTemplates(templates, 6, new int[][]{{3, 3}, {2, 2, 2}, {1, 2, 3}, {3, 2, 1}, {2, 4}}, padding, regionSize, blankSize);
    }

    public void addSevenImageTemplates(List<CollageTemplate> templates, Context context, int padding, int regionSize, int blankSize, int templateType) {
        addRowTemplates(templates, 7, new int[][]{{3, 4}, {4, 3}, {2, 3, 2}, {3, 1, 3}, {2, 2, 3}}, padding, regionSize, blankSize);
    }

    public void addEightImageTemplates(List<CollageTemplate> templates, Context context, int padding, int regionSize, int blankSize, int templateType) {
        addRowTemplates(templates, 8, new int[][]{{4, 4}, {3, 2, 3}, {2, 3, 3}, {2, 2, 2, 2}, {3, 3, 2}}, padding, regionSize, blankSize);
    }

    public void addNineImageTemplates(List<CollageTemplate> templates, Context context, int padding, int regionSize, int blankSize, int templateType) {
        addRowTemplates(templates, 9, new int[][]{{3, 3, 3}, {2, 3, 4}, {4, 1, 4}, {2, 2, 2, 3}, {4, 5}}, padding, regionSize, blankSize);
    }

    /**
     * Adds each row plan twice: as rows (g{count}_r_{n}) and turned into columns (g{count}_c_{n}).
     */
    private void addRowTemplates(List<CollageTemplate> templates, int count, int[][] plans, int padding, int regionSize, int blankSize) {
        // Pass 0 emits rows; pass 1 reuses the same coordinates with x and y swapped, so the rows
        // become columns.
        for (int turned = 0; turned < 2; turned++) {
            for (int n = 0; n < plans.length; n++) {
                List<CollageCell> cells = new ArrayList<>();
                int[] rows = plans[n];
                for (int r = 0; r < rows.length; r++) {
                    // Multiplying before dividing puts the last edge exactly at SIZE and gives
                    // neighbouring cells the same shared coordinate. For example, with three rows,
                    // the rows span y 0 to 1020, 1020 to 2040 and 2040 to 3060.
                    int y1 = SIZE * r / rows.length;
                    int y2 = SIZE * (r + 1) / rows.length;
                    for (int c = 0; c < rows[r]; c++) {
                        // Cells in one row split the width evenly. For plan {2, 3}, row 0 has x
                        // edges 0, 1530 and 3060, and row 1 has x edges 0, 1020, 2040 and 3060.
                        int x1 = SIZE * c / rows[r];
                        int x2 = SIZE * (c + 1) / rows[r];
                        List<LibCollagePoint> points = new ArrayList<>();
                        // Corners are added top-left, top-right, bottom-right, bottom-left; the
                        // transposed pass reverses this winding.
                        points.add(point(x1, y1, turned == 1));
                        points.add(point(x2, y1, turned == 1));
                        points.add(point(x2, y2, turned == 1));
                        points.add(point(x1, y2, turned == 1));
                        cells.add(new CollageCell(points, blankSize, regionSize, padding));
                    }
                }
                // For example, count 5, the column pass and the first plan give g5_c_1, whose icon
                // is template/5/g5_c_1.png.
                String name = "g" + count + (turned == 1 ? "_c_" : "_r_") + (n + 1);
                CollageImageTemplate t = new CollageImageTemplate();
                t.setContext(context);
                t.setName(name);
                t.setIconFileName("template/" + count + "/" + name + ".png");
                t.setIconType(WBRes.LocationType.ASSERT);
                t.setImage("template/" + count + "/" + name + ".png");
                t.setImageType(WBRes.LocationType.ASSERT);
                t.setScaleType(WBImageRes.FitType.TITLE);
                // regionSize also sets the line and stroke widths, while blankSize becomes the
                // template's padding.
                t.setRegionSize(regionSize);
                t.setLineWidth(regionSize);
                t.setPadding(blankSize);
                t.setStrokeSize(regionSize);
                t.setCells(cells);
                templates.add(t);
            }
        }
    }

    /** A vertex; an inner one (not on the frame) gets one offset step on that axis. */
    private LibCollagePoint point(int x, int y, boolean turned) {
        // Swapping the axes mirrors the square across its diagonal, so a row plan becomes the same
        // plan in columns.
        int px = turned ? y : x;
        int py = turned ? x : y;
        LibCollagePoint p = new LibCollagePoint();
        p.setPoint(new Point(px, py));
        // An x of 1530 is inside the square and gets one step; an x of 0 or 3060 lies on the frame
        // and gets none.
        p.setOffsetXSteps(px == 0 || px == SIZE ? 0 : 1);
        p.setOffsetYSteps(py == 0 || py == SIZE ? 0 : 1);
        return p;
    }
}
