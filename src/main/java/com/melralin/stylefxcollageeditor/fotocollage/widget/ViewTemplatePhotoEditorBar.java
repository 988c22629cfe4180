/*
 * A bar of photo editing actions. The up-down, reverse, rotate and hide-filter buttons forward
 * straight to an EditorBarListener, while the filter button opens a filter selector fed with a
 * source bitmap. The selector is set up once, on the first filter tap, and stays until release
 * disposes it and recycles the bitmap. The source bitmap is the one given to the constructor, else
 * one decoded from the image Uri, else a bundled asset image.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libcollage.filter.LibCollageViewSelectorFilter;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.BitmapUriUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.view.WBOnResourceChangedListener;

public class ViewTemplatePhotoEditorBar extends RelativeLayout {
    /**
     * Source for filter previews. Once passed in, the bar owns it, since release recycles it.
     */
    protected Bitmap bitmap;
    private View bgView;
    private View hideFilterView;
    private View itemFilterView;
    private View itemUpDownView;
    private View itemReversalView;
    private View itemRotateLeftView;
    private View itemRotateRightView;
    private LibCollageViewSelectorFilter selectorFilter;
    private EditorBarListener listener;
    /**
     * Read only when the selector is first built, so it must be set before the first filter tap to
     * have any effect.
     */
    Uri imageUri;

    public ViewTemplatePhotoEditorBar(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initViews(context);
    }

    private void initViews(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collage_view_photoeditor, this, true);

        bgView = findViewById(R.id.bg);
        // An empty listener still makes the background clickable, so taps on it are consumed
        // instead of reaching views behind the bar.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally empty
            }
        });

        hideFilterView = findViewById(R.id.hide_filter);
        hideFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button checks for a listener, so taps made before setEditorBarListener are
                // dropped.
                if (listener != null) {
                    listener.onHideFilter();
                }
            }
        });


        itemFilterView = findViewById(R.id.item_filter);
        itemFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorFilter();
            }
        });


        itemUpDownView = findViewById(R.id.item_updown);
        itemUpDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpDown();
                }
            }
        });

        itemReversalView = findViewById(R.id.item_reversal);
        itemReversalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReverse();
                }
            }
        });

        itemRotateLeftView = findViewById(R.id.item_rotate_left);
        itemRotateLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateLeft();
                }
            }
        });

        itemRotateRightView = findViewById(R.id.item_change_image);
        itemRotateRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateRight();
                }
            }
        });

    }

    private void showSelectorFilter() {
        // Runs only once. Later taps leave an existing selector alone, and it is built again only
        // after release clears it.
        if (selectorFilter == null) {
            selectorFilter = findViewById(R.id.viewSelectorFilter);
            // Falls back in order: a usable constructor bitmap, then one decoded from imageUri,
            // then the bundled filter asset, each tried only if the one before is null or
            // recycled.
            if (bitmap == null || bitmap.isRecycled()) {
                if (imageUri != null) {
                    bitmap = BitmapUriUtil.getBitmapFromUri(getContext(), imageUri, 300);
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.loadAssetBitmap(getContext().getResources(), "filter/filter_image.png");
                }
            }
            selectorFilter.setSrcBitmap(bitmap);
            selectorFilter.initView();
            selectorFilter.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
                @Override
                public void onResourceChanged(WBRes resource, String menuCategory, int menuPosition, int indexInCategory) {
                    // Filter choices are passed on unchanged; with no listener they are dropped.
                    if (listener != null) {
                        listener.onResourceChanged(resource, menuCategory, menuPosition, indexInCategory);
                    }
                }

            });
            selectorFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bar can be used again after this: the next filter tap finds the selector view again and
     * loads a bitmap from the Uri or the asset.
     */
    public void release() {
        if (selectorFilter != null) {
            selectorFilter.dispose();
        }
        selectorFilter = null;
        // An already recycled bitmap keeps its reference here, but showSelectorFilter treats it as
        // missing because of the isRecycled check.
        if (bitmap != null && !bitmap.isRecycled()) {
            // This also recycles a bitmap given to the constructor, so the caller must not draw it
            // after release.
            bitmap.recycle();
            bitmap = null;
        }
    }



    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public interface EditorBarListener {
        void onHideFilter();

        void onUpDown();

        void onReverse();

        void onRotateLeft();

        void onRotateRight();

        void onResourceChanged(WBRes resource, String menuCategory, int menuPosition, int indexInCategory);
    }

    public void setEditorBarListener(EditorBarListener listener) {
        this.listener = listener;
    }

}
