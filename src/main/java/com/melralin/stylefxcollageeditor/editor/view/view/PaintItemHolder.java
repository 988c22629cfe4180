/*
 * Renders each row of the paint list. bindItem loads the repository's default image at the row's
 * position into the icon that findViews located, using the Context held by the PaintItemSource
 * that made the holder. The selection callbacks and visuals are empty, so a tap changes only
 * SimpleRecyclerView's selection state.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.view.View;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.ImageResRepository;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

class PaintItemHolder extends SimpleRecyclerView.ItemHolder {
    
    final PaintItemSource itemSource;
    private ImageView iconView;
    
    PaintItemHolder(PaintItemSource itemSource, View itemView) {
        super(itemView);
        this.itemSource = itemSource;
    }
    
    @Override
    protected void findViews() {
        iconView = itemView.findViewById(R.id.icon_paint);
    }
    
    @Override
    public void bindItem(int position) {
        ImageRes res = ImageResRepository.getInstance().getDefaultImages().get(position);
        res.loadInto(itemSource.context, iconView);
    }
    
    @Override
    public void onItemSelected(int position) {
    
    }
    
    @Override
    protected void onSelectedVisual() {
    
    }
    
    @Override
    protected void onDeselectedVisual() {
    
    }
}
