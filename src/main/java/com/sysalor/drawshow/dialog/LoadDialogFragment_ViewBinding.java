/*
 * Binds LoadDialogFragment's textView to the view with id title and clears it again in unbind. The
 * lookup fails if the id is missing, and a second unbind throws.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class LoadDialogFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind; a null value here is how a repeat unbind is detected.
   */
  private LoadDialogFragment target;

  @UiThread
  public LoadDialogFragment_ViewBinding(LoadDialogFragment target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
