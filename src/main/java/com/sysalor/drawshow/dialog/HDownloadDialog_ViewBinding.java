/*
 * Fills HDownloadDialog's six view fields from the layout by id and sends taps on cancel and OK to
 * onViewClicked through debounced listeners. unbind nulls the fields, which
 * HDownloadDialog.updateProgress relies on to stop touching views. It also removes both listeners
 * and throws if run twice.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class HDownloadDialog_ViewBinding implements Unbinder {
  private HDownloadDialog target;

  private View cancelView;
  private View okView;

  @UiThread
  public HDownloadDialog_ViewBinding(final HDownloadDialog target, View source) {
    this.target = target;

    View view;
    // Views without listeners are fetched already cast in one call, and nothing extra is kept for
    // them.
    target.llAdContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad_container, "field 'llAdContainer'", LinearLayout.class);
    target.tvStateDownload = Utils.findRequiredViewAsType(source, R.id.tv_state_download, "field 'tvStateDownload'", TextView.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'pbDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on cancel or OK
    // does not run the handler and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvProgressText = Utils.findRequiredViewAsType(source, R.id.tv_progress_text, "field 'tvProgressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HDownloadDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdContainer = null;
    target.tvStateDownload = null;
    // Once pbDownload is null, updateProgress stores values without drawing them.
    target.pbDownload = null;
    target.tvCancel = null;
    target.tvOk = null;
    target.tvProgressText = null;

    // Listeners are detached from the kept views so that they stop referencing the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
