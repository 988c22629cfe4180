/*
 * Callback for the effect panel. An applied FilterBuilder goes to the presenter, and close and ok
 * are forwarded to the presenter's onClose and onOk; previews are ignored.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

class EffectCloseListener implements BaseBottomView.BottomViewCallback<FilterBuilder> {
    private final EffectTool tool;

    EffectCloseListener(EffectTool tool) {
        this.tool = tool;
    }

    @Override
    public void onApply(FilterBuilder builder) {
        tool.activity.presenter.setFilterBuilder(builder);
    }

    @Override
    public void onPreview(FilterBuilder builder) {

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
