/*
 * Connects UploadActivity's annotated fields to views in a source layout, and routes clicks on the
 * agreement checkbox and the agreement text to onViewClicked. The constructor looks up each view
 * by id, throwing if a required view is missing or of the wrong type. It keeps the two clickable
 * views so that unbind can detach their listeners. unbind clears the fields and listeners once; a
 * second call throws.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class UploadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value here marks the binding as already released.
   */
  private UploadActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View cbAgreeView;
  private View agreementView;

  @UiThread
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.nivPreImage = Utils.findRequiredViewAsType(source, R.id.niv_pre_image, "field 'nivPreImage'", NoCrashImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.tvTitleNum = Utils.findRequiredViewAsType(source, R.id.tv_title_num, "field 'tvTitleNum'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvContentNum = Utils.findRequiredViewAsType(source, R.id.tv_content_num, "field 'tvContentNum'", TextView.class);
    target.rvCustomLabels = Utils.findRequiredViewAsType(source, R.id.rv_custom_labels, "field 'rvCustomLabels'", RecyclerView.class);
    target.rvActiveLabels = Utils.findRequiredViewAsType(source, R.id.rv_active_labels, "field 'rvActiveLabels'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree' and method 'onViewClicked'");
    target.cbAgree = Utils.castView(view, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    cbAgreeView = view;
    // A DebouncingOnClickListener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.svContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'svContainer'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadActivity target = this.target;
    // The target is nulled before the fields, so a repeated call fails here rather than touching
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.nivPreImage = null;
    target.etTitle = null;
    target.tvTitleNum = null;
    target.etContent = null;
    target.tvContentNum = null;
    target.rvCustomLabels = null;
    target.rvActiveLabels = null;
    target.cbAgree = null;
    target.llContainer = null;
    target.svContainer = null;
    target.tvAgreement = null;

    // The listeners are removed, so the views no longer call back into the released activity.
    cbAgreeView.setOnClickListener(null);
    cbAgreeView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
