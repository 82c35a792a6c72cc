/*
 * Binds SubmitResultDialog's views from its inflated layout: back, imageView and textView are
 * looked up by id and assigned to the dialog's fields. A click on back goes to the dialog's
 * onClick. unbind clears those fields and the click listener, and may be called once per binding.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class SubmitResultDialog_ViewBinding implements Unbinder {
  private SubmitResultDialog target;

  private View backView;

  @UiThread
  public SubmitResultDialog_ViewBinding(final SubmitResultDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, so a layout change fails
    // at bind time.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops repeat clicks that come in together, so onClick does not run
    // twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ImageView, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitResultDialog target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.imageView = null;
    target.textView = null;

    // Detaching the listener keeps the back view from holding on to the dialog after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
