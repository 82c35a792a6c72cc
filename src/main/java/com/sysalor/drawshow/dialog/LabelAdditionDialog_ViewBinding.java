/*
 * Wires LabelAdditionDialog's annotated fields and its click method to views in the inflated
 * layout, and undoes that wiring in unbind. The constructor looks up both buttons and the text
 * field, fails if an id is missing, and routes both buttons to the one onViewClicked method.
 * unbind nulls the fields, detaches the listeners and can run only once.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class LabelAdditionDialog_ViewBinding implements Unbinder {
  private LabelAdditionDialog target;

  /**
   * Kept so unbind can detach the click listeners after the target's button fields are nulled.
   */
  private View cancelView;
  private View okView;

  @UiThread
  public LabelAdditionDialog_ViewBinding(LabelAdditionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.btn_cancel, "field 'tvCancel'", Button.class);
    cancelView = view;
    // DebouncingOnClickListener runs doClick only for the first of rapid repeated clicks, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.btn_ok, "field 'tvOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etLabel = Utils.findRequiredViewAsType(source, R.id.et_label, "field 'etLabel'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelAdditionDialog target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvOk = null;
    target.etLabel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
