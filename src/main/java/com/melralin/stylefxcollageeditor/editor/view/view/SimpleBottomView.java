/*
 * A generic bottom panel holding a centered title and one horizontal SimpleRecyclerView 90dp tall,
 * which subclasses fill with items. setupViews creates both views. selectItem forwards a position
 * to the list and setTitle writes the title, so both depend on setupViews having run.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.screen.ScreenInfoUtil;

public class SimpleBottomView<T> extends BaseBottomView<T> {
    private TextView titleView;
    protected SimpleRecyclerView list;

    public SimpleBottomView(Context context) {
        super(context);
    }

    @Override
    public int getTargetHeight() {
        // The 90dp matches the list height set in setupViews and is added to the base panel
        // height.
        return ScreenInfoUtil.dip2px(getContext(), 90) + super.getTargetHeight();
    }

    @Override
    protected void selectItem(int pos) {
        // Ignored until setupViews has created the list.
        if (list != null) {
            list.selectItem(pos);
        }
    }

    @Override
    protected void setupViews(Context context, FrameLayout titleLayout, FrameLayout contentLayout) {
        super.setupViews(context, titleLayout, contentLayout);
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_bottom_view_title, titleLayout, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        titleLayout.addView(titleView);
        list = new SimpleRecyclerView(context);
        list.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(context, 90));
        list.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(list);
    }

    public void setTitle(String title) {
        // titleView exists only after setupViews; calling this earlier throws a
        // NullPointerException.
        titleView.setText(title);
    }

    public SimpleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
