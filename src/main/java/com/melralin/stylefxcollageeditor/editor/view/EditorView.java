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

/**
 * Operations the editor screen offers to the code driving it. These include preview and crop
 * display, filters, stickers, progress and loading state.
 */
public interface EditorView {
    void resetView();

    void setPreviewBitmap(Bitmap bitmap);

    void setStickerBitmap(Bitmap bitmap);

    void setCropMode(boolean isCrop);

    void setCropFrame(RectF rect);

    void setCropRect(RectF rect);

    void applyMatrix(Matrix matrix);

    void showToast(String msg);

    void setAdVisible(boolean visible);

    void showBitmap(Bitmap bitmap);

    void refreshView();

    Bitmap getBitmap();

    Bitmap captureBitmap();

    /**
     * FilterBuilder.build returns a pass-through filter when its source bitmap is unset or
     * recycled.
     */
    void setFilterBuilder(FilterBuilder filterBuilder);

    Activity getActivity();

    void setSelectedTab(int selectedTab);

    void setBottomMenuIndex(int bottomMenuIndex);

    ItemTransformer createOverlay(int width, int height);

    void showProgressBar();

    void hideProgressBar();

    void dismissDialog();

    void hideProgress();

    int addSticker(Bitmap bitmap);

    /**
     * Any field of the state may be null, since each is set on its own.
     */
    void setFilterState(FilterState state);

    void setBackgroundColor(int colorValue);

    void setTitle(String title);

    void setItems(List<BaseStroke> strokes);

    void setLoading(boolean isLoading);

    /**
     * Takes a content or file Uri of the image to edit.
     */
    void loadImageUri(Uri data);
}
