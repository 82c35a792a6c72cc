/*
 * Binds and releases VipPromptDialog's three view fields. The constructor looks each view up by id
 * in the source view and stores it on the target, and unbind clears the fields again.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class VipPromptDialog_ViewBinding implements Unbinder {
  private VipPromptDialog target;

  @UiThread
  public VipPromptDialog_ViewBinding(VipPromptDialog target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or a wrong view type throws here
    // rather than later.
    target.vipTipContent = Utils.findRequiredViewAsType(source, R.id.vip_tip_content, "field 'vipTipContent'", TextView.class);
    target.vipOk = Utils.findRequiredViewAsType(source, R.id.vip_ok, "field 'vipOk'", TextView.class);
    target.vipCancel = Utils.findRequiredViewAsType(source, R.id.vip_cancel, "field 'vipCancel'", NoCrashImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPromptDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipTipContent = null;
    target.vipOk = null;
    target.vipCancel = null;
  }
}
