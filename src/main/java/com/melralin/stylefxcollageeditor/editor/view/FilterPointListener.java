/*
 * Copies the filter name that the filter panel reports into the activity's filterName field;
 * adjust points are ignored.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.view.view.FilterView;

class FilterPointListener implements FilterView.PointEventListener {
    private final FilterTool tool;

    FilterPointListener(FilterTool tool) {
        this.tool = tool;
    }

    @Override
    public void onFilterPoint(String filterName) {
        tool.activity.filterName = filterName;
    }

    @Override
    public void onAdjustPoint(String adjustName) {

    }
}
