/*
 * Base for the editor's image sources. Subclasses supply getSource for Glide display and
 * decodeBitmap for sized bitmaps, and loadAsync delivers a bitmap through LoadCallback. The
 * download hooks report no download by default, which OnlineImageRes overrides.
 */
package com.melralin.stylefxcollageeditor.editor.model.res;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;
import com.bumptech.glide.Glide;

public abstract class ImageRes {

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onError();
    }

    public interface DownloadCallback {
        void onDone();

        void onError();
    }

    public enum FitType {
        REPEAT, SCALE
    }

    private String label;

    private FitType fitType;

    private int resId;

    /**
     * Square size used by loadBitmap and by loadInto when the view has no width yet.
     */
    private int defaultSize = 240;

    protected abstract Object getSource(Context context);

    public FitType getFitType() {
        return fitType;
    }

    public abstract Bitmap decodeBitmap(Context context, int width, int height);

    /**
     * 异步加载图片，务必在回调中判断是否可用
     */
    public abstract void loadAsync(Context context, int width, int height, LoadCallback callback);

    public Bitmap loadBitmap(Context context) {
        return decodeBitmap(context, defaultSize, defaultSize);
    }

    public int getResId() {
        return resId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDownloading() {
        return false;
    }

    public boolean needsDownload(Context context) {
        return false;
    }

    public void loadInto(Context context, ImageView view) {
        if (view == null)
            return;
        // Skips loading into a finishing Activity rather than start a Glide request for a screen
        // that is closing.
        if(context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        // override with one value asks for a square target, e.g. a view with width 0 before layout
        // gets 240 by 240.
        Glide.with(context)
                .load(getSource(context))
                .override(view.getWidth() > 0 ? view.getWidth() : defaultSize)
                .placeholder(R.drawable.bg_placeholder_dark)
                .into(view);
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
