/*
 * Holds what PuzzleInfoParser reads. The package-private setters let only that parser fill the
 * size, colour and overlay. The slot and item lists are final and returned as they are, so the
 * parser and any caller add to the same lists. resAddr and fileLocation are set from outside after
 * parsing.
 */
package com.miribex.square.support.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.io.FileLocation;

/**
 * A magazine template read from its PuzzleInfo.xml: the page size, its background colour, the
 * photo slots in page coordinates, an optional overlay picture from the template's folder and the
 * shared resources (PuzzleItem) it draws on top.
 */
public class Puzzle {
    private int width;
    private int height;
    /**
     * Opaque white, kept when the Puzzle tag has no background attribute.
     */
    private int backgroundColor = 0xffffffff;
    private String overlay;
    /**
     * Never null; starts empty, and the parser adds one rect per Photo tag in file order.
     */
    private final List<RectF> photoRects = new ArrayList<>();
    private final List<PuzzleItem> items = new ArrayList<>();
    private String resAddr;
    private FileLocation fileLocation;

    public int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * File name of the overlay picture inside the template's folder, or null.
     */
    public String getOverlay() {
        return overlay;
    }

    void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    /**
     * The photo slots, in the order photos fill them.
     */
    public List<RectF> getPhotoRects() {
        // Returns the live list, not a copy, so changes show in this Puzzle.
        return photoRects;
    }

    public List<PuzzleItem> getItems() {
        return items;
    }

    public String getResAddr() {
        return resAddr;
    }

    public void setResAddr(String resAddr) {
        this.resAddr = resAddr;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }
}
