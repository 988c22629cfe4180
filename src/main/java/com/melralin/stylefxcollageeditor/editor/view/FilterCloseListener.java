/*
 * Callback for the filter panel. Each applied FilterState goes to the presenter, close and ok are
 * forwarded to the presenter, and previews are ignored.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

class FilterCloseListener implements BaseBottomView.BottomViewCallback<FilterState> {
    private final FilterTool tool;

    FilterCloseListener(FilterTool tool) {
        this.tool = tool;
    }

    @Override
    public void onApply(FilterState state) {
        tool.activity.presenter.setFilterState(state);
    }

    @Override
    public void onPreview(FilterState state) {

    }


    @Override
    public void onClose() {
        tool.activity.presenter.onClose();
    }

    @Override
    public void onOk() {
        tool.activity.presenter.onOk();
    }
}
