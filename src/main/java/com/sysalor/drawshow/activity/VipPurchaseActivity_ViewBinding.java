/*
 * Copies the VIP purchase screen's views from a root view into the activity's fields and routes
 * clicks on the open-gift text to the activity's onViewClicked. The constructor does all lookups
 * up front, so a missing or wrongly typed view fails at bind time, not on first use. unbind
 * reverses it by nulling each field and detaching the click listener. unbind must follow the
 * constructor and may run only once; a second call throws.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

public class VipPurchaseActivity_ViewBinding implements Unbinder {
  private VipPurchaseActivity activity;

  /**
   * Holds the open-gift view itself, not just the activity field, so unbind can still remove its
   * click listener after the field is nulled.
   */
  private View openGiftView;

  @UiThread
  public VipPurchaseActivity_ViewBinding(VipPurchaseActivity activity, View view) {
    this.activity = activity;
    activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.vipHead = Utils.findRequiredViewAsType(view, R.id.vip_head, "field 'vipHead'", DecorationHeadView.class);
    activity.vipUserInfo = Utils.findRequiredViewAsType(view, R.id.vip_user_info, "field 'vipUserInfo'", LinearLayout.class);
    activity.recyclerViewIconList = Utils.findRequiredViewAsType(view, R.id.vip_detail_icon_list, "field 'recyclerViewIconList'", RecyclerView.class);
    activity.recyclerViewProductList = Utils.findRequiredViewAsType(view, R.id.vip_product_list, "field 'recyclerViewProductList'", RecyclerView.class);
    activity.vipUserName = Utils.findRequiredViewAsType(view, R.id.vip_user_name, "field 'vipUserName'", TextView.class);
    activity.vipLeftDays = Utils.findRequiredViewAsType(view, R.id.vip_left_days, "field 'vipLeftDays'", TextView.class);
    activity.vipDiver1 = Utils.findRequiredView(view, R.id.vip_diver1, "field 'vipDiver1'");
    activity.vipDetail = Utils.findRequiredViewAsType(view, R.id.vip_detail, "field 'vipDetail'", ConstraintLayout.class);
    activity.vipDiver2 = Utils.findRequiredView(view, R.id.vip_diver2, "field 'vipDiver2'");
    activity.vipEnter = Utils.findRequiredViewAsType(view, R.id.vip_enter, "field 'vipEnter'", NoCrashImageView.class);
    // The root view variable is reused here for the open-gift view, which is needed both as a
    // typed field and as a click target.
    view = Utils.findRequiredView(view, R.id.vip_open_gift, "field 'vipOpenGift' and method 'onViewClicked'");
    activity.vipOpenGift = Utils.castView(view, R.id.vip_open_gift, "field 'vipOpenGift'", TextView.class);
    openGiftView = view;
    // Butter Knife's debouncing listener drops clicks that arrive while an earlier click on the
    // same screen is still being handled, so quick double taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPurchaseActivity activity = this.activity;
    // A cleared activity reference marks the bindings as already released, so a second unbind
    // fails fast instead of nulling fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that any later unbind call sees null and throws.
    this.activity = null;

    activity.mToolbar = null;
    activity.vipHead = null;
    activity.vipUserInfo = null;
    activity.recyclerViewIconList = null;
    activity.recyclerViewProductList = null;
    activity.vipUserName = null;
    activity.vipLeftDays = null;
    activity.vipDiver1 = null;
    activity.vipDetail = null;
    activity.vipDiver2 = null;
    activity.vipEnter = null;
    activity.vipOpenGift = null;

    // The listener is removed so the view no longer holds the anonymous listener, which references
    // the activity.
    openGiftView.setOnClickListener(null);
    openGiftView = null;
  }
}
