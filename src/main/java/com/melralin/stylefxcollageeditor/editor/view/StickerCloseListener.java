/*
 * Callback for the sticker panel. A chosen ImageRes is handed to the presenter's loadImageRes, and
 * closing is forwarded to the presenter.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;

class StickerCloseListener implements StickerView.StickerListener {
    private final StickerTool tool;

    StickerCloseListener(StickerTool tool) {
        this.tool = tool;
    }

    @Override
    public void onStickerSelected(ImageRes res) {
        tool.activity.presenter.loadImageRes(res);
    }

    @Override
    public void onClose() {
        tool.activity.presenter.onClose();
    }
}
