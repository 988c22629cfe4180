/*
 * Contract for the editor's image operations: sticker requests, sharing, blurring, path selection,
 * loading image resources and applying filters, the last two reporting through the callbacks
 * passed in.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import android.graphics.Bitmap;

import app.editor.mvp.base.callback.Callback;

import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

public interface ImageProcessor {

    void requestStickers();

    void share(Bitmap bitmap);

    void applyBlur(Bitmap bitmap);

    void onSelectedPath(String path);

    void loadImage(ImageRes imageRes, ImageRes.LoadCallback loadCallback);

    void applyFilter(FilterState filterState, FilterBuilder filterBuilder, Bitmap bitmap, Callback<Void> callback);

}
