/*
 * Walks the XML with a pull parser and acts only on start tags: a Puzzle tag makes a new Puzzle,
 * and later Photo and Item tags add to it. Any parse error, missing number attribute or bad colour
 * is caught, and the whole result becomes null. The stream is read but not closed here.
 */
package com.miribex.square.support.puzzle;

import android.graphics.Color;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a template's PuzzleInfo.xml:
 * {@code <Puzzle width height background overlay>} holding {@code <Photo left top right bottom/>}
 * slots and {@code <Item baseUrl resUrl resName left top right bottom/>} resources.
 */
public class PuzzleInfoParser {

    /**
     * Returns null when the stream is not a valid PuzzleInfo.xml.
     */
    public static Puzzle parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Puzzle puzzle = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // A second Puzzle tag replaces the first and drops the slots and items read so
                // far.
                if ("Puzzle".equals(tag)) {
                    puzzle = new Puzzle();
                    // A missing width or height makes parseInt throw, so the whole parse returns
                    // null.
                    puzzle.setWidth(Integer.parseInt(parser.getAttributeValue(null, "width")));
                    puzzle.setHeight(Integer.parseInt(parser.getAttributeValue(null, "height")));
                    String bg = parser.getAttributeValue(null, "background");
                    if (bg != null) {
                        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws on
                        // anything else, which fails the parse.
                        puzzle.setBackgroundColor(Color.parseColor(bg));
                    }
                    puzzle.setOverlay(parser.getAttributeValue(null, "overlay"));
                } else if ("Photo".equals(tag) && puzzle != null) {
                    puzzle.getPhotoRects().add(readRect(parser));
                } else if ("Item".equals(tag) && puzzle != null) {
                    PuzzleItem item = new PuzzleItem();
                    item.setBaseUrl(parser.getAttributeValue(null, "baseUrl"));
                    item.setResUrl(parser.getAttributeValue(null, "resUrl"));
                    item.setResName(parser.getAttributeValue(null, "resName"));
                    // Copies the values into the item's own rect.
                    item.getRect().set(readRect(parser));
                    puzzle.getItems().add(item);
                }
            }
            // Null when the document had no Puzzle tag.
            return puzzle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static RectF readRect(XmlPullParser parser) {
        // All four attributes are required: a missing one makes parseFloat throw
        // NullPointerException, and parse returns null.
        return new RectF(Float.parseFloat(parser.getAttributeValue(null, "left")),
                Float.parseFloat(parser.getAttributeValue(null, "top")),
                Float.parseFloat(parser.getAttributeValue(null, "right")),
                Float.parseFloat(parser.getAttributeValue(null, "bottom")));
    }
}
