/*
 * Binds ShareCenterActivity's fields to views by id, and wires the mask-close image and the upload
 * button to onViewClicked through DebouncingOnClickListener. The views that carry listeners are
 * kept in fields so unbind can remove those listeners after clearing every target field. unbind
 * works once and throws on a second call.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class ShareCenterActivity_ViewBinding implements Unbinder {
  private ShareCenterActivity target;

  /**
   * Kept only so unbind can detach the click listener it was given.
   */
  private View maskCloseListenerView;

  private View uploadListenerView;

  @UiThread
  public ShareCenterActivity_ViewBinding(ShareCenterActivity target, View source) {
    this.target = target;

    target.mMask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'mMask'", ImageView.class);
    View view;
    // findRequiredView is used before the cast so the same view can be assigned to the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_mask_close, "field 'mMaskClose' and method 'onViewClicked'");
    target.mMaskClose = Utils.castView(view, R.id.iv_mask_close, "field 'mMaskClose'", ImageView.class);
    maskCloseListenerView = view;
    // The debouncing listener forwards a click to onViewClicked and ignores further clicks until
    // it resets, so a double tap does not start two dialogs or activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // line is bound as a plain View, so no cast is needed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.maskGroup = Utils.findRequiredViewAsType(source, R.id.maskGroup, "field 'maskGroup'", Group.class);
    target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'ivSubmit'", NoCrashImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'onViewClicked'");
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", Button.class);
    uploadListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.contentGroup = Utils.findRequiredViewAsType(source, R.id.contentGroup, "field 'contentGroup'", Group.class);
    target.ll_ad = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'll_ad'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCenterActivity target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMask = null;
    target.mMaskClose = null;
    target.textView = null;
    target.line = null;
    target.maskGroup = null;
    target.ivSubmit = null;
    target.mBtnUpload = null;
    target.llShare = null;
    target.mToolbar = null;
    target.contentGroup = null;
    target.ll_ad = null;

    // Both anonymous listeners capture target, so detaching them removes that activity reference
    // from the views.
    maskCloseListenerView.setOnClickListener(null);
    maskCloseListenerView = null;
    uploadListenerView.setOnClickListener(null);
    uploadListenerView = null;
  }
}
