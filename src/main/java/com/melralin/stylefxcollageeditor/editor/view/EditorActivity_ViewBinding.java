/*
 * Binds EditorActivity's views: the constructor looks up each required view by id in source,
 * stores it in the matching field of target, and attaches debounced click listeners that forward
 * to the activity's handlers. The five clickable views are also kept here so unbind can detach
 * their listeners and drop the references. The constructor needs the activity's layout already in
 * source, and unbind runs once when the views are torn down.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.view.view.CropImageView;
import com.melralin.stylefxcollageeditor.editor.view.view.EditImageView;
import com.melralin.stylefxcollageeditor.editor.view.view.InstaTextView2;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * Only the views that carry a click listener are held, for unbind.
   */
  private View undoView;
  private View redoView;
  private View progressBarView;
  private View backView;
  private View shareView;

  @UiThread
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    View view;
    // findRequiredView throws IllegalStateException when the id is absent; the quoted description
    // names the field in that message.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.editor_bottomBar, "field 'bottomBar'", RecyclerView.class);
    // topBar is bound as a plain View, with no type check.
    target.topBar = Utils.findRequiredView(source, R.id.editor_topbar, "field 'topBar'");
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.editor_bottomMenu, "field 'bottomMenu'", FrameLayout.class);
    target.bottomMenuRoot = Utils.findRequiredViewAsType(source, R.id.editor_bottomMenuRoot, "field 'bottomMenuRoot'", FrameLayout.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", ConstraintLayout.class);
    target.contentSrc = Utils.findRequiredViewAsType(source, R.id.contentSrc, "field 'contentSrc'", EditImageView.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.stickerRoot = Utils.findRequiredViewAsType(source, R.id.sticker_root, "field 'stickerRoot'", StickerCanvasView.class);
    target.instaTextView = Utils.findRequiredViewAsType(source, R.id.instaTextView, "field 'instaTextView'", InstaTextView2.class);
    view = Utils.findRequiredView(source, R.id.undo, "field 'undo' and method 'onUndoClick'");
    target.undo = view;
    undoView = view;
    // DebouncingOnClickListener ignores a click that comes before it re-enables itself on a later
    // main-thread turn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.redo, "field 'redo' and method 'onRedoClick'");
    target.redo = view;
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedoClick();
      }
    });
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    // progressBar is both a field and a click target, so taps on it reach onProgressBarClick.
    view = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar' and method 'onProgressBarClick'");
    target.progressBar = view;
    progressBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressBarClick();
      }
    });
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'adBanner'", FrameLayout.class);
    // Back and share set no activity field; this binding is their only holder.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the listeners stops them from holding target; since the fields are nulled, a second
    // unbind throws NullPointerException.
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;
    progressBarView.setOnClickListener(null);
    progressBarView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
