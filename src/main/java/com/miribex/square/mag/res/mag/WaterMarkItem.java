/*
 * Immutable pair of an asset image path and an optional mask path for one watermark choice.
 */
package com.miribex.square.mag.res.mag;

/**
 * A watermark choice: its picture in the assets and the mask that goes with it (null for none).
 */
public class WaterMarkItem {
    private final String imagePath;
    private final String maskPath;

    public WaterMarkItem(String imagePath, String maskPath) {
        this.imagePath = imagePath;
        this.maskPath = maskPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
