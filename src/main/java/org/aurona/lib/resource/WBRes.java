/*
 * Serializable value object for a selectable resource: an internal name, a display label with a
 * flag for whether to show it, and an icon given as a file name plus a location kind, or as a
 * drawable id. Callers set iconType together with the icon field it describes. The Context is the
 * only field left out of serialization.
 */
package org.aurona.lib.resource;

import android.content.Context;

import java.io.Serializable;

/**
 * Base of every listed resource (filters, effects, templates, backgrounds): a name, a label and an
 * icon that lives in assets, online, in a cache folder or in the drawable resources.
 */
public class WBRes implements Serializable {

    /**
     * Where a resource's files come from. ASSERT is the app's assets folder, ONLINE a downloaded
     * file on disk, CACHE a cached file, RES a drawable id, FILTERED an icon made by a filter.
     */
    public enum LocationType {
        RES, ASSERT, ONLINE, CACHE, FILTERED
    }

    /**
     * Marked transient because a Context cannot be serialized, so after deserialization it is null
     * and must be set again with setContext before use.
     */
    private transient Context context;
    private String name;
    private String showText;
    private boolean isShowText;
    private String iconFileName;
    private LocationType iconType;
    private int iconID;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }
}
