/*
 * Carries out the editor's image operations for an EditorContract host, which supplies the Context
 * and receives blur results and share Uris. Filtering and blurring run on RxJava background
 * schedulers and deliver on the main thread. Filtering chains applyFilters and then
 * applyColorFilter inside one stream. Sharing first sizes the bitmap through computeTargetSize,
 * which depends on getMaxBitmapSize and so on the device memory class and API level.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import app.editor.mvp.base.callback.Callback;
import app.editor.presenter.EditorContract;

import com.melralin.stylefxcollageeditor.editor.model.data.FilterBuilder;
import com.melralin.stylefxcollageeditor.editor.model.data.FilterState;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.aurona.instafilter.FilterUtils;
import org.aurona.instatextview.utils.BlurUtils;
import org.aurona.lib.filter.gpu.father.GPUImageFilter;
import org.aurona.lib.io.BitmapIoUtils;

public class ImageProcessorImpl implements ImageProcessor {

    private final EditorContract host;

    public ImageProcessorImpl(EditorContract host) {
        this.host = host;
    }

    // Longest edge allowed for output bitmaps, derived from the memory class and capped per API level.
    private int getMaxBitmapSize(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        float maxMemoryMB = memoryClass * 1f;
        if (maxMemoryMB <= 48) {
            return 800;
        }
        float maxBitmapCount = 6;
        float allocMemory = maxMemoryMB * 0.125f;
        // With a memory class of 64, 8 MB is allotted and 8/6 MB goes to each bitmap, so
        // sqrt(1398101) gives about 1182 px, which is kept on API 23 to 25 because it is under
        // 1280.
        double maxSize = Math.sqrt(allocMemory / maxBitmapCount * 1024 * 1024);
        if (Build.VERSION.SDK_INT >= 26) {
            maxSize = Math.min(maxSize, 1920);
        } else if (Build.VERSION.SDK_INT >= 23) {
            maxSize = Math.min(maxSize, 1280);
        } else {
            maxSize = Math.min(maxSize, 960);
        }
        return (int) maxSize;
    }

    /**
     * For ratios from 0.5 up to but not including 2, maxSize goes to the shorter edge, otherwise
     * to the longer one; with maxSize 1000, ratio 1.5 gives 1500x1000, ratio 3 gives 1000x333 and
     * ratio 0.4 gives 400x1000.
     */
    public Point computeTargetSize(float imageRatio) {
        int maxSize = getMaxBitmapSize(host.getContext());
        Point size = new Point();
        if (imageRatio > 1.0f) {
            if (imageRatio < 2.0f) {
                int w = (int) (maxSize * imageRatio);
                size.x = w;
                size.y = maxSize;
            } else {
                int h = (int) (maxSize / imageRatio);
                size.x = maxSize;
                size.y = h;
            }
        } else {
            if (imageRatio < 0.5) {
                int w = (int) (maxSize * imageRatio);
                size.x = w;
                size.y = maxSize;
            } else {
                int h = (int) (maxSize / imageRatio);
                size.x = maxSize;
                size.y = h;
            }
        }

        return size;
    }

    /**
     * Three optional stages run in order: the filter for getFilterType, then getColorFilter drawn
     * onto a fresh ARGB_8888 bitmap, then getGpuFilter. Each path emits exactly one bitmap and
     * completes, and a null filterState passes the input through unchanged.
     */
    private void applyFilters(FilterState filterState, Bitmap bitmap, ObservableEmitter<Bitmap> emitter) {
        if (filterState == null) {
            emitter.onNext(bitmap);
            emitter.onComplete();
            return;
        }
        GPUImageFilter filter = FilterUtils.createFilter(host.getContext(), filterState.getFilterType());
        Bitmap result = bitmap;
        if (filter != null) {
            result = FilterUtils.filterBitmap(bitmap, filter);
        }

        if (filterState.getColorFilter() != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(filterState.getColorFilter());
            // The new bitmap takes its size from the input bitmap, and result is drawn at the
            // origin without scaling.
            Bitmap argbBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(argbBitmap);
            canvas.drawBitmap(result, 0, 0, paint);
            result = argbBitmap;
        }

        GPUImageFilter gpuImageFilter = filterState.getGpuFilter();
        if (gpuImageFilter != null) {
            result = FilterUtils.filterBitmap(result, gpuImageFilter);
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * A null builder, or a null or recycled bitmap, returns the input unchanged without building a
     * filter.
     */
    private Bitmap applyColorFilter(FilterBuilder filterBuilder, Bitmap bitmap) {
        if (filterBuilder == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        GPUImageFilter filter = filterBuilder.build(host.getContext());
        return FilterUtils.filterBitmap(bitmap, filter);
    }

    private void blurInBackground(Bitmap bitmap, ObservableEmitter<Bitmap> emitter) {
        // Uses a fixed radius of 25 for every call.
        Bitmap blurImage = BlurUtils.blur(host.getContext(), bitmap, 25);
        emitter.onNext(blurImage);
        emitter.onComplete();
    }

    @Override
    public void requestStickers() {
        StickerLoader.getInstance().requestStickers();
    }

    @Override
    public void onSelectedPath(String path) {

    }

    @Override
    public void share(Bitmap bitmap) {
        // The aspect ratio comes from the source, and scaling happens only when the target width
        // is below the source width; otherwise the original is saved at full size under the name
        // "share" and passed to the host as a file Uri.
        Point targetSize = computeTargetSize(bitmap.getWidth() * 1f / bitmap.getHeight());
        if (targetSize.x < bitmap.getWidth()) {
            Bitmap scaledBitmap = Bitmap.createBitmap(targetSize.x, targetSize.y, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The source rect covers the whole bitmap and the destination the whole target, so the
            // image is resampled with anti-aliasing to the new size.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, targetSize.x, targetSize.y), paint);
            bitmap = scaledBitmap;
        }
        String path = BitmapIoUtils.saveBitmap("share", bitmap);
        Uri uri = Uri.fromFile(new File(path));
        host.openShare(uri);
    }

    @Override
    public void applyBlur(final Bitmap bitmap) {
        // The blurred bitmap goes to host.setBlurBitmap; the caller receives nothing back.
        Observable.<Bitmap>create(emitter -> blurInBackground(bitmap, emitter)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(host::setBlurBitmap);
    }

    @Override
    public void loadImage(ImageRes imageRes, ImageRes.LoadCallback loadCallback) {
        // A null imageRes does nothing and loadCallback is never called; otherwise a 1000x1000
        // size is requested.
        if (imageRes != null) {
            imageRes.loadAsync(host.getContext(), 1000, 1000, loadCallback);
        }
    }

    @Override
    public void applyFilter(final FilterState filterState,
                            final FilterBuilder filterBuilder, final Bitmap bitmap, final Callback<Void> callback) {

        // For a null or recycled bitmap the method returns without calling callback.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // State filters run first; filterBuilder's filter is then applied to their output. One
        // worker thread keeps results in the order asked, so an older one never replaces a newer.
        Observable.<Bitmap>create(emitter -> applyFilters(filterState, bitmap, emitter))
                .map(filtered -> applyColorFilter(filterBuilder, filtered))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.single())
                .subscribe(result -> {
                    // callback may be null, in which case the filtered result is dropped.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                });
    }
}
