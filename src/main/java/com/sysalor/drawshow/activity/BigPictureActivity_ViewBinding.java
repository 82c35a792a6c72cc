/*
 * Binds BigPictureActivity's view fields to views found by id under the given root and sends
 * clicks on six of them to onViewClicked. The constructor fills the target's fields and keeps its
 * own reference to each clickable view. unbind clears both, and because it nulls target it can run
 * only once per binding.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;
import com.github.chrisbanes.photoview.PhotoView;

public class BigPictureActivity_ViewBinding implements Unbinder {
  private BigPictureActivity target;

  /**
   * These clickable views are kept here so unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View favoritedView;

  private View hdView;

  private View photoViewView;

  private View downloadView;

  private View praiseView;

  private View shareView;

  @UiThread
  public BigPictureActivity_ViewBinding(final BigPictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, with a description naming the
    // field and method for the error message. castView then checks that the view is a PhotoView.
    view = Utils.findRequiredView(source, R.id.photoView, "field 'photoView' and method 'onViewClicked'");
    target.photoView = Utils.castView(view, R.id.photoView, "field 'photoView'", PhotoView.class);
    photoViewView = view;
    // Each click goes to the one onViewClicked, which picks its action by view id; the debouncing
    // listener ignores a rapid repeat tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rl_progress and toolbar are looked up and type-checked in one call and get no click
    // listener.
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", NoBlockedImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.praise, "field 'praise' and method 'onViewClicked'");
    target.praise = Utils.castView(view, R.id.praise, "field 'praise'", NoBlockedImageView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorited, "field 'favorited' and method 'onViewClicked'");
    target.favorited = Utils.castView(view, R.id.favorited, "field 'favorited'", NoBlockedImageView.class);
    favoritedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hd, "field 'hd' and method 'onViewClicked'");
    target.hd = Utils.castView(view, R.id.hd, "field 'hd'", NoBlockedImageView.class);
    hdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onViewClicked'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", NoBlockedImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigPictureActivity target = this.target;
    // A second call throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it no longer holds these views after unbinding.
    target.photoView = null;
    target.rl_progress = null;
    target.share = null;
    target.praise = null;
    target.favorited = null;
    target.hd = null;
    target.download = null;
    target.toolbar = null;

    // Removing each listener drops the views' reference to the target through the anonymous
    // listener.
    photoViewView.setOnClickListener(null);
    photoViewView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    favoritedView.setOnClickListener(null);
    favoritedView = null;
    hdView.setOnClickListener(null);
    hdView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
