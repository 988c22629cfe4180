/*
 * Connects a BaseBottomView to its inflated layout: it assigns topTitle and content and sends
 * clicks on btn_close and btn_ok to onClose and onOk. unbind removes those two click listeners and
 * drops the button references, leaving the target's view fields set.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.magcollagemaker.R;

public class BaseBottomView_ViewBinding implements Unbinder {
    private View closeButton;
    private View okButton;

    @UiThread
    public BaseBottomView_ViewBinding(BaseBottomView target, View source) {
        // findRequiredViewAsType throws if the view is missing or of another type, naming the
        // quoted field in the message.
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", FrameLayout.class);
        target.content = Utils.findRequiredViewAsType(source, com.facebook.R.id.content, "field 'content'", FrameLayout.class);
        closeButton = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the target.
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
        okButton = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOk'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOk();
            }
        });
    }

    @Override
    public void unbind() {
        closeButton.setOnClickListener(null);
        closeButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
