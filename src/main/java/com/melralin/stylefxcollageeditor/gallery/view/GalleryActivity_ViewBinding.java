/*
 * Binds a gallery screen's views and click handlers onto a GalleryActivity. The constructor looks
 * up each required view by id inside source and stores most of them on the activity's fields. It
 * attaches debounced click listeners that forward taps to the activity's next, camera, gallery and
 * delete methods. It must run on the UI thread, after the layout holding these ids is in source.
 */
package com.melralin.stylefxcollageeditor.gallery.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.magcollagemaker.R;
import com.google.android.material.tabs.TabLayout;

public class GalleryActivity_ViewBinding implements Unbinder {
  /**
   * These four hold the clickable views; only the next button is also stored on the activity.
   */
  private View nextButtonView;
  private View cameraButtonView;
  private View galleryButtonView;
  private View deleteButtonView;

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // requested class, and the description string names the field in that error.
    target.cover_img = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'cover_img'", ImageView.class);
    target.cover_ll = Utils.findRequiredViewAsType(source, R.id.cover_ll, "field 'cover_ll'", LinearLayout.class);
    // One view serves as both the okButton field and the trigger for onNextBtnClick.
    nextButtonView = target.okButton = Utils.findRequiredView(source, R.id.gallery_next, "field 'okButton' and method 'onNextBtnClick'");
    // The debouncing listener ignores clicks that follow too quickly after a handled one, so a
    // double tap calls onNextBtnClick once.
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextBtnClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.selectImageNum = Utils.findRequiredViewAsType(source, R.id.gallery_num, "field 'selectImageNum'", TextView.class);
    target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tab'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // gallery_bottom_bar is stored as a plain View, with no type check.
    target.gallery_bottom_bar = Utils.findRequiredView(source, R.id.gallery_bottom_bar, "field 'gallery_bottom_bar'");
    cameraButtonView = Utils.findRequiredView(source, R.id.btn_gallery_camera, "method 'onCameraClick'");
    cameraButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    galleryButtonView = Utils.findRequiredView(source, R.id.btn_gallery, "method 'onGalleryClick'");
    galleryButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    deleteButtonView = Utils.findRequiredView(source, R.id.gallery_delete, "method 'onDeleteClick'");
    deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
