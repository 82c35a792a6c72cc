/*
 * Binds ReplyDialogFragment's copy label, input, send icon and paste card to the layout, and
 * routes paste-card clicks to onClick through a debouncing listener. Every lookup throws if its id
 * is missing or the view has the wrong type. unbind nulls all four fields and detaches the paste
 * listener, and the fragment's null checks guard against this.
 */
package com.sysalor.drawshow.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;

public class ReplyDialogFragment_ViewBinding implements Unbinder {
  private ReplyDialogFragment target;

  /**
   * Only the paste card gets a listener here; the fragment sets the send icon's listener itself in
   * initView.
   */
  private View pasteView;

  @UiThread
  public ReplyDialogFragment_ViewBinding(ReplyDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mCopy'", TextView.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", NoBlockedImageView.class);
    view = Utils.findRequiredView(source, R.id.paste, "field 'mPaste' and method 'onClick'");
    target.mPaste = Utils.castView(view, R.id.paste, "field 'mPaste'", CardView.class);
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyDialogFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCopy = null;
    target.mReview = null;
    target.mSend = null;
    target.mPaste = null;

    pasteView.setOnClickListener(null);
    pasteView = null;
  }
}
