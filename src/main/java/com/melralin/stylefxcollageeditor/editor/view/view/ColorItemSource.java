/*
 * Feeds NewPaintView's color list. Each row inflates view_paint_color_item and becomes a
 * ColorItemHolder, and the row count is the size of the repository's frame-image list, which is
 * the same list the holders index. The NewPaintView argument is not stored.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.view.View;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.ImageResRepository;

class ColorItemSource extends SimpleRecyclerView.ItemHolder.ItemSource {
    final Context context;
    ColorItemSource(NewPaintView view, Context context) {
        this.context = context;
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.view_paint_color_item;
    }
    
    @Override
    public int getItemCount() {
        return ImageResRepository.getInstance().getFrameImages().size();
    }
    
    @Override
    public SimpleRecyclerView.ItemHolder createHolder(View view) {
        return new ColorItemHolder(this, view);
    }
}
