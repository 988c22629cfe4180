/*
 * Crop tool for the bottom bar. Opening it hides the edit content and shows the full crop image
 * view, and the CropView panel it builds reports back through CropCloseListener. restoreEditView
 * does the reverse and also tells the presenter that the tool closed.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.view.View;

import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;
import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.CropView;

class CropTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    CropTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    /**
     * Called by CropCloseListener on both close and ok.
     */
    final void restoreEditView() {
        activity.cropImageView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.presenter.onClose();
    }

    private void showCropView() {
        activity.cropImageView.setVisibility(View.VISIBLE); // CropView-界面
        activity.contentView.setVisibility(View.GONE); // EditView-界面
    }

    @Override
    public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
        showCropView();
        // The call arguments are not passed on, because the base implementation does not read
        // them.
        return super.getOrCreatePanel();
    }

    @Override
    CloseableFrameLayout createPanel() {
        BaseBottomView<String> cropView = new CropView(activity);
        cropView.setOnCloseListener(new CropCloseListener(this));
        return cropView;
    }
}
