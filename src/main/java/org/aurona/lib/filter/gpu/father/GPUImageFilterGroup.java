/*
 * Chains filters over the same pixel array in list order; an empty list leaves the picture
 * unchanged.
 */
package org.aurona.lib.filter.gpu.father;

import java.util.List;

/**
 * Runs its filters one after another, each on the output of the one before.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // The list is kept, not copied, so addFilter needs a list that accepts add, and outside
        // changes to it show here.
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }
}
