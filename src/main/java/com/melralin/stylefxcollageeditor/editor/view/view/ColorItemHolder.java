/*
 * Renders each row of the color list. bindItem loads the repository's frame image at the row's
 * position into the icon that findViews located, using the Context kept by the ColorItemSource
 * that created the holder. The selection callbacks and visuals are empty, so a tap changes only
 * SimpleRecyclerView's own selection bookkeeping.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.view.View;
import android.widget.ImageView;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.model.ImageResRepository;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

class ColorItemHolder extends SimpleRecyclerView.ItemHolder {
    
    final ColorItemSource itemSource;
    private ImageView iconView;
    
    ColorItemHolder(ColorItemSource itemSource, View itemView) {
        super(itemView);
        this.itemSource = itemSource;
    }
    
    @Override
    protected void findViews() {
        iconView = itemView.findViewById(R.id.icon_color);
    }
    
    @Override
    public void bindItem(int position) {
        ImageRes res = ImageResRepository.getInstance().getFrameImages().get(position);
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
