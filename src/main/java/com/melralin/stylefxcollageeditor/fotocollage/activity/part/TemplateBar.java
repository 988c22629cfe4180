/*
 * A horizontal strip of five tool buttons, in the order Template, Adjust, Ratio, Sticker and
 * Filter, built once when either constructor runs. Each EffectConfig carries a callback that
 * forwards to the matching listener method, and an item decoration spaces the buttons evenly.
 */
package com.melralin.stylefxcollageeditor.fotocollage.activity.part;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.data.EffectConfig;
import com.melralin.stylefxcollageeditor.editor.view.adapter.BottomBarAdapter;

import org.aurona.lib.screen.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateBar extends RecyclerView {

    public interface TemplateBarListener {
        void onFilter();

        void onSticker();

        void onRatio();

        void onAdjust();

        void onTemplate();
    }

    /**
     * Read at click time, so a listener set after construction still gets later clicks; while it
     * is null, clicks are ignored.
     */
    private TemplateBarListener listener;

    public TemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        List<EffectConfig> items = new ArrayList<>();
        // Each callback ignores its arguments and returns null.
        items.add(new EffectConfig(R.drawable.btn_template, "Template", args -> onTemplateClick(args)));
        items.add(new EffectConfig(R.drawable.btn_adjust, "Adjust", args -> onAdjustClick(args)));
        items.add(new EffectConfig(R.drawable.btn_ratio, "Ratio", args -> onRatioClick(args)));
        items.add(new EffectConfig(R.drawable.btn_sticker, "Sticker", args -> onStickerClick(args)));
        items.add(new EffectConfig(R.drawable.btn_filter, "Filter", args -> onFilterClick(args)));
        setAdapter(new BottomBarAdapter(getContext(), items));

        // Exceptions from the default layout pass are caught and discarded here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);

        // 13.333333dp converted to pixels by dip2px, used for every gap in the strip.
        int spacing = ScreenInfoUtil.dip2px(getContext(), 13.333333f);

        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every button gets the gap on its right, and the first also gets it on its left,
                // so five buttons have six equal gaps.
                outRect.right = spacing;
                final int adapterPos = parent.getChildAdapterPosition(view);
                if (adapterPos == 0) {
                    outRect.left = spacing;
                }
                else if (adapterPos == items.size() - 1) {
                    outRect.right = spacing;
                }
            }
        });
    }

    /**
     * Each of these forwards one button to its listener method; the null return only satisfies the
     * Void result type.
     */
    private Void onTemplateClick(Object[] args) {
        if(listener != null) {
            listener.onTemplate();
        }
        return null;
    }

    private Void onAdjustClick(Object[] args) {
        if(listener != null) {
            listener.onAdjust();
        }
        return null;
    }

    private Void onRatioClick(Object[] args) {
        if(listener != null) {
            listener.onRatio();
        }
        return null;
    }

    private Void onStickerClick(Object[] args) {
        if(listener != null) {
            listener.onSticker();
        }
        return null;
    }

    private Void onFilterClick(Object[] args) {
        if(listener != null) {
            listener.onFilter();
        }
        return null;
    }

    /**
     * Same setup as the XML constructor, for bars created in code.
     */
    public TemplateBar(Context context) {
        super(context);
        initViews();
    }

    public void setListener(TemplateBarListener listener) {
        this.listener = listener;
    }
}
