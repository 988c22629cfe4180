/*
 * Binds StickerView's pager and tab fields from the inflated layout and wires the close button to
 * onClose. The required-view lookups throw if an id is missing or has the wrong type.
 */
package com.melralin.stylefxcollageeditor.editor.view.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.magcollagemaker.R;
import com.google.android.material.tabs.TabLayout;

public class StickerView_ViewBinding implements Unbinder {
  private View closeView;

  @UiThread
  public StickerView_ViewBinding(final StickerView target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    closeView = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    // The debouncing listener lets rapid repeat taps through only once, so onClose fires for the
    // first.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
