/*
 * Builds a fixed, ordered list of GPU filter entries for a picker and serves them by index through
 * the ResManager interface. Each entry is made by createFilterItem, which stores the supplied icon
 * name and filter type and sets the visible text from getFilterLabel, so the Context must be in
 * place before the list is filled. getFilterLabel turns a filter type into a localized string,
 * falling back to the enum constant's name.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import android.content.Context;

import com.miribex.magcollagemaker.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.res.InstaFilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class FilterItemProvider implements ResManager {

    /**
     * Insertion order in the constructor is the order getItem exposes; index 0 is the no-filter
     * entry.
     */
    private final List<InstaFilterRes> filterItems = new ArrayList<>();
    private final Context context;
    /**
     * Holds only the label from the most recent getFilterLabel call; each call overwrites it
     * before returning it.
     */
    private String filterLabel;

    /**
     * context is assigned before any createFilterItem call because each item and its label read
     * it; fourteen entries are added.
     */
    public FilterItemProvider(Context context) {
        this.context = context;
        filterItems.add(createFilterItem("V0", GPUFilterType.NOFILTER));
        filterItems.add(createFilterItem("V11", GPUFilterType.HUDSON));
        filterItems.add(createFilterItem("V14", GPUFilterType.LOFI));
        filterItems.add(createFilterItem("V7", GPUFilterType.DAT_WEIMEI));
        filterItems.add(createFilterItem("V10", GPUFilterType.AMARO));
        filterItems.add(createFilterItem("V6", GPUFilterType.DAT_HEIBAI));
        filterItems.add(createFilterItem("V9", GPUFilterType.DAT_FENNEN));
        filterItems.add(createFilterItem("V8", GPUFilterType.DAT_QINGXIN));
        filterItems.add(createFilterItem("V2", GPUFilterType.ABAO));
        filterItems.add(createFilterItem("V4", GPUFilterType.DAT_LOMO));
        filterItems.add(createFilterItem("V1", GPUFilterType.DAT_LANDIAO));
        filterItems.add(createFilterItem("V3", GPUFilterType.DAT_XIAOZHEN));
        filterItems.add(createFilterItem("V12", GPUFilterType.BRANNAN));
        filterItems.add(createFilterItem("V13", GPUFilterType.KELVIN));
    }

    @Override
    public WBRes getItem(int index) {
        // An index outside 0 to getCount() minus 1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return filterItems.get(index);
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    /**
     * Types with no branch of their own return atype.name(); RIXI and Y1970 have labels even
     * though the constructor adds neither, and a null atype throws NullPointerException at name().
     */
    public String getFilterLabel(GPUFilterType atype) {
        if (atype == GPUFilterType.NOFILTER) {
            filterLabel = context.getResources().getString(R.string.crop_nofilter);
        } else if (atype == GPUFilterType.DAT_LANDIAO) {
            filterLabel = context.getResources().getString(
                    R.string.crop_landiao);
        } else if (atype == GPUFilterType.ABAO) {
            filterLabel = context.getResources().getString(R.string.crop_abao);
        } else if (atype == GPUFilterType.DAT_XIAOZHEN) {
            filterLabel = context.getResources().getString(
                    R.string.crop_xiaozhen);
        } else if (atype == GPUFilterType.DAT_LOMO) {
            filterLabel = context.getResources().getString(R.string.crop_lomo);
        } else if (atype == GPUFilterType.RIXI) {
            filterLabel = context.getResources().getString(R.string.crop_rixi);
        } else if (atype == GPUFilterType.DAT_HEIBAI) {
            filterLabel = context.getResources().getString(
                    R.string.crop_heibai);
        } else if (atype == GPUFilterType.DAT_WEIMEI) {
            filterLabel = context.getResources().getString(
                    R.string.crop_weimei);
        } else if (atype == GPUFilterType.DAT_QINGXIN) {
            filterLabel = context.getResources().getString(
                    R.string.crop_qingxin);
        } else if (atype == GPUFilterType.DAT_FENNEN) {
            filterLabel = context.getResources().getString(
                    R.string.crop_fennen);
        } else if (atype == GPUFilterType.AMARO) {
            filterLabel = context.getResources().getString(R.string.crop_amaro);
        } else if (atype == GPUFilterType.HUDSON) {
            filterLabel = context.getResources().getString(R.string.crop_hudson);
        } else if (atype == GPUFilterType.BRANNAN) {
            filterLabel = context.getResources().getString(
                    R.string.crop_brannan);
        } else if (atype == GPUFilterType.KELVIN) {
            filterLabel = context.getResources().getString(R.string.crop_kelvin);
        } else if (atype == GPUFilterType.LOFI) {
            filterLabel = context.getResources().getString(R.string.crop_lofi);
        } else if (atype == GPUFilterType.Y1970) {
            filterLabel = context.getResources().getString(R.string.crop_y1970);
        } else {
            filterLabel = atype.name();
        }
        return filterLabel;
    }

    /**
     * The iconName string becomes the item's name, the icon is marked FILTERED and text is shown;
     * the label is resolved once here, so it stays in the locale active when the provider was
     * built.
     */
    protected InstaFilterRes createFilterItem(String iconName,
                                        GPUFilterType filterType) {
        InstaFilterRes item = new InstaFilterRes();
        item.setContext(context);
        item.setName(iconName);
        item.setIconType(WBRes.LocationType.FILTERED);
        item.setFilterType(filterType);
        item.setIsShowText(true);
        item.setShowText(getFilterLabel(filterType));
        return item;
    }
}
