/*
 * Binds DrawSavingDialog's title TextView by id; unbind nulls that field and throws if it is
 * called a second time.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class DrawSavingDialog_ViewBinding implements Unbinder {
  private DrawSavingDialog target;

  @UiThread
  public DrawSavingDialog_ViewBinding(DrawSavingDialog target, View source) {
    this.target = target;

    // No listener is attached, so no view reference is kept for unbind.
    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawSavingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
