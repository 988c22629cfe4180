/*
 * Holds one filter selection in two forms, a GPU filter and a color-matrix filter, together with
 * its GPUFilterType. The accessors do no checks, so any field never set reads back as null.
 * EditorView.setFilterState takes an instance of it.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.graphics.ColorMatrixColorFilter;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class FilterState {

    private GPUImageFilter gpuFilter;
    private ColorMatrixColorFilter colorFilter;
    private GPUFilterType filterType;


    public GPUImageFilter getGpuFilter() {
        return gpuFilter;
    }

    public ColorMatrixColorFilter getColorFilter() {
        return colorFilter;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setGpuFilter(GPUImageFilter gpuFilter) {
        this.gpuFilter = gpuFilter;
    }

    public void setColorFilter(ColorMatrixColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}
