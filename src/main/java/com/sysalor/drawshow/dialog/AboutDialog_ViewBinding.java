/*
 * Connects AboutDialog's annotated fields to views found in the inflated layout, routes their
 * events to the dialog, and undoes all of it in unbind. The constructor looks up each required
 * view by id and casts it to the field's type. For interactive views it also keeps a reference, so
 * the listener can be removed later. Click listeners go through DebouncingOnClickListener, which
 * drops rapid repeat clicks; the long press uses a plain listener. unbind may run only once, and a
 * second call throws.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;

public class AboutDialog_ViewBinding implements Unbinder {
  private AboutDialog target;

  private View closeView;
  private View aboutUsView;
  private View icon1View;
  private View icon2View;
  private View icon3View;

  @UiThread
  public AboutDialog_ViewBinding(final AboutDialog target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception if the id is missing from the layout, so a
    // layout change that drops this view fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onViewClicked'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", NoBlockedImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aboutUs, "field 'tvAboutUs' and method 'onLongClick'");
    target.tvAboutUs = Utils.castView(view, R.id.tv_aboutUs, "field 'tvAboutUs'", TextView.class);
    aboutUsView = view;
    // The dialog's boolean result is passed back, so the long press is consumed when it returns
    // true.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
    // These two views have no listener, so no reference is kept for them.
    target.textviewVer = Utils.findRequiredViewAsType(source, R.id.textview_ver, "field 'textviewVer'", TextView.class);
    target.mQQGroup = Utils.findRequiredViewAsType(source, R.id.qq_group, "field 'mQQGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.icon_1, "field 'icon1' and method 'onViewClicked'");
    target.icon1 = Utils.castView(view, R.id.icon_1, "field 'icon1'", NoBlockedImageView.class);
    icon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_2, "field 'icon2' and method 'onViewClicked'");
    target.icon2 = Utils.castView(view, R.id.icon_2, "field 'icon2'", NoBlockedImageView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_3, "field 'icon3' and method 'onViewClicked'");
    target.icon3 = Utils.castView(view, R.id.icon_3, "field 'icon3'", NoBlockedImageView.class);
    icon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutDialog target = this.target;
    // Clearing target first marks the bindings as released, which is what makes a second unbind
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.tvAboutUs = null;
    target.textviewVer = null;
    target.mQQGroup = null;
    target.icon1 = null;
    target.icon2 = null;
    target.icon3 = null;

    // Listeners are removed from the kept views so that they no longer hold the dialog after
    // unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
    aboutUsView.setOnLongClickListener(null);
    aboutUsView = null;
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    icon3View.setOnClickListener(null);
    icon3View = null;
  }
}
