/*
 * Connects OthersCenterActivity's view fields to the views found under a source view and sends
 * clicks from five of them to target.onClick, and unbind reverses both. Each lookup uses a
 * required-view helper that fails when an id is missing or has the wrong type; the quoted string
 * names the field and method in that error. Views that get listeners are also kept in their own
 * fields, so unbind can remove those listeners after clearing every target field.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

public class OthersCenterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and also used as the marker that bindings were already cleared.
   */
  private OthersCenterActivity target;

  /**
   * The five view fields hold only the views that got click listeners; unbind needs them to detach
   * those listeners.
   */
  private View viewToTop;

  private View viewFollowCount;

  private View viewFansCount;

  private View viewFansText;

  private View viewFollowText;

  @UiThread
  public OthersCenterActivity_ViewBinding(final OthersCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mMatchHeader = Utils.findRequiredViewAsType(source, R.id.iv_match_header, "field 'mMatchHeader'", NoCrashImageView.class);
    target.mBgIcon = Utils.findRequiredViewAsType(source, R.id.iv_bgIcon, "field 'mBgIcon'", NoCrashImageView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'mHeadView'", DecorationHeadView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'mUserName'", TextView.class);
    target.mVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mVip'", NoCrashImageView.class);
    target.mIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mIntroduction'", TextView.class);
    // One lookup serves both the typed field and the click listener, so the field and the
    // clickable view are always the same object.
    view = Utils.findRequiredView(source, R.id.tv_followCount, "field 'mFollowCount' and method 'onClick'");
    target.mFollowCount = Utils.castView(view, R.id.tv_followCount, "field 'mFollowCount'", TextView.class);
    viewFollowCount = view;
    // DebouncingOnClickListener drops a second click that arrives before the first is released, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fansCount, "field 'mFansCount' and method 'onClick'");
    target.mFansCount = Utils.castView(view, R.id.tv_fansCount, "field 'mFansCount'", TextView.class);
    viewFansCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_follow_text, "field 'mFollowText' and method 'onClick'");
    target.mFollowText = Utils.castView(view, R.id.tv_follow_text, "field 'mFollowText'", TextView.class);
    viewFollowText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fans_text, "field 'mFansText' and method 'onClick'");
    target.mFansText = Utils.castView(view, R.id.tv_fans_text, "field 'mFansText'", TextView.class);
    viewFansText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_top, "field 'mToTop' and method 'onClick'");
    target.mToTop = Utils.castView(view, R.id.btn_to_top, "field 'mToTop'", NoCrashImageView.class);
    viewToTop = view;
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
    OthersCenterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchHeader = null;
    target.mBgIcon = null;
    target.mHeadView = null;
    target.mUserName = null;
    target.mVip = null;
    target.mIntroduction = null;
    target.mFollowCount = null;
    target.mFansCount = null;
    target.mToolBar = null;
    target.mCollapsingToolbar = null;
    target.mAppBarLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mFollowText = null;
    target.mFansText = null;
    target.mToTop = null;

    // Removing the listeners drops the anonymous listeners, and with them their references to the
    // activity.
    viewFollowCount.setOnClickListener(null);
    viewFollowCount = null;
    viewFansCount.setOnClickListener(null);
    viewFansCount = null;
    viewFollowText.setOnClickListener(null);
    viewFollowText = null;
    viewFansText.setOnClickListener(null);
    viewFansText = null;
    viewToTop.setOnClickListener(null);
    viewToTop = null;
  }
}
