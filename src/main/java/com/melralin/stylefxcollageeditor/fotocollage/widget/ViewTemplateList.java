/*
 * A horizontal recycler list of collage templates. setManager reads every template out of the
 * given manager into an array and installs a TemplateAdapter over it. Taps on an item reach the
 * registered TemplateChangeListener through TemplateHolder.
 */
package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melralin.stylefxcollageeditor.editor.view.view.SimpleRecyclerView;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.screen.ScreenInfoUtil;

public class ViewTemplateList extends SimpleRecyclerView {

    private com.miribex.libcollage.template.TemplateAdapter manager;
    /**
     * Public because TemplateHolder reads it on each selection; while it is null, selections are
     * not reported.
     */
    public TemplateChangeListener listener;

    public ViewTemplateList(@NonNull Context context) {
        super(context);
    }

    public ViewTemplateList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTemplateList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadTemplates() {
        // Copies the templates once, so later changes inside the manager show only after
        // setManager is called again, which builds a fresh adapter.
        int count = manager.getCount();
        WBRes[] templates = new WBRes[count];
        for (int i = 0; i < count; i++) {
            templates[i] = manager.getRes(i);
        }

        setOrientation(LinearLayoutManager.HORIZONTAL);
        // 27 dp and 10 dp, each converted to pixels for the screen density.
        setSpace(ScreenInfoUtil.dip2px(getContext(), 27.0F), ScreenInfoUtil.dip2px(getContext(), 10.0F));
        setItemSource(new TemplateAdapter(this, templates));
    }

    public void setManager(com.miribex.libcollage.template.TemplateAdapter manager) {
        // A null manager is ignored, and the previous manager and items stay in place.
        if (manager == null) {
            return;
        }
        this.manager = manager;
        loadTemplates();
    }

    public void setOnTemplateChangedListener(TemplateChangeListener listener) {
        this.listener = listener;
    }
    public interface TemplateChangeListener {
        void onTemplateChanged(Bitmap selectedTemplateThumbnailBitmap, WBRes selectedCollageRes);
    }

}
