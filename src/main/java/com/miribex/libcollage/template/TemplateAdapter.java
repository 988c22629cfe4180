/*
 * Builds the list of collage templates for one photo count and serves it by index through getCount
 * and getRes. Each constructor converts two spacing values with ScreenInfoUtil and calls
 * buildTemplates. buildTemplates clears the list and fills it according to templateType: types 1
 * to 4 are built here, and types 5 to 9 are built by TemplateGroupBuilder. Templates take three
 * forms: cells with polygon points written inline in a 0 to 3060 coordinate space, cells parsed
 * from a config.json in an asset mask folder by loadImageTemplate, and folder-based templates from
 * createPhotoTemplate. A template's index is the order of its add call, so reordering the calls
 * reorders what getRes returns.
 */
package com.miribex.libcollage.template;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.collagelib.resource.collage.CollageCell;
import org.aurona.lib.collagelib.resource.collage.LibCollagePoint;
import org.aurona.lib.collagelib.template.CollageTemplate;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResourceManager;
import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * Every builder method appends to one shared list, so list position is the public index that
 * getRes uses.
 */
public class TemplateAdapter implements ResourceManager {
    /**
     * Used to list and open assets in loadImageTemplate and to load per-cell mask images. It is
     * also handed to photo templates and to TemplateGroupBuilder, so it must stay valid while
     * building runs.
     */
    private Context context;
    /**
     * Created with the adapter and cleared at the start of each buildTemplates call, so it holds
     * only the templates of the last type built.
     */
    private List<CollageTemplate> templates = new ArrayList<CollageTemplate>();

    /**
     * Builds at once. The 6 result from dip2px goes into both the padding and the region-size
     * arguments of buildTemplates, and the 0 result goes into the blank-size argument.
     */
    public TemplateAdapter(Context context, int templateType) {
        this.context = context;
        int bestPadding = ScreenInfoUtil.dip2px(context, 0.0f);
        int bestLinePadding = ScreenInfoUtil.dip2px(context, 6.0f);
        // buildTemplates takes its arguments as (padding, region size, blank size, type), so
        // templatePadding and templateRegionSize are equal here.
        buildTemplates(bestLinePadding, bestLinePadding, bestPadding, templateType);
    }

    /**
     * Uses the same spacing as the two-argument constructor. For type 1 it first calls
     * setCanvasSize, and a width or height of 0 falls back to 300 by 400.
     */
    public TemplateAdapter(Context context, int templateType, int canvasWidth, int canvasHeight) {
        this.context = context;
        int bestPadding = ScreenInfoUtil.dip2px(context, 0.0f);
        int bestLinePadding = ScreenInfoUtil.dip2px(context, 6.0f);

        // Only type 1 looks at the canvas dimensions; every other type builds the same way as the
        // two-argument constructor.
        if (templateType == 1) {
            if (canvasWidth == 0 || canvasHeight == 0) {
                setCanvasSize(300, 400);
            } else {
                setCanvasSize(canvasWidth, canvasHeight);
            }
        }
        buildTemplates(bestLinePadding, bestLinePadding, bestPadding, templateType);
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
    }

    /**
     * Appends the two-photo templates in a fixed order: three inline split layouts, a run of
     * config-driven g2_o templates, two masked overlapping layouts, and three zigzag or staircase
     * layouts. It returns its templateType argument unchanged; buildTemplates passes 0 and ignores
     * the result. For inline cells, the CollageCell arguments after the points follow the order
     * that loadImageTemplate uses for stroke size, region size and padding.
     */
    private int addTwoColumnTemplates(int templatePadding, int templateRegionSize, int templateBlankSize, int templateType) {
        List<CollageCell> cells = new ArrayList<CollageCell>();
        List<LibCollagePoint> firstPoints = new ArrayList<LibCollagePoint>();
        // This is the left half of g2_2. The shared edge at x 1530 is built with createOffsetPoint
        // and step counts (1, 0), and the right cell repeats exactly the same two points, so both
        // sides describe the same edge.
        firstPoints.add(createPoint(0, 0));
        firstPoints.add(createOffsetPoint(1530, 0, 1, 0));
        firstPoints.add(createOffsetPoint(1530, 3060, 1, 0));
        firstPoints.add(createPoint(0, 3060));
        cells.add(new CollageCell(firstPoints, templateBlankSize, templateRegionSize, templatePadding));
        List<LibCollagePoint> points = new ArrayList<LibCollagePoint>();
        points.add(createOffsetPoint(1530, 0, 1, 0));
        points.add(createPoint(3060, 0));
        points.add(createPoint(3060, 3060));
        points.add(createOffsetPoint(1530, 3060, 1, 0));
        cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
        // createTemplateSimple makes templateBlankSize the template padding and uses
        // templateRegionSize as line width, region size and stroke size.
        templates.add(createTemplateSimple("g2_2", WBImageRes.FitType.TITLE, "template/g2_2.png", cells, templateBlankSize, templateRegionSize));

        // g2_1 splits horizontally at y 1530, so the step counts move to the Y axis as (0, 1).
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createPoint(3060, 0));
        points.add(createOffsetPoint(3060, 1530, 0, 1));
        points.add(createOffsetPoint(0, 1530, 0, 1));
        cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
        points = new ArrayList<LibCollagePoint>();
        points.add(createOffsetPoint(0, 1530, 0, 1));
        points.add(createOffsetPoint(3060, 1530, 0, 1));
        points.add(createPoint(3060, 3060));
        points.add(createPoint(0, 3060));
        cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
        templates.add(createTemplateSimple("g2_1", WBImageRes.FitType.TITLE, "template/g2_1.png", cells, templateBlankSize, templateRegionSize));

        // g2_5 divides at x 1020, giving a one-third and two-thirds split. These cells pass a
        // literal 10 where the halves pass templateBlankSize.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createOffsetPoint(1020, 0, 1, 0));
        points.add(createOffsetPoint(1020, 3060, 1, 0));
        points.add(createPoint(0, 3060));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        points = new ArrayList<LibCollagePoint>();
        points.add(createOffsetPoint(1020, 0, 1, 0));
        points.add(createPoint(3060, 0));
        points.add(createPoint(3060, 3060));
        points.add(createOffsetPoint(1020, 3060, 1, 0));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        templates.add(createTemplateSimple("g2_5", WBImageRes.FitType.TITLE, "template/g2_5.png", cells, templateBlankSize, templateRegionSize));

        // Each call reads template/mask/2/<name>/config.json. With padding 0 and blank size 40,
        // loadImageTemplate doubles 40 into a region size of 80. The true flag sets
        // straightBoundary to false on the result.
        addImageTemplate(0, 40, 0, templateType, "g2_o_5", "template/g2_o_5.png", "template/mask/2/g2_o_5", true);
        addImageTemplate(0, 40, 0, templateType, "g2_o_28", "template/g2_o_28.png", "template/mask/2/g2_o_28", true);


        addImageTemplate(0, 40, 0, templateType, "g2_o_29", "template/g2_o_29.png", "template/mask/2/g2_o_29", true);
        addImageTemplate(0, 40, 0, templateType, "g2_o_30", "template/g2_o_30.png", "template/mask/2/g2_o_30", true);
        addImageTemplate(0, 40, 0, templateType, "g2_o_1", "template/g2_o_1.png", "template/mask/2/g2_o_1", true);
        addImageTemplate(0, 40, 0, templateType, "g2_o_31", "template/g2_o_31.png", "template/mask/2/g2_o_31", true);
        // Padding 60 and blank size 60 give a region size of 120. The false flag leaves
        // straightBoundary true.
        addImageTemplate(60, 60, 0, templateType, "g2_o_3", "template/g2_o_3.png", "template/mask/2/g2_o_3", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_4", "template/g2_o_4.png", "template/mask/2/g2_o_4", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_6", "template/g2_o_6.png", "template/mask/2/g2_o_6", false);
        // templateRegionSize / 2 is integer division. After loadImageTemplate doubles it, the
        // region equals templateRegionSize when that value is even and is one less when it is odd:
        // 15 becomes 7, then 14.
        addImageTemplate(templatePadding, templateRegionSize / 2, 0, templateType, "g2_o_32", "template/g2_o_32.png", "template/mask/2/g2_o_32", false);
        addImageTemplate(templatePadding, templateRegionSize / 2, 0, templateType, "g2_o_2", "template/g2_o_2.png", "template/mask/2/g2_o_2", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_33", "template/g2_o_33.png", "template/mask/2/g2_o_33", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_34", "template/g2_o_34.png", "template/mask/2/g2_o_34", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_35", "template/g2_o_35.png", "template/mask/2/g2_o_35", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_36", "template/g2_o_36.png", "template/mask/2/g2_o_36", false);
        addImageTemplate(100, 60, 0, templateType, "g2_o_37", "template/g2_o_37.png", "template/mask/2/g2_o_37", false);

        // g2_n_4 stacks two full-width bands that overlap: the top spans y 0 to 1872 and the
        // bottom spans 1188 to 3060, so they share 684 units. Each cell gets its own mask PNG
        // loaded through the context, with 0 in the first numeric slot and templateRegionSize in
        // the next two.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createPoint(3060, 0));
        points.add(createPoint(3060, 1872));
        points.add(createPoint(0, 1872));
        cells.add(new CollageCell(points, 0, templateRegionSize, templateRegionSize, "template/mask/2/g2_n_4/img1.png", context));
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 1188));
        points.add(createPoint(3060, 1188));
        points.add(createPoint(3060, 3060));
        points.add(createPoint(0, 3060));
        cells.add(new CollageCell(points, 0, templateRegionSize, templateRegionSize, "template/mask/2/g2_n_4/img2.png", context));
        templates.add(createTemplateSimple("g2_n_4", WBImageRes.FitType.TITLE, "template/g2_n_4.png", cells, templateBlankSize, templateRegionSize));

        // g2_n_5 is the same overlap turned on its side, with columns from x 0 to 1872 and from
        // 1188 to 3060.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createPoint(1872, 0));
        points.add(createPoint(1872, 3060));
        points.add(createPoint(0, 3060));
        cells.add(new CollageCell(points, 0, templateRegionSize, templateRegionSize, "template/mask/2/g2_n_5/1.png", context));
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(1188, 0));
        points.add(createPoint(3060, 0));
        points.add(createPoint(3060, 3060));
        points.add(createPoint(1188, 3060));
        cells.add(new CollageCell(points, 0, templateRegionSize, templateRegionSize, "template/mask/2/g2_n_5/2.png", context));
        templates.add(createTemplateSimple("g2_n_5", WBImageRes.FitType.TITLE, "template/g2_n_5.png", cells, templateBlankSize, templateRegionSize));

        // g2_n_1 shares a zigzag edge between y 1310 and 1747, stepping about 437 units in x. Each
        // cell lists the zigzag in its own winding and marks different vertices with
        // createCornerPoint(..., true), which sets corner style 1.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createPoint(0, 1310));
        points.add(createCornerPoint(437, 1747, true));
        points.add(createCornerPoint(874, 1310, true));
        points.add(createPoint(1310, 1747));
        points.add(createPoint(1747, 1310));
        points.add(createPoint(2184, 1747));
        points.add(createCornerPoint(2620, 1310, true));
        points.add(createCornerPoint(3060, 1747, true));
        points.add(createPoint(3060, 0));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 3060));
        points.add(createCornerPoint(0, 1310, true));
        points.add(createCornerPoint(437, 1747, true));
        points.add(createPoint(874, 1310));
        points.add(createPoint(1310, 1747));
        points.add(createPoint(1747, 1310));
        points.add(createCornerPoint(2184, 1747, true));
        points.add(createCornerPoint(2620, 1310, true));
        points.add(createPoint(3060, 1747));
        points.add(createPoint(3060, 3060));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        // createTemplate is used instead of createTemplateSimple so that line width is fixed at 30
        // and region size at 44, while stroke size takes templateRegionSize.
        templates.add(createTemplate("g2_n_1", WBImageRes.FitType.TITLE, "template/g2_n_1.png", cells, templateBlankSize, 30, 44, templateRegionSize));

        // g2_n_2 splits along a staircase on a 765-unit grid, running from (765, 3060) up to
        // (3060, 765); smooth corners are flagged at the stair turns.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(0, 0));
        points.add(createPoint(0, 3060));
        points.add(createCornerPoint(765, 3060, true));
        points.add(createCornerPoint(765, 2295, true));
        points.add(createPoint(1530, 2295));
        points.add(createPoint(1530, 1530));
        points.add(createPoint(2295, 1530));
        points.add(createCornerPoint(2295, 765, true));
        points.add(createCornerPoint(3060, 765, true));
        points.add(createPoint(3060, 0));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(765, 3060));
        points.add(createCornerPoint(765, 2295, true));
        points.add(createCornerPoint(1530, 2295, true));
        points.add(createPoint(1530, 1530));
        points.add(createCornerPoint(2295, 1530, true));
        points.add(createCornerPoint(2295, 765, true));
        points.add(createPoint(3060, 765));
        points.add(createPoint(3060, 3060));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        templates.add(createTemplate("g2_n_2", WBImageRes.FitType.TITLE, "template/g2_n_2.png", cells, templateBlankSize, 30, 44, templateRegionSize));

        // g2_n_3 writes its staircase in a 1024-unit space. createScaledPoint maps 256, 512, 768
        // and 1024 to 765, 1530, 2295 and 3060, the same grid that g2_n_2 uses.
        cells = new ArrayList<CollageCell>();
        points = new ArrayList<LibCollagePoint>();
        points.add(createScaledPoint(0, 0));
        points.add(createScaledPoint(1024, 0));
        points.add(createScaledPoint(1024, 1024));
        points.add(createScaledCornerPoint(768, 1024, true));
        points.add(createScaledCornerPoint(768, 768, true));
        points.add(createScaledPoint(512, 768));
        points.add(createScaledPoint(512, 512));
        points.add(createScaledPoint(256, 512));
        points.add(createScaledCornerPoint(256, 256, true));
        points.add(createScaledCornerPoint(0, 256, true));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        points = new ArrayList<LibCollagePoint>();
        points.add(createScaledPoint(0, 256));
        points.add(createScaledCornerPoint(256, 256, true));
        points.add(createScaledCornerPoint(256, 512, true));
        points.add(createScaledPoint(512, 512));
        points.add(createScaledCornerPoint(512, 768, true));
        points.add(createScaledCornerPoint(768, 768, true));
        points.add(createScaledPoint(768, 1024));
        points.add(createScaledPoint(0, 1024));
        cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
        templates.add(createTemplate("g2_n_3", WBImageRes.FitType.TITLE, "template/g2_n_3.png", cells, templateBlankSize, 30, 44, templateRegionSize));
        return templateType;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public CollageTemplate getRes(final int index) {
        if (templates != null && templates.size() > 0) {
            return templates.get(index);
        }
        return null;
    }

    /**
     * Clearing first makes a repeat call replace the list rather than extend it. Each branch
     * appends in call order, which fixes the index that getRes uses. Types 5 to 9 hand the list to
     * TemplateGroupBuilder, and any type outside 1 to 9 leaves the list empty.
     */
    public void buildTemplates(int templatePadding, int templateRegionSize, int templateBlankSize, int templateType) {
        templates.clear();
        // Passed as the templateType argument of addOneOverlaySimple, so those calls go through
        // loadImageTemplate as type 0.
        int cellRegionType = 0;
        if (templateType == 1) {
            // addOneOverlaySimple(0, 50, 0, 0, 1) reaches loadImageTemplate with blank size 50.
            // That gives a region size of 100, read from template/mask/1/g1_o_1.
            addOneOverlaySimple(0, 50, 0, cellRegionType, 1);

            // addOneOverlayLoaded sets the special-boundary flag. Padding 100 and blank size 100
            // give a region of 200 on a template marked specialBoundary.
            addOneOverlayLoaded(100, 100, 0, 3);
            // addOneOverlayTemplate takes (padding, templateType, itemIndex). This call reads
            // g1_o_29 with blank size 0, so its region size is 0, and it sets the overlay flag,
            // which makes straightBoundary false.
            addOneOverlayTemplate(0, 0, 29);
            addOneOverlayTemplate(0, 0, 4);
            addOneOverlayLoaded(100, 100, 0, 5);

            addOneOverlayTemplate(0, 0, 21);
            addOneOverlayTemplate(0, 0, 25);
            addOneOverlaySimple(0, 100, 0, cellRegionType, 11);
            addOneOverlaySimple(0, 0, 0, cellRegionType, 6);
            addOneOverlayTemplate(0, 0, 23);

            addOneOverlayLoaded(0, 0, 0, 26);
            addOneOverlayTemplate(0, 0, 27);
            addOneOverlayLoaded(100, 100, 0, 2);

            addOneOverlayTemplate(0, 0, 28);
            // A first argument of 30 becomes blank size 30, so g1_o_39 to g1_o_41 each get a
            // region size of 60.
            addOneOverlayTemplate(30, 0, 39);
            addOneOverlayTemplate(30, 0, 40);
            addOneOverlayTemplate(30, 0, 41);
            // Blank size 40 gives g1_o_8 a region size of 80, with overlay and special boundary
            // both off.
            addOneOverlaySimple(0, 40, 0, cellRegionType, 8);

            // g1_4 is the only inline type-1 template: one band across the full width from y 500
            // to 2560. Its icon comes from the g1_o_9 asset, not from a file named after g1_4.
            List<CollageCell> cells = new ArrayList<CollageCell>();
            List<LibCollagePoint> points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 500));
            points.add(createPoint(3060, 500));
            points.add(createPoint(3060, 2560));
            points.add(createPoint(0, 2560));
            // The cell gets literal values 0, 40 and 0 rather than the spacing arguments, so it
            // does not follow the constructor's values.
            cells.add(new CollageCell(points, 0, 40, 0));
            // Padding is 0, and 40 is used as line width, region size and stroke size.
            templates.add(createTemplateSimple("g1_4", WBImageRes.FitType.TITLE, "template/1/g1_o_9.png", cells, 0, 40));
            addOneOverlaySimple(0, 100, 0, cellRegionType, 7);
            addOneOverlayTemplate(100, 0, 24);
            addOneOverlayTemplate(0, 0, 22);

            addOneOverlayTemplate(0, 0, 31);
            addOneOverlayTemplate(0, 0, 32);
            addOneOverlayTemplate(0, 0, 33);
            addOneOverlayTemplate(0, 0, 34);
            addOneOverlayTemplate(0, 0, 35);
            addOneOverlayTemplate(0, 0, 36);
            // A padding argument of 100 becomes blank size 100, so g1_o_30 gets a region size of
            // 200.
            addOneOverlayTemplate(100, 0, 30);
            addOneOverlayTemplate(0, 0, 38);
            addOneOverlayTemplate(0, 0, 37);

        } else if (templateType == 2) {
            // Passes 0 as the type, which addTwoColumnTemplates forwards to each of its
            // addImageTemplate calls.
            addTwoColumnTemplates(templatePadding, templateRegionSize, templateBlankSize, 0);
        } else if (templateType == 3) {
            // g3_5 is a left half plus two right quarters. The centre point (1530, 1530) has step
            // counts (1, 1) and appears in both right cells, so their shared edge meets the left
            // half's edge.
            List<CollageCell> cells = new ArrayList<CollageCell>();
            List<LibCollagePoint> firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createOffsetPoint(1530, 0, 1, 0));
            firstPoints.add(createOffsetPoint(1530, 3060, 1, 0));
            firstPoints.add(createPoint(0, 3060));
            // These cells pass 10 in the first numeric slot, where the type-2 halves pass
            // templateBlankSize.
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            List<LibCollagePoint> points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(1530, 0, 1, 0));
            points.add(createPoint(3060, 0));
            points.add(createOffsetPoint(3060, 1530, 0, 1));
            points.add(createOffsetPoint(1530, 1530, 1, 1));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createOffsetPoint(1530, 1530, 1, 1));
            firstPoints.add(createOffsetPoint(3060, 1530, 0, 1));
            firstPoints.add(createPoint(3060, 3060));
            firstPoints.add(createOffsetPoint(1530, 3060, 1, 0));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_5", WBImageRes.FitType.TITLE, "template/g3_5.png", cells, templateBlankSize, templateRegionSize));

            // g3_6 mirrors g3_5: two left quarters and a right half.
            cells = new ArrayList<CollageCell>();
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createOffsetPoint(1530, 0, 1, 0));
            firstPoints.add(createOffsetPoint(1530, 1530, 1, 1));
            firstPoints.add(createOffsetPoint(0, 1530, 0, 1));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(0, 1530, 0, 1));
            points.add(createOffsetPoint(1530, 1530, 1, 1));
            points.add(createOffsetPoint(1530, 3060, 1, 0));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(1530, 0, 1, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 3060));
            points.add(createOffsetPoint(1530, 3060, 1, 0));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_6", WBImageRes.FitType.TITLE, "template/g3_6.png", cells, templateBlankSize, templateRegionSize));

            // g3_8 is two top quarters over a bottom half. The points (3060, 0, 0, 0) and (0,
            // 3060, 0, 0) are offset points with zero steps.
            cells = new ArrayList<CollageCell>();
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createOffsetPoint(1530, 0, 1, 0));
            firstPoints.add(createOffsetPoint(1530, 1530, 1, 1));
            firstPoints.add(createOffsetPoint(0, 1530, 0, 1));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(1530, 0, 1, 0));
            points.add(createOffsetPoint(3060, 0, 0, 0));
            points.add(createOffsetPoint(3060, 1530, 0, 1));
            points.add(createOffsetPoint(1530, 1530, 1, 1));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(0, 1530, 0, 1));
            points.add(createOffsetPoint(3060, 1530, 0, 1));
            points.add(createPoint(3060, 3060));
            points.add(createOffsetPoint(0, 3060, 0, 0));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_8", WBImageRes.FitType.TITLE, "template/g3_8.png", cells, templateBlankSize, templateRegionSize));


            // g3_7 is a top half over two bottom quarters.
            cells = new ArrayList<CollageCell>();
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createPoint(3060, 0));
            firstPoints.add(createOffsetPoint(3060, 1530, 0, 1));
            firstPoints.add(createOffsetPoint(0, 1530, 0, 1));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(0, 1530, 0, 1));
            points.add(createOffsetPoint(1530, 1530, 1, 1));
            points.add(createOffsetPoint(1530, 3060, 1, 0));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(1530, 1530, 1, 1));
            points.add(createOffsetPoint(3060, 1530, 0, 1));
            points.add(createPoint(3060, 3060));
            points.add(createOffsetPoint(1530, 3060, 1, 0));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_7", WBImageRes.FitType.TITLE, "template/g3_7.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_9 uses createRectPoints for masked rectangles that overlap. The bands at y 68
            // to 1613 and 1428 to 2991 share 185 units, and a third, smaller rectangle sits over
            // their middle.
            cells = new ArrayList<CollageCell>();
            firstPoints = createRectPoints(68, 2992, 68, 1613);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_9/img_1.png", context));
            firstPoints = createRectPoints(68, 2992, 1428, 2991);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_9/img_2.png", context));
            firstPoints = createRectPoints(855, 2205, 925, 2046);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_9/img_3.png", context));
            templates.add(createTemplateSimple("g3_n_9", WBImageRes.FitType.TITLE, "template/g3_n_9.png", cells, templateBlankSize, templateRegionSize));

            cells = new ArrayList<CollageCell>();
            firstPoints = createRectPoints(69, 2992, 68, 1644);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_10/img_1.png", context));
            firstPoints = createRectPoints(69, 2992, 1428, 2991);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_10/img_2.png", context));

            // A square 1028 units on a side, centred on 1530 in both axes.
            firstPoints = createRectPoints(1016, 2044, 1016, 2044);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize, "template/mask/3/g3_n_10/img_3.png", context));
            templates.add(createTemplateSimple("g3_n_10", WBImageRes.FitType.TITLE, "template/g3_n_10.png", cells, templateBlankSize, templateRegionSize));

            // Folder templates read icon.png and TemplateInfo.xml from the given asset folder by
            // plain concatenation, so the path must end with a slash.
            templates.add(createPhotoTemplate("g3p_2", "template/3/2/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_3", "template/3/3/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_4", "template/3/4/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_5", "template/3/5/", 3, 1, "2", templateRegionSize, templateBlankSize));


            // g3_n_1 cuts the square with two parallel diagonals into a top-left triangle, a
            // four-sided band and a bottom-right triangle. These cells use no offset points.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(0, 1530));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 1530));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 1530));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 3060));
            points.add(createPoint(3060, 1530));
            points.add(createPoint(3060, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_n_1", WBImageRes.FitType.TITLE, "template/g3_n_1.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_2 is three quadrilaterals that meet at the inner point (1444, 1502).
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 0));
            points.add(createPoint(2040, 0));
            points.add(createPoint(1444, 1502));
            points.add(createPoint(0, 1020));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(2040, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 2040));
            points.add(createPoint(1444, 1502));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 1020));
            points.add(createPoint(3060, 2040));
            points.add(createPoint(3060, 3060));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_n_2", WBImageRes.FitType.TITLE, "template/g3_n_2.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_3 is three columns 1020 wide whose tops and bottoms tilt by 620 units in
            // alternating directions.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 620));
            points.add(createPoint(1020, 0));
            points.add(createPoint(1020, 2440));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1020, 0));
            points.add(createPoint(2040, 620));
            points.add(createPoint(2040, 3060));
            points.add(createPoint(1020, 2440));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(2040, 620));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 2440));
            points.add(createPoint(2040, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_n_3", WBImageRes.FitType.TITLE, "template/g3_n_3.png", cells, templateBlankSize, templateRegionSize));

            // g3_1 is three bands 1020 tall. The step count tells which divider a point is on: 1
            // for the line at 1020 and 2 for the line at 2040. Neighbouring cells repeat identical
            // points.
            cells = new ArrayList<CollageCell>();
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createPoint(3060, 0));
            firstPoints.add(createOffsetPoint(3060, 1020, 0, 1));
            firstPoints.add(createOffsetPoint(0, 1020, 0, 1));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(0, 1020, 0, 1));
            points.add(createOffsetPoint(3060, 1020, 0, 1));
            points.add(createOffsetPoint(3060, 2040, 0, 2));
            points.add(createOffsetPoint(0, 2040, 0, 2));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(0, 2040, 0, 2));
            points.add(createOffsetPoint(3060, 2040, 0, 2));
            points.add(createPoint(3060, 3060));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_1", WBImageRes.FitType.TITLE, "template/g3_1.png", cells, templateBlankSize, templateRegionSize));

            // g3_2 is the same three-way split as vertical columns, with the steps on the X axis.
            cells = new ArrayList<CollageCell>();
            firstPoints = new ArrayList<LibCollagePoint>();
            firstPoints.add(createPoint(0, 0));
            firstPoints.add(createOffsetPoint(1020, 0, 1, 0));
            firstPoints.add(createOffsetPoint(1020, 3060, 1, 0));
            firstPoints.add(createPoint(0, 3060));
            cells.add(new CollageCell(firstPoints, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(1020, 0, 1, 0));
            points.add(createOffsetPoint(2040, 0, 2, 0));
            points.add(createOffsetPoint(2040, 3060, 2, 0));
            points.add(createOffsetPoint(1020, 3060, 1, 0));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createOffsetPoint(2040, 0, 2, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 3060));
            points.add(createOffsetPoint(2040, 3060, 2, 0));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_2", WBImageRes.FitType.TITLE, "template/g3_2.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_4 starts with a full-canvas cell, then adds two diamonds centred on (1530,
            // 1530) that are marked floating and not resizable.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 3060));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1530, 340));
            points.add(createPoint(2720, 1530));
            points.add(createPoint(1530, 2720));
            points.add(createPoint(340, 1530));
            // Held so that flags can be set on each cell right after it is added; the list holds
            // the same object.
            CollageCell cell;
            cells.add(cell = new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
            cell.setFloating(true);
            cell.setResizable(false);

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(455, 1530));
            points.add(createPoint(1530, 455));
            points.add(createPoint(2606, 1530));
            points.add(createPoint(1530, 2606));
            cells.add(cell = new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
            cell.setFloating(true);
            cell.setResizable(false);
            templates.add(createTemplateSimple("g3_n_4", WBImageRes.FitType.TITLE, "template/g3_n_4.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_5 is a full-canvas cell plus two floating, non-resizable hexagons stacked on
            // the right. They span x 1880 to 2828, at y 286 to 1380 and y 1680 to 2774.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 3060));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1880, 559));
            points.add(createPoint(2354, 286));
            points.add(createPoint(2828, 559));
            points.add(createPoint(2828, 1107));
            points.add(createPoint(2354, 1380));
            points.add(createPoint(1880, 1107));
            cells.add(cell = new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
            cell.setFloating(true);
            cell.setResizable(false);

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1880, 1953));
            points.add(createPoint(2354, 1680));
            points.add(createPoint(2828, 1953));
            points.add(createPoint(2828, 2501));
            points.add(createPoint(2354, 2774));
            points.add(createPoint(1880, 2501));
            cells.add(cell = new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
            cell.setFloating(true);
            cell.setResizable(false);
            templates.add(createTemplateSimple("g3_n_5", WBImageRes.FitType.TITLE, "template/g3_n_5.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_7 is three unmasked rectangles with 0 in the first numeric slot: a 1458 by 2498
            // block on the left and two 834-unit squares on the right.
            cells = new ArrayList<CollageCell>();
            firstPoints = createRectPoints(251, 1709, 281, 2779);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            firstPoints = createRectPoints(1980, 2814, 479, 1313);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            firstPoints = createRectPoints(1902, 2736, 1789, 2623);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            templates.add(createTemplateSimple("g3_n_7", WBImageRes.FitType.TITLE, "template/g3_n_7.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_8 is a 1499-unit square on the left and two 831-unit squares on the right.
            cells = new ArrayList<CollageCell>();
            firstPoints = createRectPoints(274, 1773, 294, 1793);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            firstPoints = createRectPoints(1954, 2785, 825, 1656);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            firstPoints = createRectPoints(1954, 2785, 1934, 2765);
            cells.add(new CollageCell(firstPoints, 0, templateRegionSize, templateRegionSize));
            templates.add(createTemplateSimple("g3_n_8", WBImageRes.FitType.TITLE, "template/g3_n_8.png", cells, templateBlankSize, templateRegionSize));

            // g3_n_6 is a full-canvas cell and two seven-sided cells whose inner edges run close
            // together between x 1450 and 1600.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(0, 0));
            points.add(createPoint(3060, 0));
            points.add(createPoint(3060, 3060));
            points.add(createPoint(0, 3060));
            cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(386, 932));
            points.add(createPoint(926, 475));
            points.add(createPoint(1490, 757));
            points.add(createPoint(1566, 1500));
            points.add(createPoint(1452, 2244));
            points.add(createPoint(1494, 2722));
            points.add(createPoint(386, 1740));
            cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1527, 776));
            points.add(createPoint(2133, 475));
            points.add(createPoint(2674, 932));
            points.add(createPoint(2674, 1740));
            points.add(createPoint(1532, 2756));
            points.add(createPoint(1487, 2244));
            points.add(createPoint(1600, 1500));
            cells.add(new CollageCell(points, templateBlankSize, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_n_6", WBImageRes.FitType.TITLE, "template/g3_n_6.png", cells, templateBlankSize, templateRegionSize));


            // g3X_12 is three staggered columns 770 wide, starting at y 260, 610 and 970. The icon
            // comes from an Artboard asset rather than one named after the template.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(190, 260));
            points.add(createPoint(960, 260));
            points.add(createPoint(960, 2100));
            points.add(createPoint(190, 2100));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1150, 610));
            points.add(createPoint(1920, 610));
            points.add(createPoint(1920, 2450));
            points.add(createPoint(1150, 2450));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(2110, 970));
            points.add(createPoint(2880, 970));
            points.add(createPoint(2880, 2710));
            points.add(createPoint(2110, 2710));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3X_12", WBImageRes.FitType.TITLE, "template/Artboard3_12.png", cells, templateBlankSize, templateRegionSize));

            // g3X_10 is two 1120-unit squares on the left and a 1120 by 2540 column on the right.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(270, 270));
            points.add(createPoint(1390, 270));
            points.add(createPoint(1390, 1390));
            points.add(createPoint(270, 1390));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(270, 1660));
            points.add(createPoint(1390, 1660));
            points.add(createPoint(1390, 2780));
            points.add(createPoint(270, 2780));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1660, 270));
            points.add(createPoint(2780, 270));
            points.add(createPoint(2780, 2810));
            points.add(createPoint(1660, 2810));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3X_10", WBImageRes.FitType.TITLE, "template/Artboard3_10.png", cells, templateBlankSize, templateRegionSize));

            // g3_13 is a tall left column with two squares on the right. Its name has no X, but
            // its icon is still an Artboard file.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(270, 270));
            points.add(createPoint(1390, 270));
            points.add(createPoint(1390, 2810));
            points.add(createPoint(270, 2810));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1660, 270));
            points.add(createPoint(2780, 270));
            points.add(createPoint(2780, 1380));
            points.add(createPoint(1660, 1380));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1660, 1660));
            points.add(createPoint(2780, 1660));
            points.add(createPoint(2780, 2780));
            points.add(createPoint(1660, 2780));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3_13", WBImageRes.FitType.TITLE, "template/Artboard3_13.png", cells, templateBlankSize, templateRegionSize));

            // g3X_4 is three 860-unit squares running diagonally from top left to bottom right.
            cells = new ArrayList<CollageCell>();
            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(240, 120));
            points.add(createPoint(1100, 120));
            points.add(createPoint(1100, 960));
            points.add(createPoint(240, 960));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1100, 1100));
            points.add(createPoint(1960, 1100));
            points.add(createPoint(1960, 1960));
            points.add(createPoint(1100, 1960));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));

            points = new ArrayList<LibCollagePoint>();
            points.add(createPoint(1950, 2080));
            points.add(createPoint(2810, 2080));
            points.add(createPoint(2810, 2940));
            points.add(createPoint(1950, 2940));
            cells.add(new CollageCell(points, 10, templateRegionSize, templatePadding));
            templates.add(createTemplateSimple("g3X_4", WBImageRes.FitType.TITLE, "template/Artboard3_4.png", cells, templateBlankSize, templateRegionSize));

            // Every photo template here uses three rows and one column. The string argument
            // changes from "2" to "3" starting at g3p_10.
            templates.add(createPhotoTemplate("g3p_1", "template/3/1/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_6", "template/3/6/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_7", "template/3/7/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_8", "template/3/8/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_9", "template/3/9/", 3, 1, "2", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_10", "template/3/10/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_11", "template/3/11/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_12", "template/3/12/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_13", "template/3/13/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_14", "template/3/14/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_15", "template/3/15/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_16", "template/3/16/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_17", "template/3/17/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_18", "template/3/18/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_19", "template/3/19/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_20", "template/3/20/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_21", "template/3/21/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_22", "template/3/22/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_23", "template/3/23/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_24", "template/3/24/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_25", "template/3/25/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_26", "template/3/26/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_27", "template/3/27/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_28", "template/3/28/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_29", "template/3/29/", 3, 1, "3", templateRegionSize, templateBlankSize));
            templates.add(createPhotoTemplate("g3p_30", "template/3/30/", 3, 1, "3", templateRegionSize, templateBlankSize));
        } else if (templateType == 4) {
            // Type 4 is built entirely from asset configs under template/mask/4, and the call
            // order below fixes each template's index. addNumberedNTemplate(10, 20, 0, 4, 1)
            // reaches loadImageTemplate as padding 20, blank size 10 and stroke 0, so g4_n_1 gets
            // a region size of 20.
            addNumberedNTemplate(10, 20, 0, templateType, 1);
            addNumberedNTemplate(10, 20, 0, templateType, 15);
            // Overlay-style helpers add 20 to the item number, so 41 loads g4_o_61. Here 100 lands
            // in the blank-size slot and 50 in padding, giving a region size of 200.
            addNumberedOverlayTemplate(100, 50, 0, templateType, 41);

            // The flagged helpers swap their first two values when calling loadImageTemplate and
            // set specialBoundary. (0, 0, 4, 20) loads g4_o_40 with a region size of 0.
            addFlaggedOverlayTemplate(0, 0, templateType, 20);
            // Shifted overlays load g4_o_<n+20> with padding 0, the given value as blank size, and
            // the overlay flag set. A value of 100 gives a region of 200.
            addShiftedOverlayTemplate(100, templateType, 5);
            addNumberedNTemplate(10, 20, 0, templateType, 42);
            addNumberedNTemplate(10, 20, 0, templateType, 34);
            addNumberedNTemplate(10, 20, 0, templateType, 3);
            addNumberedNTemplate(10, 20, 0, templateType, 7);
            addNumberedNTemplate(10, 20, 0, templateType, 8);
            addNumberedNTemplate(10, 30, 0, templateType, 10);
            // addNTemplate(10, 30, 4, 30) loads g4_n_30 with padding 30 and blank size 10, giving
            // a region of 20 with specialBoundary set.
            addNTemplate(10, 30, templateType, 30);
            addNumberedOverlayTemplate(100, 0, 0, templateType, 1);
            addNumberedOverlayTemplate(100, 0, 0, templateType, 2);
            addFlaggedOverlayTemplate(100, 0, templateType, 19);
            addNumberedNTemplate(10, 20, 0, templateType, 17);
            addNumberedNTemplate(10, 20, 0, templateType, 18);
            addNumberedNTemplate(10, 20, 0, templateType, 19);
            addNumberedNTemplate(10, 20, 0, templateType, 22);
            addNumberedNTemplate(10, 20, 0, templateType, 23);
            addNumberedNTemplate(10, 20, 0, templateType, 24);
            addNumberedNTemplate(100, 0, 0, templateType, 27);
            addNumberedOverlayTemplate(100, 30, 10, templateType, 3);
            addNumberedOverlayTemplate(100, 0, 10, templateType, 4);
            addNumberedOverlayTemplate(100, 50, 0, templateType, 7);
            addShiftedOverlayTemplate(0, templateType, 17);
            addShiftedOverlayTemplate(50, templateType, 16);
            addFlaggedOverlayTemplate(0, 0, templateType, 12);
            addNumberedNTemplate(10, 20, 0, templateType, 12);
            addNumberedNTemplate(10, 20, 0, templateType, 13);
            addNumberedNTemplate(10, 20, 0, templateType, 2);
            addNumberedNTemplate(10, 20, 0, templateType, 4);
            addNumberedNTemplate(100, 30, 0, templateType, 39);
            addNumberedNTemplate(10, 20, 0, templateType, 45);
            addNumberedOverlayTemplate(10, 20, 0, templateType, 24);
            addFlaggedOverlayTemplate(44, 0, templateType, 29);
            addNumberedOverlayTemplate(36, 0, 0, templateType, 26);
            addNumberedOverlayTemplate(100, 20, 20, templateType, 27);
            // addFlaggedOverlayTemplate(100, 18, 4, 38) loads g4_o_58 with padding 18 and blank
            // size 100, so its region size is 200.
            addFlaggedOverlayTemplate(100, 18, templateType, 38);
            addNumberedOverlayTemplate(90, 60, 20, templateType, 30);
            addFlaggedOverlayTemplate(80, 50, templateType, 40);
            addNumberedOverlayTemplate(100, 50, 60, templateType, 28);
            addNumberedOverlayTemplate(100, 0, 0, templateType, 23);
            addFlaggedOverlayTemplate(100, 0, templateType, 22);
            addShiftedOverlayTemplate(40, templateType, 18);
            addShiftedOverlayTemplate(60, templateType, 21);
            addShiftedOverlayTemplate(0, templateType, 35);
            addShiftedOverlayTemplate(0, templateType, 36);
            addNumberedOverlayTemplate(40, 100, 0, templateType, 6);
            addNumberedOverlayTemplate(30, 0, 0, templateType, 9);
            addNTemplate(0, 0, templateType, 6);
            addNTemplate(0, 18, templateType, 31);
            addNTemplate(30, 0, templateType, 26);
            addShiftedOverlayTemplate(0, templateType, 13);
            addShiftedOverlayTemplate(0, templateType, 14);
            addFlaggedOverlayTemplate(100, 40, templateType, 31);
            addNumberedOverlayTemplate(20, 0, 0, templateType, 15);
            addNumberedNTemplate(100, 0, 0, templateType, 14);
            addNumberedNTemplate(10, 20, 0, templateType, 16);
            addNumberedNTemplate(10, 20, 0, templateType, 35);
            addNumberedNTemplate(10, 20, 0, templateType, 33);
            addNumberedNTemplate(10, 20, 0, templateType, 32);
            addNumberedNTemplate(10, 20, 0, templateType, 39);
            addNumberedNTemplate(10, 20, 0, templateType, 44);
            addNumberedNTemplate(10, 20, 0, templateType, 20);
            addShiftedOverlayTemplate(40, templateType, 25);
            addNTemplate(0, 0, templateType, 28);
            addFlaggedOverlayTemplate(0, 20, templateType, 8);
            addFlaggedOverlayTemplate(20, 40, templateType, 11);
            addFlaggedOverlayTemplate(70, 0, templateType, 37);
            addFlaggedOverlayTemplate(40, 0, templateType, 34);
            addFlaggedOverlayTemplate(40, 0, templateType, 33);
            addFlaggedOverlayTemplate(40, 0, templateType, 32);
        } else if (templateType == 5) {
            // Types 5 to 9 each create a new TemplateGroupBuilder and pass it this list, the
            // context and the spacing values with type 0, so the appended templates follow the
            // same index rule.
            TemplateGroupBuilder templateGroupBuilder = new TemplateGroupBuilder(context);
            templateGroupBuilder.addFiveImageTemplates(templates, context, templatePadding, templateRegionSize, templateBlankSize, 0);
        } else if (templateType == 6) {
            TemplateGroupBuilder templateGroupBuilder = new TemplateGroupBuilder(context);
            templateGroupBuilder.addSixImageTemplates(templates, context, templatePadding, templateRegionSize, templateBlankSize, 0);
        } else if (templateType == 7) {
            TemplateGroupBuilder templateGroupBuilder = new TemplateGroupBuilder(context);
            templateGroupBuilder.addSevenImageTemplates(templates, context, templatePadding, templateRegionSize, templateBlankSize, 0);
        } else if (templateType == 8) {
            TemplateGroupBuilder templateGroupBuilder = new TemplateGroupBuilder(context);
            templateGroupBuilder.addEightImageTemplates(templates, context, templatePadding, templateRegionSize, templateBlankSize, 0);
        } else if (templateType == 9) {
            TemplateGroupBuilder templateGroupBuilder = new TemplateGroupBuilder(context);
            templateGroupBuilder.addNineImageTemplates(templates, context, templatePadding, templateRegionSize, templateBlankSize, 0);
        }
    }

    /**
     * Builds the name g<type>_<prefix>_<index>, the icon template/<type>/<name>.png and the mask
     * folder template/mask/<type>/<name>. It then calls addImageTemplate with padding first and
     * regionSize second, so regionSize becomes the blank size that loadImageTemplate doubles; the
     * type passed on is 0. For type 4, prefix "n" and index 3, this gives g4_n_3,
     * template/4/g4_n_3.png and template/mask/4/g4_n_3.
     */
    private void addNumberedTemplate(int regionSize, int padding, int blankSize, int templateType, int index, String prefix) {
        addImageTemplate(padding, regionSize, blankSize, 0, "g" + templateType + "_" + prefix + "_" + index, "template/" + templateType + "/g" + templateType + "_" + prefix + "_" + index + ".png", "template/mask/" + templateType + "/g" + templateType + "_" + prefix + "_" + index, false);
    }

    /**
     * Fixes the prefix to "n" and passes its arguments through in the same order, with no index
     * shift.
     */
    private void addNumberedNTemplate(int regionSize, int padding, int blankSize, int templateType, int index) {
        addNumberedTemplate(regionSize, padding, blankSize, templateType, index, "n");
    }

    /**
     * Passes blankSize into loadImageTemplate's padding slot and padding into its blank-size slot,
     * with stroke size 0, type 0, overlay off and special boundary on. It uses the same name and
     * path pattern as addNumberedTemplate.
     */
    private void addFlaggedTemplate(int padding, int blankSize, int templateType, int index, String prefix) {
        loadImageTemplate(blankSize, padding, 0, 0, "g" + templateType + "_" + prefix + "_" + index, "template/" + templateType + "/g" + templateType + "_" + prefix + "_" + index + ".png", "template/mask/" + templateType + "/g" + templateType + "_" + prefix + "_" + index, false, true);
    }

    /**
     * Fixes the prefix to "n" with no index shift, so the item number is used as given.
     */
    private void addNTemplate(int padding, int blankSize, int templateType, int index) {
        addFlaggedTemplate(padding, blankSize, templateType, index, "n");
    }

    /**
     * Loads with padding 0, the padding argument as blank size, stroke size 0 and the overlay flag
     * set, so the template ends with straightBoundary false.
     */
    private void addOverlayTemplate(int padding, int templateType, int itemIndex, String prefix) {
        addImageTemplate(0, padding, 0, 0, "g" + templateType + "_" + prefix + "_" + itemIndex, "template/" + templateType + "/g" + templateType + "_" + prefix + "_" + itemIndex + ".png", "template/mask/" + templateType + "/g" + templateType + "_" + prefix + "_" + itemIndex, true);
    }

    /**
     * Adds 20 to itemIndex and forwards padding into addNumberedTemplate's regionSize slot, where
     * it becomes the blank size in loadImageTemplate. This method's regionSize ends up as the
     * padding.
     */
    private void addNumberedOverlayTemplate(int padding, int regionSize, int blankSize, int templateType, int itemIndex) {
        addNumberedTemplate(padding, regionSize, blankSize, templateType, itemIndex + 20, "o");
    }

    /**
     * Adds 20 to itemIndex and uses prefix "o", so itemIndex 22 becomes g<type>_o_42.
     */
    private void addFlaggedOverlayTemplate(int padding, int blankSize, int templateType, int itemIndex) {
        addFlaggedTemplate(padding, blankSize, templateType, itemIndex + 20, "o");
    }

    /**
     * Adds 20 to itemIndex and uses prefix "o" with the overlay flag set.
     */
    private void addShiftedOverlayTemplate(int padding, int templateType, int itemIndex) {
        addOverlayTemplate(padding, templateType, itemIndex + 20, "o");
    }

    /**
     * Names are always built under template/1 and template/mask/1, whatever templateType is.
     * Padding becomes the blank size, and the overlay flag is set.
     */
    private void addOneOverlayTemplate(int padding, int templateType, int itemIndex) {
        addImageTemplate(0, padding, 0, templateType, "g1_o_" + itemIndex, "template/1/g1_o_" + itemIndex + ".png", "template/mask/1/g1_o_" + itemIndex, true);
    }

    /**
     * Loads a g1_o template with padding and blank size as given, specialBoundary set and overlay
     * off.
     */
    private void addOneOverlayLoaded(int padding, int blankSize, int templateType, int itemIndex) {
        loadImageTemplate(padding, blankSize, 0, templateType, "g1_o_" + itemIndex, "template/1/g1_o_" + itemIndex + ".png", "template/mask/1/g1_o_" + itemIndex, false, true);
    }

    /**
     * Loads a g1_o template with overlay and special boundary both off; regionSize becomes the
     * blank size.
     */
    private void addOneOverlaySimple(int padding, int regionSize, int blankSize, int templateType, int itemIndex) {
        addImageTemplate(padding, regionSize, blankSize, templateType, "g1_o_" + itemIndex, "template/1/g1_o_" + itemIndex + ".png", "template/mask/1/g1_o_" + itemIndex, false);
    }


    /**
     * Parses one cell per line of <sMaskPath>/config.json and appends one template. Region size is
     * blankSize doubled, so 40 gives 80. The template is built through createTemplateWithFlags,
     * with strokeSize as its padding, padding as its line width, and the doubled value as region
     * and stroke size. An IOException while listing or reading assets is logged, and the template
     * is still added with the cells parsed so far, possibly none. Any other exception, such as a
     * malformed number, is printed and nothing is added.
     */
    private void loadImageTemplate(int padding, int blankSize, int strokeSize, int templateType, String sName, String sPath, String sMaskPath, boolean isOverlay, boolean isSpecialCircle) {
        try {
            List<CollageCell> cells = new ArrayList<CollageCell>();
            int mask_type = 0;
            int templateRegionSize = blankSize * 2;
            String[] mask_list = null;
            try {
                // The listing is used below to check that a mask_<n>.png exists before a cell asks
                // for it.
                mask_list = context.getAssets().list(sMaskPath);
                InputStream instream = context.getAssets().open(sMaskPath + "/config.json");
                // Reads the file in a single call sized by available(), then decodes it with the
                // platform default charset.
                byte[] buffer = new byte[instream.available()];
                instream.read(buffer);
                instream.close();
                String config_str = new String(buffer);
                // Removes a single trailing newline before the text is split into lines.
                if (config_str.endsWith("\n")) {
                    config_str = config_str.substring(0, config_str.length() - 1);
                }
                // One line per cell: mask index at position 5, then ';'-separated points after ':'
                String[] config_list = config_str.split("\n");
                // Each line becomes one cell, in file order, so line order sets the template's
                // cell order.
                for (int i = 0; i < config_list.length; i++) {
                    List<LibCollagePoint> points = new ArrayList<LibCollagePoint>();
                    String tmp = config_list[i];
                    // Takes the character at index 5 as the default mask number. A line must
                    // therefore be at least six characters long with a digit there, or parsing
                    // throws and the whole template is dropped. For the line
                    // "cell_3:0,0;3060,0;3060,3060;0,3060;" this gives 3.
                    mask_type = Integer.parseInt(tmp.substring(5, 6));
                    // Everything after the first colon is the point list, and one trailing
                    // semicolon is removed before splitting on ';'. If the line has no colon,
                    // indexOf returns -1 and the whole line is used.
                    String numberstr = tmp.substring(tmp.indexOf(":") + 1);
                    if (numberstr.endsWith(";")) {
                        numberstr = numberstr.substring(0, numberstr.length() - 1);
                    }
                    String[] cds = numberstr.split(";");
                    for (int j = 0; j < cds.length; j++) {
                        String d = cds[j];
                        // The token's shape decides the result: two numbers make a fixed point,
                        // four numbers make a point with X and Y step counts, and one item is a
                        // mask directive. Any other count adds no point.
                        String[] info = d.split(",");
                        if (info.length == 2)//定点
                        {
                            points.add(createPoint(Integer.parseInt(info[0].trim()), Integer.parseInt(info[1].trim())));
                        } else if (info.length == 4) //偏移
                        {
                            points.add(createOffsetPoint(Integer.parseInt(info[0].trim()), Integer.parseInt(info[1].trim()), Integer.parseInt(info[2].trim()), Integer.parseInt(info[3].trim())));
                        } else if (info.length == 1) {
                            // "o" selects the shared circle mask. Any other single token drops its
                            // first character and parses the rest as the mask number, so "m4"
                            // gives 4 and overrides the number from index 5. A parse failure is
                            // logged and the earlier number is kept.
                            if (d.equals("o")) {
                                mask_type = -2;
                            } else {
                                try {
                                    mask_type = Integer.parseInt(d.substring(1));
                                } catch (Throwable t) {
                                    Log.e("TemplateAdapter", "Error: " + sMaskPath);
                                }
                            }
                        }
                    }
                    // Logs each raw config line at error level.
                    Log.e("TemplateAdapter", "createNewImageTpl: " + tmp);

                    CollageCell cell = null;

                    // The mask is used when the type is -2, or when the folder listing has more
                    // than one entry and contains mask_<n>.png; otherwise the cell is built
                    // without a mask. A folder holding only config.json therefore gives unmasked
                    // cells.
                    String mask = "mask_" + mask_type + ".png";
                    boolean hit = false;
                    if (mask_type == -2) {
                        hit = true;
                    }
                    if (!hit) {
                        if (mask_list.length > 1) {
                            for (String s : mask_list) {
                                if (mask.equals(s)) {
                                    hit = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (hit) {
                        // Masked cells pass stroke size, region size and padding in that order,
                        // plus the mask asset path and the context.
                        cell = new CollageCell(points, strokeSize, templateRegionSize, padding, (mask_type == -2 ? "template/mask/mask_circle.png" : sMaskPath + "/" + "mask_" + mask_type + ".png"), context);
                        Log.e("TemplateAdapter", "createNewImageTpl: " + sMaskPath + "/" + "mask_" + mask_type + ".png");
                    } else {
                        cell = new CollageCell(points, strokeSize, templateRegionSize, padding);
                    }
                    cells.add(cell);
                }
            } catch (IOException e) {
                Log.e("TemplateAdapter", "createNewImageTpl: ", e);
            }
            // isOverlay is passed as the rounded-boundary flag, so straightBoundary ends up as its
            // negation; isSpecialCircle becomes specialBoundary.
            templates.add(createTemplateWithFlags(sName, WBImageRes.FitType.TITLE, sPath, cells, strokeSize, padding, templateRegionSize, templateRegionSize, isOverlay, isSpecialCircle));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as loadImageTemplate with specialBoundary off.
     */
    private void addImageTemplate(int padding, int blankSize, int strokeSize, int templateType, String sName, String sPath, String sMaskPath, boolean isOverlay) {
        loadImageTemplate(padding, blankSize, strokeSize, templateType, sName, sPath, sMaskPath, isOverlay, false);
    }

    /**
     * Creates a CollageImageTemplate whose icon and image are both sPath, read from assets. The
     * second int argument is the line width, the third the region size, and the last the stroke
     * size. It returns the concrete type so that createTemplateWithFlags can set the boundary
     * fields.
     */
    protected CollageImageTemplate createTemplate(String sName, WBImageRes.FitType scaleType, String sPath, List<CollageCell> cells, int padding, int lineW, int templateRegionSize, int strokeSize) {
        CollageImageTemplate s = new CollageImageTemplate();
        s.setName(sName);
        s.setIconFileName(sPath);
        s.setIconType(WBRes.LocationType.ASSERT);

        s.setRegionSize(templateRegionSize);
        s.setLineWidth(lineW);
        s.setCells(cells);
        s.setPadding(padding);
        s.setStrokeSize(strokeSize);
        s.setImage(sPath);
        s.setImageType(WBRes.LocationType.ASSERT);
        s.setScaleType(scaleType);
        return s;
    }

    /**
     * Uses templateRegionSize for line width, region size and stroke size. createTemplateSimple(n,
     * t, p, cells, 0, 40) gives padding 0 and 40 for the other three.
     */
    protected CollageTemplate createTemplateSimple(String name, WBImageRes.FitType scaleType, String path, List<CollageCell> cells, int padding, int templateRegionSize) {
        return createTemplate(name, scaleType, path, cells, padding, templateRegionSize, templateRegionSize, templateRegionSize);
    }

    /**
     * Builds through createTemplate, then sets straightBoundary to the inverse of
     * isRoundedBoundary and sets specialBoundary as given.
     */
    protected CollageTemplate createTemplateWithFlags(String name, WBImageRes.FitType scaleType, String path, List<CollageCell> cells, int padding, int lineW, int templateRegionSize, int strokeSize, boolean isRoundedBoundary, boolean isSpecialBoundary) {
        CollageImageTemplate s = createTemplate(name, scaleType, path, cells, padding, lineW, templateRegionSize, strokeSize);
        s.straightBoundary = !isRoundedBoundary;
        s.specialBoundary = isSpecialBoundary;
        return s;
    }

    /**
     * Adding 0.5 and then truncating rounds to the nearest integer for non-negative input. With a
     * scale of 1.0, every whole number up to 3060 comes back unchanged.
     */
    protected LibCollagePoint createPoint(int x, int y) {
        LibCollagePoint c = new LibCollagePoint();
        c.setPoint(new Point((int) (x * 1.0f + 0.5f), (int) (y * 1.0f + 0.5f)));
        return c;
    }

    /**
     * Stores x and y without rounding and records the step counts on the point. Cells sharing an
     * edge in this class repeat identical coordinates and step counts.
     */
    protected LibCollagePoint createOffsetPoint(int x, int y, int offsetXSteps, int offsetYSteps) {
        LibCollagePoint c = new LibCollagePoint();
        c.setPoint(new Point(x, y));
        c.setOffsetXSteps(offsetXSteps);
        c.setOffsetYSteps(offsetYSteps);
        return c;
    }

    /**
     * Corner style 1 is set only when isSmoothCorner is true; otherwise the point keeps the
     * default style of LibCollagePoint.
     */
    protected LibCollagePoint createCornerPoint(int x, int y, boolean isSmoothCorner) {
        LibCollagePoint c = new LibCollagePoint();
        Point point = new Point((int) (x * 1.0f + 0.5f), (int) (y * 1.0f + 0.5f));
        if (isSmoothCorner) {
            c.setCornerStyle(1);
        }
        c.setPoint(point);
        return c;
    }

    // 2.9882812 = 3060 / 1024: maps 1024-unit coordinates onto the 3060 canvas
    protected LibCollagePoint createScaledPoint(int x, int y) {
        LibCollagePoint c = new LibCollagePoint();
        // The float constant rounds to exactly 3060 / 1024, so 256 maps to 765, 512 to 1530 and
        // 1024 to 3060 with no drift.
        c.setPoint(new Point((int) (x * 2.9882812f + 0.5f), (int) (y * 2.9882812f + 0.5f)));
        return c;
    }

    /**
     * Scaled form of createCornerPoint with the same rounding as createScaledPoint, so 768 maps to
     * 2295.
     */
    protected LibCollagePoint createScaledCornerPoint(int x, int y, boolean isSmoothCorner) {
        LibCollagePoint c = new LibCollagePoint();
        Point point = new Point((int) (x * 2.9882812f + 0.5f), (int) (y * 2.9882812f + 0.5f));
        if (isSmoothCorner) {
            c.setCornerStyle(1);
        }
        c.setPoint(point);
        return c;
    }

    /**
     * Returns the four corners as top-left, top-right, bottom-right, bottom-left when x1 < x2 and
     * y1 < y2. createRectPoints(68, 2992, 68, 1613) gives (68,68), (2992,68), (2992,1613),
     * (68,1613).
     */
    protected List<LibCollagePoint> createRectPoints(int x1, int x2, int y1, int y2) {
        List<LibCollagePoint> points = new ArrayList<LibCollagePoint>();
        points.add(createPoint(x1, y1));
        points.add(createPoint(x2, y1));
        points.add(createPoint(x2, y2));
        points.add(createPoint(x1, y2));
        return points;
    }

    /**
     * Builds a CollageTemplate described by files in an asset folder rather than by inline cells.
     * icon.png and TemplateInfo.xml are joined directly to path, so "template/3/2/" gives
     * template/3/2/icon.png. templateRegionSize is used as region size, line width and stroke
     * size, and templateBlankSize as padding.
     */
    CollageTemplate createPhotoTemplate(String name, String path, int rowCount, int columnCount, String sCount, int templateRegionSize, int templateBlankSize) {
        CollageTemplate p = new CollageTemplate();
        p.setContext(context);
        p.setName(name);
        p.setFolderPath(path);

        p.setIconType(WBRes.LocationType.ASSERT);

        p.setRowCount(rowCount);
        p.setIconFileName(path + "icon.png");
        p.setInfoFileName(path + "TemplateInfo.xml");
        p.setInfoFileLocation(FileLocation.ASSERT);
        p.setRegionSize(templateRegionSize);
        p.setLineWidth(templateRegionSize);
        p.setPadding(templateBlankSize);
        p.setStrokeSize(templateRegionSize);
        return p;
    }


}
