/*
 * Plain holder of an effect's blend type, group name and strength, on top of WBImageRes.
 */
package com.melralin.stylefxcollageeditor.editor.effect.res;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBImageRes;

/**
 * One effect of the panel: its overlay image, the blend that lays it over the photo, the group it
 * belongs to and its default strength (0 to 100).
 */
public class EffectRes extends WBImageRes {

    /**
     * EffectHelper leaves it null for the More entry and uses NOFILTER for None, so readers must
     * handle both.
     */
    private GPUFilterType filterType;
    private String groupName;
    /**
     * EffectHelper sets 100 for every asset and online effect.
     */
    private int effetStrength;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getEffetStrength() {
        return effetStrength;
    }

    public void setEffetStrength(int effetStrength) {
        this.effetStrength = effetStrength;
    }
}
