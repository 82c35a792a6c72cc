/*
 * Connects MainActivity's nine view fields to their layout views by id when constructed with the
 * activity and its root view, and sets all nine back to null on unbind. Each lookup throws if the
 * id is absent or the view has a different type, so the layout must contain every one of these
 * views. The target reference is kept only between construction and unbind.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.FrameLayout, "field 'mFrameLayout'", FrameLayout.class);
    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.FloatingActionButton, "field 'mFloatingActionButton'", FloatingActionButton.class);
    target.mTVHomeTitle = Utils.findRequiredViewAsType(source, R.id.TVHomeTitle, "field 'mTVHomeTitle'", TextView.class);
    target.mNIVMessage = Utils.findRequiredViewAsType(source, R.id.NIVMessage, "field 'mNIVMessage'", NoCrashImageView.class);
    target.mNIVSearch = Utils.findRequiredViewAsType(source, R.id.NIVSearch, "field 'mNIVSearch'", NoCrashImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.Toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.AppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mMenuFrameLayout = Utils.findRequiredViewAsType(source, R.id.menuFrameLayout, "field 'mMenuFrameLayout'", FrameLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.DrawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Only the first unbind succeeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views while the activity object
    // itself lives on.
    target.mFrameLayout = null;
    target.mFloatingActionButton = null;
    target.mTVHomeTitle = null;
    target.mNIVMessage = null;
    target.mNIVSearch = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mMenuFrameLayout = null;
    target.mDrawerLayout = null;
  }
}
