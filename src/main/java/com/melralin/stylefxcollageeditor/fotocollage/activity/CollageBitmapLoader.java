/*
 * Decodes a list of image URIs with Glide into size-bounded bitmaps and hands them back together,
 * in list order, or reports an error. execute starts a thread that posts onLoadStart and issues
 * one request per URI. Each result is copied and stored by index under a lock; once all have
 * arrived, the ordered list is posted to onLoaded. A shared done flag lets at most one of onLoaded
 * or onError follow from the Glide callbacks, and results arriving after that are ignored.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollageBitmapLoader {

    public interface LoadCallback {
        void onError();

        void onLoaded(List<Bitmap> bitmaps);

        void onLoadStart();
    }

    private Context context;
    private List<Uri> uris;
    private LoadCallback callback;
    private int size;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * loader; that thread must have a looper or construction throws.
     */
    final private Handler mainHandler = new Handler();

    public CollageBitmapLoader(Context context, List<Uri> uris, int size) {
        this.context = context;
        this.uris = uris;
        this.size = size;
    }

    public static void launch(Context context, List<Uri> uris, int size, LoadCallback callback) {
        CollageBitmapLoader loader = new CollageBitmapLoader(context, uris, size);
        loader.setCallback(callback);
        loader.execute();
    }

    private void loadBitmaps() {
        try {
            if (callback != null) {
                mainHandler.post(() -> callback.onLoadStart());
            }

            // One-element array so the anonymous targets can share and set one flag; once set it
            // stays true.
            boolean done[] = new boolean[1];
            done[0] = false;
            // Keyed by URI position so results that finish out of order still assemble in order.
            // With three URIs finishing 2, 0, 1, the third arrival sees size 3 and builds [0, 1,
            // 2].
            final HashMap<Integer, Bitmap> temps = new HashMap<>();
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                final int index = i;
                // override(size) asks for a bitmap that fits size in both dimensions. With an
                // empty URI list no request is made, and neither onLoaded nor onError is posted.
                Glide.with(context)
                        .asBitmap()
                        .load(uri)
                        .override(size)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (done[0]) {
                                    return;
                                }

                                // The lock is the TemplateCollageActivity class object, so the
                                // callbacks of every loader in the process take turns on it.
                                synchronized (TemplateCollageActivity.class) {
                                    // Pixels are drawn into a new ARGB_8888 bitmap, so the
                                    // delivered list holds bitmaps separate from the resource
                                    // Glide manages.
                                    Bitmap bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);

                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(resource, 0, 0, null);

                                    temps.put(index, bitmap);
                                    if (temps.size() == uris.size()) {
                                        final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                                        for (int i = 0; i < uris.size(); i++) {
                                            bitmaps.add(temps.get(i));
                                        }

                                        mainHandler.post(() -> deliver(bitmaps));
                                        done[0] = true;
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // One photo that cannot be read fails the whole set, once.
                                synchronized (TemplateCollageActivity.class) {
                                    if (!done[0] && callback != null) {
                                        mainHandler.post(() -> callback.onError());
                                    }
                                    done[0] = true;
                                }
                            }

                            private void deliver(ArrayList<Bitmap> bitmaps) {
                                if (callback != null) {
                                    callback.onLoaded(bitmaps);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Only errors raised while issuing the requests end here; decode failures arrive
            // through onLoadFailed.
            if (callback != null) {
                mainHandler.post(() -> callback.onError());
            }
        }
    }

    public void execute() {
        // loadBitmaps only issues the requests and returns; results arrive later through the Glide
        // callbacks.
        new Thread(() -> {
            loadBitmaps();
        }).start();
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
