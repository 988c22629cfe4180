/*
 * Collects a source bitmap and an opacity through setters and turns them into a GPU blend filter
 * when build is called, so both setters must run before build for the blend to take effect.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.stylefxcollageeditor.editor.effect.CollageEffectFilter;

import org.aurona.lib.filter.gpu.GPUFilterFactory;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.filter.gpu.father.BitmapBlendFilter;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;

public class FilterBuilder {
    private Bitmap sourceBitmap;

    /**
     * Stays 0 until setOpacity is called, so a build before that passes opacity 0 to the filter.
     */
    private float opacity;

    public GPUImageFilter build(Context context) {
        BitmapBlendFilter filter = (BitmapBlendFilter) GPUFilterFactory.createFilter(context, CollageEffectFilter.class);
        // Falls back to a plain filter when the factory gives no filter, no source was set, or the
        // source has been recycled.
        if (filter != null && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // Hands the filter a mutable ARGB_8888 copy, so its bitmap does not depend on later
            // changes to sourceBitmap or on it being recycled.
            filter.setBitmap(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
            filter.setOpacity(opacity);
            return filter;
        } else {
            return new GPUImageFilter();//直接返回空滤镜
        }
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setFilterTag(String filterTag) {

    }

    public void setFilterPath(String filterPath) {

    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setFilterType(GPUFilterType filterType) {
    }

}
