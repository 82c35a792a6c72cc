/*
 * Butter Knife binding for TimeGalleryActivity. The constructor finds the toolbar, the
 * TouchRecyclerView and the floating action button in source and stores them in the activity's
 * fields. unbind sets those fields back to null.
 */
package com.sysalor.drawshow.ui.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.TouchRecyclerView;

public class TimeGalleryActivity_ViewBinding implements Unbinder {
  private TimeGalleryActivity target;

  @UiThread
  public TimeGalleryActivity_ViewBinding(TimeGalleryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", TouchRecyclerView.class);
    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.FloatingActionButton, "field 'mFloatingActionButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeGalleryActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFloatingActionButton = null;
  }
}
