/*
 * Sticker tool. Its panel is a StickerView stored in activity.stickerView and filled from
 * StickerLoader's sticker groups when first built. Results of later sticker requests reach the
 * panel through the activity's onStickerRequestResult.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.model.StickerLoader;
import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;
import com.melralin.stylefxcollageeditor.editor.view.view.StickerView;

class StickerTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    StickerTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public synchronized CloseableFrameLayout getOrCreatePanel(Object... args) {
        // Checked on every open. With no downloaded groups the presenter requests stickers first.
        if (StickerLoader.getInstance().getDownloadedGroups().isEmpty()) {
            activity.presenter.requestStickers();
        }
        return super.getOrCreatePanel(args);
    }

    @Override
    CloseableFrameLayout createPanel() {
        // Stored on the activity so that refreshStickerPanel and onStickerRequestResult can update
        // it.
        activity.stickerView = new StickerView(activity);
        activity.stickerView.setOnCloseListener(new StickerCloseListener(this));
        activity.stickerView.setData(StickerLoader.getInstance().getStickerGroups());
        return activity.stickerView;
    }
}
