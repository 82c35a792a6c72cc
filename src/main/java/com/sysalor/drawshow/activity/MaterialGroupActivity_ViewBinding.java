/*
 * Binds MaterialGroupActivity's mToolbar to the R.id.toolbar view, throwing if that view is
 * missing or is not a Toolbar, and clears the field again on unbind.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class MaterialGroupActivity_ViewBinding implements Unbinder {
  private MaterialGroupActivity target;

  @UiThread
  public MaterialGroupActivity_ViewBinding(MaterialGroupActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialGroupActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
