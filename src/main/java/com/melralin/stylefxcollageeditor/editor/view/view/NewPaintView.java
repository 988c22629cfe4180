/*
 * Builds a closeable panel with a paint list and a color list by inflating view_paint_view into
 * itself and giving each SimpleRecyclerView its item source. Every constructor calls initViews
 * after super, so the lists are wired however the view is created. The paint and eraser buttons
 * get listeners with empty bodies, onClose does nothing and the target height is 0.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;

public class NewPaintView extends CloseableFrameLayout {
    
    public NewPaintView(@NonNull Context context) {
        super(context);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // Passing this as the root attaches the layout to this view, and the returned view is this
        // view itself.
        View contentView = FrameLayout.inflate(context, R.layout.view_paint_view, this);
        SimpleRecyclerView paintList = contentView.findViewById(R.id.paint_list);
        SimpleRecyclerView colorList = contentView.findViewById(R.id.color_list);
        paintList.setItemSource(new PaintItemSource(this, context));
        colorList.setItemSource(new ColorItemSource(this, context));
        contentView.findViewById(R.id.btn_paint).setOnClickListener((v)-> {
        
        });
        contentView.findViewById(R.id.btn_eraser).setOnClickListener((v)-> {
        
        });
    }
    
    @Override
    public int getTargetHeight() {
        return 0;
    }
    
    @Override
    public void onClose() {
    
    }
    
    public NewPaintView(@NonNull Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public NewPaintView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
