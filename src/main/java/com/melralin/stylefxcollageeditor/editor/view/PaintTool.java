/*
 * Paint tool. Each open puts the presenter into paint mode and sets the undo and redo buttons' top
 * margins to 0 dp before the shared panel logic runs. Its PaintView panel reports through
 * PaintCloseListener, which sets the same margins on close and ok.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.widget.RelativeLayout;

import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;
import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.PaintView;

import org.aurona.lib.screen.ScreenInfoUtil;

class PaintTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    PaintTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    /**
     * 和其他打开 工具界面不同，添加了一点小改动 rl.topMargin
     *
     * */
    @Override
    public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
        // Paint mode is entered on every open, not only when the panel is first built.
        activity.presenter.enterPaintMode();
        // Both buttons' layout params must be RelativeLayout.LayoutParams for these casts to
        // succeed.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) activity.undo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(activity.getActivity(), 0);
        activity.undo.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) activity.redo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(activity.getActivity(), 0);
        activity.redo.setLayoutParams(rl);
        return super.getOrCreatePanel(args);
    }

    @Override
    CloseableFrameLayout createPanel() {
        BaseBottomView<StrokeStyle> paintView = new PaintView(activity);
        paintView.setOnCloseListener(new PaintCloseListener(this));
        return paintView;
    }
}
