/*
 * Connects PersonalCenterActivity's @BindView fields and its @OnClick handler to the inflated
 * layout for ButterKnife. The constructor looks up each view by id in source, casts it to the
 * field's type and stores it on the target. Each lookup is required and fails with the quoted
 * field description if the view is missing or of the wrong type. The seven clickable views also
 * get a DebouncingOnClickListener that forwards to target.onClick, and they are kept in view
 * fields so unbind can detach those listeners. unbind clears every target field and listener and
 * may run only once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

public class PersonalCenterActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null and relies on that to detect a second call.
     */
    private PersonalCenterActivity target;

    /**
     * Clickable views are kept so unbind can remove their listeners after the target's own fields
     * are cleared.
     */
    private View viewHeadView;
    private View viewMatchHeader;
    private View viewFollowCount;
    private View viewFansCount;
    private View viewFollowText;
    private View viewFansText;
    private View viewToTop;

    @UiThread
    public PersonalCenterActivity_ViewBinding(final PersonalCenterActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found once, cast into the target field,
        // remembered, then given its listener.
        View view;
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
        // Found as a plain View first, so the same reference serves both the field cast and the
        // listener.
        view = Utils.findRequiredView(source, R.id.headView, "field 'headView' and method 'onClick'");
        target.headView = Utils.castView(view, R.id.headView, "field 'headView'", DecorationHeadView.class);
        viewHeadView = view;
        // The debouncing listener ignores further clicks that arrive right after one has been
        // accepted, then calls the activity's shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_match_header, "field 'mMatchHeader' and method 'onClick'");
        target.mMatchHeader = Utils.castView(view, R.id.iv_match_header, "field 'mMatchHeader'", NoCrashImageView.class);
        viewMatchHeader = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Views without a click handler need only a typed lookup, and nothing is kept for unbind.
        target.mBgIcon = Utils.findRequiredViewAsType(source, R.id.iv_bgIcon, "field 'mBgIcon'", NoCrashImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'mUserName'", TextView.class);
        target.mVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mVip'", NoCrashImageView.class);
        target.mIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mIntroduction'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_followCount, "field 'mFollowCount' and method 'onClick'");
        target.mFollowCount = Utils.castView(view, R.id.tv_followCount, "field 'mFollowCount'", TextView.class);
        viewFollowCount = view;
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

        target.moveBar = Utils.findRequiredViewAsType(source, R.id.moveBar, "field 'moveBar'", LinearLayout.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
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

        // The scroll-to-top button is bound last; onClick routes its taps to refreshCurrentPage.
        view = Utils.findRequiredView(source, R.id.btn_to_top, "field 'mToTop' and method 'onClick'");
        target.mToTop = Utils.castView(view, R.id.btn_to_top, "field 'mToTop'", ImageView.class);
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
        PersonalCenterActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the target's view fields drops the activity's references to the views.
        target.mToolBar = null;
        target.headView = null;
        target.mMatchHeader = null;
        target.mBgIcon = null;
        target.mUserName = null;
        target.mVip = null;
        target.mIntroduction = null;
        target.mFollowCount = null;
        target.mFansCount = null;
        target.moveBar = null;
        target.collapsingToolbar = null;
        target.appBarLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mFollowText = null;
        target.mFansText = null;
        target.mToTop = null;

        // Each listener is detached before its reference is dropped, so the view no longer calls
        // into the activity.
        viewHeadView.setOnClickListener(null);
        viewHeadView = null;
        viewMatchHeader.setOnClickListener(null);
        viewMatchHeader = null;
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
