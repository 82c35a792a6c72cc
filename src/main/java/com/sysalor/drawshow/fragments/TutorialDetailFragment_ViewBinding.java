package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;
import com.sysalor.drawshow.view.NoCrashImageView;

public class TutorialDetailFragment_ViewBinding implements Unbinder {
  private TutorialDetailFragment target;

  /**
   * Kept only so unbind can still reach the clickable views after the fragment's fields are
   * cleared.
   */
  private View llInputView;
  private View backView;
  private View menuView;

  @UiThread
  public TutorialDetailFragment_ViewBinding(final TutorialDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts, and throws with the given description if the id
    // is missing or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", TextView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", NoBlockedImageView.class);
    view = Utils.findRequiredView(source, R.id.llinput, "field 'mLlinput' and method 'onClick'");
    target.mLlinput = Utils.castView(view, R.id.llinput, "field 'mLlinput'", LinearLayout.class);
    llInputView = view;
    // All three listeners go through Butter Knife's shared debounce, so rapid taps across these
    // views produce one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlall = Utils.findRequiredViewAsType(source, R.id.llall, "field 'mLlall'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", NoCrashImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'mMenu' and method 'onClick'");
    target.mMenu = Utils.castView(view, R.id.iv_menu, "field 'mMenu'", NoCrashImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so a repeated unbind hits the guard
    // above.
    this.target = null;

    target.mRecyclerView = null;
    target.mPb = null;
    target.mReview = null;
    target.mSend = null;
    target.mLlinput = null;
    target.mLlall = null;
    target.mBack = null;
    target.mMenu = null;

    // Listeners are removed through the stored views because the fragment's fields were nulled
    // just before.
    llInputView.setOnClickListener(null);
    llInputView = null;
    backView.setOnClickListener(null);
    backView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
