/*
 * Extends the base resource with a second file, the image, which has its own file name and
 * location kind separate from the icon, plus a fit mode.
 */
package org.aurona.lib.resource;

/**
 * A resource that carries an image besides its icon: where the image lives and how it fills its
 * target.
 */
public class WBImageRes extends WBRes {

    /** How the image fills its target: TITLE tiles it, SCALE stretches it. */
    public enum FitType {
        TITLE, SCALE
    }

    /**
     * Read together with imageType, the same way the base class pairs iconFileName with iconType.
     */
    private String imageFileName;
    private LocationType imageType;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /**
     * Despite its name, this setter stores the FitType value.
     */
    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }
}
