/*
 * Builds a horizontal strip with one item for each filter of FilterItemProvider. A small copy of
 * the source picture is made once, and each filter is applied to that copy for the item's icon. A
 * tap sends the filter with its index as both position values. Every bitmap made here goes into
 * thumbs, which dispose recycles.
 */
package com.miribex.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.stylefxcollageeditor.editor.model.FilterItemProvider;
import com.miribex.magcollagemaker.R;

import org.aurona.instafilter.FilterUtils;
import org.aurona.instafilter.res.InstaFilterRes;
import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.resource.view.WBOnResourceChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of the filters for one collage photo: each item shows the source picture through that
 * filter, with the filter's label. A tap reports the filter to the listener.
 */
public class LibCollageViewSelectorFilter extends HorizontalScrollView {
    /**
     * Longest side of the thumbnail source, in pixels.
     */
    private static final int THUMB_SIZE = 120;

    private Bitmap srcBitmap;
    private WBOnResourceChangedListener listener;
    private final List<Bitmap> thumbs = new ArrayList<>();

    public LibCollageViewSelectorFilter(Context context) {
        super(context);
    }

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    /** Builds the items from the filter list and the source picture. */
    public void initView() {
        // Views from an earlier call are removed first; their bitmaps stay in thumbs until
        // dispose.
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        Bitmap thumbSource = null;
        // A missing or recycled source leaves every icon empty but keeps the labels and taps.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // Scales by the longest side: 480 by 360 gives a scale of 0.25 and a 120 by 90 copy.
            // Math.max(1, …) keeps a very thin side from rounding to 0, which createScaledBitmap
            // rejects.
            float scale = THUMB_SIZE / (float) Math.max(srcBitmap.getWidth(), srcBitmap.getHeight());
            thumbSource = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, Math.round(srcBitmap.getWidth() * scale)),
                    Math.max(1, Math.round(srcBitmap.getHeight() * scale)), true);
            thumbs.add(thumbSource);
        }
        FilterItemProvider provider = new FilterItemProvider(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < provider.getCount(); i++) {
            final InstaFilterRes res = (InstaFilterRes) provider.getItem(i);
            final int position = i;
            View item = inflater.inflate(R.layout.collage_filter_item, row, false);
            ImageView icon = item.findViewById(R.id.collage_filter_icon);
            TextView label = item.findViewById(R.id.collage_filter_label);
            if (thumbSource != null) {
                // The no-filter item reuses the copy itself instead of filtering it.
                Bitmap thumb = res.getFilterType() == GPUFilterType.NOFILTER ? thumbSource
                        : FilterUtils.filterBitmap(thumbSource, FilterUtils.createFilter(getContext(), res.getFilterType()));
                // Skips the shared copy, which is already in thumbs, so it is listed only once.
                if (thumb != thumbSource) {
                    thumbs.add(thumb);
                }
                icon.setImageBitmap(thumb);
            }
            label.setText(res.getShowText());
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResourceChanged(res, "filter", position, position);
                }
            });
            row.addView(item);
        }
    }

    /** Frees the thumbnails. */
    public void dispose() {
        removeAllViews();
        for (Bitmap b : thumbs) {
            // Recycled after the views are removed, so no ImageView of this strip still shows
            // them.
            b.recycle();
        }
        thumbs.clear();
    }
}
