/*
 * Callback for the ratio panel. An applied ratio name goes to the presenter's setRatio, close and
 * ok are forwarded to the presenter, and previews are ignored.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

class RatioCloseListener implements BaseBottomView.BottomViewCallback<String> {
    private final RatioTool tool;

    RatioCloseListener(RatioTool tool) {
        this.tool = tool;
    }

    @Override
    public void onApply(String name) {
        tool.activity.presenter.setRatio(name);
    }

    @Override
    public void onPreview(String name) {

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
