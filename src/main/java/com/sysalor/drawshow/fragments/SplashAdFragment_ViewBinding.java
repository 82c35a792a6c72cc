/*
 * Wires a SplashAdFragment to its layout by finding the ad image and the skip text, storing them
 * in the fragment's fields and sending clicks on both to the fragment's single onViewClicked,
 * which must tell them apart by the view it receives. The binding keeps its own references to the
 * two clickable views so unbind can detach their listeners, and unbind may run only once.
 */
package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class SplashAdFragment_ViewBinding implements Unbinder {
  private SplashAdFragment target;

  private View adImageView;
  private View skipView;

  @UiThread
  public SplashAdFragment_ViewBinding(final SplashAdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description if the layout has no view with
    // this id, so the layout must contain both ids.
    view = Utils.findRequiredView(source, R.id.iv_adImage, "field 'adImage' and method 'onViewClicked'");
    target.adImage = Utils.castView(view, R.id.iv_adImage, "field 'adImage'", AppCompatImageView.class);
    adImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mSkip' and method 'onViewClicked'");
    target.mSkip = Utils.castView(view, R.id.tv_skip, "field 'mSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashAdFragment target = this.target;
    // A second unbind throws here instead of touching views whose listeners are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImage = null;
    target.mSkip = null;

    // Listeners are removed through the binding's stored views because the fragment's own fields
    // were nulled just above.
    adImageView.setOnClickListener(null);
    adImageView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
