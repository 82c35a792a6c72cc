/*
 * Assigns NewCheckDialog's four view fields from the inflated layout and clears them in unbind.
 * Each lookup throws if its id is missing or the view has the wrong type. No click listeners are
 * attached here, because NewCheckDialog sets its own in initView.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class NewCheckDialog_ViewBinding implements Unbinder {
  private NewCheckDialog target;

  @UiThread
  public NewCheckDialog_ViewBinding(NewCheckDialog target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mMessage'", TextView.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOk'", Button.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancel'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCheckDialog target = this.target;
    // A repeat unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mOk = null;
    target.mCancel = null;
    target.mTitle = null;
  }
}
