/*
 * Binds the prompt's two text views by id and sends clicks on both to onViewClicked through
 * debounced listeners. unbind clears the fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class CanvasInvalidPromptDialog_ViewBinding implements Unbinder {
  private CanvasInvalidPromptDialog target;

  private View promptView;
  private View okView;

  @UiThread
  public CanvasInvalidPromptDialog_ViewBinding(final CanvasInvalidPromptDialog target,
      View source) {
    this.target = target;

    View view;
    // Both views take a click listener, so each is cast to TextView for its field and also kept as
    // a plain View for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_prompt, "field 'tvPrompt' and method 'onViewClicked'");
    target.tvPrompt = Utils.castView(view, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    promptView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    CanvasInvalidPromptDialog target = this.target;
    // target is read into a local and then nulled, so the cleanup below still has the dialog while
    // any later call sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrompt = null;
    target.tvOk = null;

    promptView.setOnClickListener(null);
    promptView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
