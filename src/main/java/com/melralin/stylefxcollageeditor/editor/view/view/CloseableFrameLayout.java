/*
 * An abstract FrameLayout for panels that can be closed and that report the height they need;
 * getRootTargetHeight returns getTargetHeight unless a subclass overrides it.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CloseableFrameLayout extends FrameLayout {
    public CloseableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CloseableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The subclasses here return pixels converted from dp with ScreenInfoUtil.dip2px.
     */
    public abstract int getTargetHeight();

    public abstract void onClose();

    public int getRootTargetHeight() {
        return getTargetHeight();
    }
}
