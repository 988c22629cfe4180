/*
 * Adds to WBRes the GPUFilterType that FilterUtils.createFilter takes; a null type there yields no
 * filter.
 */
package org.aurona.instafilter.res;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * A listed preset filter: its name and label (WBRes) and the filter type it applies.
 */
public class InstaFilterRes extends WBRes {
    /**
     * Null until setFilterType is called.
     */
    private GPUFilterType filterType;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}
