/*
 * Ratio tool. Every open starts a transform in the presenter, then shows a RatioView that is
 * stored on the activity and wired to RatioCloseListener.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.RatioView;

class RatioTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    RatioTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
        activity.presenter.startTransform();
        // Arguments are dropped here because the base implementation does not read them.
        return super.getOrCreatePanel();
    }

    @Override
    CloseableFrameLayout createPanel() {
        // Stored on the activity so that selectRatio can reach it.
        activity.ratioView = new RatioView(activity);
        activity.ratioView.setOnCloseListener(new RatioCloseListener(this));
        return activity.ratioView;
    }
}
