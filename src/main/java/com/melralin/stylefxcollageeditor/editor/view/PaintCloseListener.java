/*
 * Callback for the paint panel. An applied StrokeStyle goes to the presenter as the stroke style.
 * Close and ok forward to the presenter and then set the top margin of the undo and redo buttons
 * to 0 dp. Previews are ignored.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.widget.RelativeLayout;

import com.melralin.stylefxcollageeditor.editor.model.data.StrokeStyle;
import com.melralin.stylefxcollageeditor.editor.view.view.BaseBottomView;

import org.aurona.lib.screen.ScreenInfoUtil;

class PaintCloseListener implements BaseBottomView.BottomViewCallback<StrokeStyle> {
    private final PaintTool tool;

    PaintCloseListener(PaintTool tool) {
        this.tool = tool;
    }

    @Override
    public void onApply(StrokeStyle style) {
        tool.activity.presenter.setStrokeStyle(style);
    }

    @Override
    public void onPreview(StrokeStyle style) {

    }

    @Override
    public void onClose() {
        // The presenter is told first, then both buttons' layout params are rewritten; the buttons
        // must carry RelativeLayout params or the cast fails.
        tool.activity.presenter.onClose();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tool.activity.undo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(tool.activity.getActivity(), 0);
        tool.activity.undo.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) tool.activity.redo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(tool.activity.getActivity(), 0);
        tool.activity.redo.setLayoutParams(rl);
    }

    @Override
    public void onOk() {
        // The same margin steps as onClose, run after the presenter's onOk.
        tool.activity.presenter.onOk();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tool.activity.undo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(tool.activity.getActivity(), 0);
        tool.activity.undo.setLayoutParams(rl);
        rl = (RelativeLayout.LayoutParams) tool.activity.redo.getLayoutParams();
        rl.topMargin = ScreenInfoUtil.dip2px(tool.activity.getActivity(), 0);
        tool.activity.redo.setLayoutParams(rl);
    }
}
