/*
 * Feeds NewPaintView's paint list. Rows inflate view_paint_view_item and become PaintItemHolders,
 * and the count is the size of the repository's default-image list, which the holders index by
 * position. The NewPaintView argument is not stored.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.view.View;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.ImageResRepository;

class PaintItemSource extends SimpleRecyclerView.ItemHolder.ItemSource {
    final Context context;
    PaintItemSource(NewPaintView view, Context context) {
        this.context = context;
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.view_paint_view_item;
    }
    
    @Override
    public int getItemCount() {
        return ImageResRepository.getInstance().getDefaultImages().size();
    }
    
    @Override
    public SimpleRecyclerView.ItemHolder createHolder(View view) {
        return new PaintItemHolder(this, view);
    }
}
