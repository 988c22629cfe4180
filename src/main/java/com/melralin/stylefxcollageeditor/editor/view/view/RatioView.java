/*
 * Adapts the collage RatioView for the editor's bottom panel. It reports a fixed 160dp target
 * height and shows the title layout after the parent's setup has run.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.aurona.lib.screen.ScreenInfoUtil;

public class RatioView extends com.melralin.stylefxcollageeditor.fotocollage.widget.RatioView {
    public RatioView(Context context) {
        super(context);
    }

    @Override
    public int getTargetHeight() {
        return ScreenInfoUtil.dip2px(getContext(), 160);
    }

    @Override
    protected void setupViews(Context context, FrameLayout titleLayout, FrameLayout contentLayout) {
        super.setupViews(context, titleLayout, contentLayout);
        // Set after super.setupViews so it takes effect whatever visibility the parent's setup
        // left.
        titleLayout.setVisibility(VISIBLE);
    }
    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
