/*
 * Supplies collage template items to a ViewTemplateList. The item count is the length of the
 * template array, and each item uses the view_template layout. Each holder is a TemplateHolder,
 * which reads the owning list and the array through this adapter's fields.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.view.View;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;

import org.aurona.lib.resource.WBRes;

class TemplateAdapter extends SimpleRecyclerView.ItemHolder.ItemSource {
    /**
     * Package-visible so TemplateHolder can reach the list's resources and its listener.
     */
    final ViewTemplateList list;
    final WBRes[] templates;

    TemplateAdapter(ViewTemplateList list, WBRes[] collageRes) {
        this.list = list;
        this.templates = collageRes;
    }

    @Override
    public int getItemCount() {
        return templates.length;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_template;
    }

    @Override
    public SimpleRecyclerView.ItemHolder createHolder(View itemView) {
        return new TemplateHolder(this, itemView);
    }
}
