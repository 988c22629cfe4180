/*
 * Declares what the editor screen offers to the code that drives it: preview and blur bitmaps,
 * crop frame, crop rect and content matrix, ratio, undo and redo state, progress and download
 * indicators, stickers, strokes, filters and sharing. Every call pushes state in except
 * getBlurBitmap, getCurrentBitmap, getActivity, createTransformer and addSticker, which return
 * values.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import app.editor.photo.core.util.ItemTransformer;

import com.melralin.stylefxcollageeditor.editor.model.data.BaseStroke;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;

import java.util.List;

public interface EditorView {
    void resetView();

    void setPreviewBitmap(Bitmap bitmap);

    void setBlurBitmap(Bitmap bitmap);

    void setUndoEnabled(boolean enabled);

    void setCropFrame(RectF rect);

    void setCropRect(RectF rect);

    void applyMatrix(Matrix matrix);

    void setContentRatio(String ratio);

    void setRedoEnabled(boolean enabled);

    void showBlurBitmap(Bitmap bitmap);

    void showDownloadProgress();

    Bitmap getBlurBitmap();

    Bitmap getCurrentBitmap();

    /**
     * The FilterBuilder passed here yields its filter only when build is given a Context.
     */
    void setFilterBuilder(FilterBuilder filterBuilder);

    Activity getActivity();

    void setRedoVisibility(int visibility);

    void setStickerLayerVisibility(int visibility);

    ItemTransformer createTransformer(int width, int height);

    void showProgressBar();

    void hideProgressBar();

    void hideDownloadProgress();

    void refreshStickerPanel();

    int addSticker(Bitmap bitmap);

    void setFilterState(FilterState state);

    void setUndoVisibility(int visibility);

    void selectRatio(String ratio);

    void setStrokes(List<BaseStroke> strokes);

    void setKeepCenter(boolean keepCenter);

    /**
     * Takes a file Uri of the saved picture to share.
     */
    void openShare(Uri uri);
}
