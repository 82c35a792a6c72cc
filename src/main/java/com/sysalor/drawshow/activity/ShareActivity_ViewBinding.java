/*
 * Binds ShareActivity's view fields to views in a source layout by id, and clears them again. The
 * constructor looks up each view as required, so a missing id or a view of the wrong type fails at
 * bind time. unbind nulls every field and may run only once.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong class.
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'mSubmit'", NoCrashImageView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'mHeadView'", NoCrashImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewShareContent = Utils.findRequiredViewAsType(source, R.id.view_share_content, "field 'viewShareContent'", LinearLayout.class);
    target.mWatermask = Utils.findRequiredViewAsType(source, R.id.tv_watermask, "field 'mWatermask'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later unbind call sees null and fails fast.
    this.target = null;

    target.mSubmit = null;
    target.mHeadView = null;
    target.mName = null;
    target.mTime = null;
    target.rootView = null;
    target.toolbar = null;
    target.viewShareContent = null;
    target.mWatermask = null;
  }
}
