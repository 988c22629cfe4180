/*
 * A single item in the template list. Binding loads the template's icon from assets, selecting the
 * item reports the template to the list's listener, and the selected marker view is shown or
 * hidden with selection state.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.R;

import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.collagelib.resource.CollageRes;
import org.aurona.lib.resource.WBRes;

class TemplateHolder extends SimpleRecyclerView.ItemHolder {
    final TemplateAdapter adapter;
    private ImageView iconView;
    private ImageView selectedIconView;

    TemplateHolder(TemplateAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    protected void findViews() {
        iconView = itemView.findViewById(R.id.icon);
        selectedIconView = itemView.findViewById(com.miribex.magcollagemaker.R.id.selectedIcon);
    }

    @Override
    public void bindItem(int position) {
        // Each element must be a CollageRes, since the cast fails on any other WBRes. The icon
        // bitmap is read from assets again on every bind.
        WBRes res = (CollageRes) adapter.templates[position];
        Bitmap icon = BitmapUtil.loadAssetBitmap(adapter.list.getResources(), res.getIconFileName());
        iconView.setImageBitmap(icon);
    }

    @Override
    public void onItemSelected(int position) {
        CollageRes res = (CollageRes) adapter.templates[position];
        ViewTemplateList.TemplateChangeListener listener = adapter.list.listener;
        if (listener != null) {
            // No thumbnail is passed, so listeners receive null for the bitmap and get only the
            // selected template. Nothing is reported when no listener is set.
            listener.onTemplateChanged(null, res);
        }
    }

    @Override
    protected void onSelectedVisual() {
        selectedIconView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDeselectedVisual() {
        selectedIconView.setVisibility(View.GONE);
    }
}
