/*
 * Receives the crop panel's callbacks. An applied ratio name goes to the crop image view. Close
 * and ok both swap back to the edit view, and ok then also passes the chosen crop frame to the
 * presenter.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

class CropCloseListener implements BaseBottomView.BottomViewCallback<String> {
    private final CropTool tool;

    CropCloseListener(CropTool tool) {
        this.tool = tool;
    }

    @Override
    public void onApply(String name) {
        tool.activity.cropImageView.setCropRatio(name);
    }

    @Override
    public void onPreview(String name) {

    }

    @Override
    public void onClose() {
        tool.restoreEditView();
    }

    @Override
    public void onOk() {
        tool.restoreEditView();
        tool.activity.presenter.setCropRect(tool.activity.cropImageView.getFrameRect());
    }
}
