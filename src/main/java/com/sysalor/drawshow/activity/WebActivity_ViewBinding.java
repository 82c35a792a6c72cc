/*
 * Looks up the web screen's web view, refresh layout and toolbar in a root view and assigns them
 * to the activity's fields. unbind nulls those fields and clears the stored activity, so any later
 * unbind call throws.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity activity;

  @UiThread
  public WebActivity_ViewBinding(WebActivity activity, View view) {
    // The activity is kept only so unbind can reach its fields. A lookup that finds no view, or a
    // view of the wrong type, throws here.
    this.activity = activity;
    activity.webview = Utils.findRequiredViewAsType(view, R.id.webview, "field 'webview'", WebView.class);
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled so that a repeated unbind is detected.
    this.activity = null;

    activity.webview = null;
    activity.swipeRefreshLayout = null;
    activity.toolbar = null;
  }
}
