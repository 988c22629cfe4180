/*
 * Supplies a collage layout's cells, either preset in the protected cells list by a subclass or
 * parsed once from the XML info file by readInfoFile on the first getPieces call. Parsing turns
 * each cell element's points attribute into LibCollagePoints and wraps them in a CollageCell built
 * from this resource's padding and region size. The result, even an empty one, is cached, so
 * changing the file name or location after the first read has no effect.
 */
package org.aurona.lib.collagelib.template;

import android.content.Context;
import android.graphics.Point;
import android.util.Xml;

import org.aurona.lib.collagelib.info.CollageInfo;
import org.aurona.lib.collagelib.resource.CollageRes;
import org.aurona.lib.collagelib.resource.collage.CollageCell;
import org.aurona.lib.collagelib.resource.collage.LibCollagePoint;
import org.aurona.lib.io.FileLocation;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout. Its cells are either set in code (subclasses) or read on first use from an
 * info file, TemplateInfo.xml: one {@code <cell points="x,y;x,y,sx,sy;..."/>} element per cell,
 * in the 3060 x 3060 template space ("x,y" a fixed point, "x,y,sx,sy" a point with offset steps).
 */
public class CollageTemplate extends CollageRes implements CollageInfo {
    protected List<CollageCell> cells;
    private String folderPath;
    private int rowCount;
    private String infoFileName;
    private FileLocation infoFileLocation;

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setInfoFileName(String infoFileName) {
        this.infoFileName = infoFileName;
    }

    public void setInfoFileLocation(FileLocation infoFileLocation) {
        this.infoFileLocation = infoFileLocation;
    }

    @Override
    public List<CollageCell> getPieces() {
        if (cells == null) {
            cells = readInfoFile();
        }
        return cells;
    }

    /** Spacing between cells only means something where there is more than one cell. */
    @Override
    public boolean getInnerChangeModel() {
        // Goes through getPieces, so asking this before the cells exist triggers the file read.
        return getPieces().size() > 1;
    }

    /** Reads the cells of the info file; an unreadable file gives no cells. */
    private List<CollageCell> readInfoFile() {
        List<CollageCell> result = new ArrayList<>();
        Context context = getContext();
        // Without a file name or a context there is nothing to read, so the template has no cells.
        if (infoFileName == null || context == null) {
            return result;
        }
        // Only SDCARD treats the name as a device file path; ASSERT or no location at all reads it
        // from the app's assets.
        try (InputStream in = infoFileLocation == FileLocation.SDCARD
                ? new FileInputStream(infoFileName) : context.getAssets().open(infoFileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "cell".equals(parser.getName())) {
                    List<LibCollagePoint> points = new ArrayList<>();
                    // Example: "0,0;1530,0,1,0" gives two points, the second with offset steps 1
                    // and 0; a token with three values keeps just x and y. A trailing ';' is
                    // harmless because split drops trailing empty strings.
                    for (String token : parser.getAttributeValue(null, "points").split(";")) {
                        String[] v = token.trim().split(",");
                        LibCollagePoint p = new LibCollagePoint();
                        p.setPoint(new Point(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim())));
                        if (v.length == 4) {
                            p.setOffsetXSteps(Integer.parseInt(v[2].trim()));
                            p.setOffsetYSteps(Integer.parseInt(v[3].trim()));
                        }
                        points.add(p);
                    }
                    result.add(new CollageCell(points, getPadding(), getRegionSize(), getPadding()));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing points attribute, a bad number or an empty middle
            // token, drops every cell read so far, so a template loads whole or not at all.
            result.clear();
        }
        return result;
    }
}
