/*
 * Tool behind both the Filter and Adjust buttons. It shares one FilterView, stored in
 * activity.filterView and wired to the point and close listeners, and selects that view's tab on
 * each open.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.FilterView;

class FilterTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    FilterTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
        // On first open, the base call builds the panel so that the tab can be set on it below.
        if (panel == null) {
            super.getOrCreatePanel(args);
        }
        // Tab 0 is selected when the first argument equals "Filter", otherwise tab 1.
        if (panel instanceof FilterView) {
            ((FilterView) panel).setSelectedPosition("Filter".equals(args[0]) ? 0 : 1);
        }
        // Filter mode is entered before the second base call, which returns the cached panel and
        // sets it as activeTool.
        activity.presenter.enterFilterMode();
        return super.getOrCreatePanel(args);
    }

    @Override
    CloseableFrameLayout createPanel() {
        activity.filterView = new FilterView(activity);
        activity.filterView.setPointEventListener(new FilterPointListener(this));
        activity.filterView.setOnCloseListener(new FilterCloseListener(this));
        return activity.filterView;
    }
}
