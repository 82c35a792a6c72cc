package com.sysalor.drawshow.fragments;

import android.content.Context;
import android.content.res.Resources;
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

public class SubmitDetailFragment_ViewBinding implements Unbinder {
  private SubmitDetailFragment target;

  /**
   * These clickable views are held here only so unbind can clear their listeners after the
   * fragment's fields have been nulled.
   */
  private View llInputView;
  private View backView;
  private View headView;
  private View menuView;
  private View followView;

  @UiThread
  public SubmitDetailFragment_ViewBinding(final SubmitDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", TextView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", NoBlockedImageView.class);
    // The view is found once and then cast because it serves both as the fragment field and as the
    // click source; the description string is what the exception reports if the id is absent.
    view = Utils.findRequiredView(source, R.id.llinput, "field 'mLlinput' and method 'onClick'");
    target.mLlinput = Utils.castView(view, R.id.llinput, "field 'mLlinput'", LinearLayout.class);
    llInputView = view;
    // Butter Knife's DebouncingOnClickListener shares one enabled flag across all its instances
    // and re-enables it on the next main-thread post, so a burst of taps on any of the bound views
    // yields a single onClick.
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
    view = Utils.findRequiredView(source, R.id.headView, "field 'mHeadView' and method 'onClick'");
    target.mHeadView = Utils.castView(view, R.id.headView, "field 'mHeadView'", NoCrashImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'mUserName'", TextView.class);
    target.mVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mVip'", NoCrashImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'mMenu' and method 'onClick'");
    target.mMenu = Utils.castView(view, R.id.iv_menu, "field 'mMenu'", NoCrashImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'mFollow' and method 'onClick'");
    target.mFollow = Utils.castView(view, R.id.iv_follow, "field 'mFollow'", NoCrashImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The array comes from the source view's context resources, so the fragment receives it in the
    // same step as its views.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.copyRightList = res.getStringArray(R.array.copyright_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitDetailFragment target = this.target;
    // Guards against a repeated unbind, since this.target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPb = null;
    target.mReview = null;
    target.mSend = null;
    target.mLlinput = null;
    target.mLlall = null;
    target.mBack = null;
    target.mHeadView = null;
    target.mUserName = null;
    target.mVip = null;
    target.mMenu = null;
    target.mFollow = null;

    // Each stored view loses its listener, so the anonymous listener holding the fragment is no
    // longer reachable from the view.
    llInputView.setOnClickListener(null);
    llInputView = null;
    backView.setOnClickListener(null);
    backView = null;
    headView.setOnClickListener(null);
    headView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
