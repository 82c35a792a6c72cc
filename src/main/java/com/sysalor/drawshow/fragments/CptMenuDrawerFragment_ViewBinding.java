/*
 * Connects a CptMenuDrawerFragment to the widgets of its drawer menu and sends clicks on eleven
 * menu rows to the fragment's onViewClicked, then undoes that wiring in unbind. The constructor
 * looks up each required view by resource id in the given root, casts it to the field's type and
 * stores it on the fragment. For each clickable row it also keeps its own reference so the
 * listener can be removed later. unbind is meant to run once after construction: it nulls the
 * fragment's fields, detaches every row listener and drops the link to the fragment.
 */
package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

public class CptMenuDrawerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private CptMenuDrawerFragment target;

  /**
   * Each of these eleven row references is held here, apart from the fragment's own field, because
   * unbind nulls the fragment fields first and still needs the views afterwards to clear their
   * listeners.
   */
  private View menuHeadView;

  private View menuUserCenterView;

  private View menuHomeView;

  private View menuGalleryView;

  private View menuDownloadListView;

  private View menuProView;

  private View menuHelpView;

  private View menuFeedbackView;

  private View menuAboutView;

  private View menuMaterialLibraryView;

  private View menuVipBillingView;

  @UiThread
  public CptMenuDrawerFragment_ViewBinding(final CptMenuDrawerFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable row, so it only holds the row most recently
    // looked up.
    View view;
    // Finds and casts in one call; views that get no listener need no separate reference.
    target.mHeadText = Utils.findRequiredViewAsType(source, R.id.Head_Text, "field 'mHeadText'", TextView.class);
    // Clickable rows are found and cast in two steps because the raw View is needed again below,
    // to store in this binding and to attach the listener.
    view = Utils.findRequiredView(source, R.id.menu_Head, "field 'mMenuHead' and method 'onViewClicked'");
    target.mMenuHead = Utils.castView(view, R.id.menu_Head, "field 'mMenuHead'", LinearLayout.class);
    menuHeadView = view;
    // ButterKnife's DebouncingOnClickListener uses one gate shared by all its instances, so a
    // second tap on any of these rows is dropped until the first click has been handled on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every row calls the same method with the clicked view, so the fragment has to tell the
        // rows apart itself, for example by the view's id.
        target.onViewClicked(clickedView);
      }
    });
    // Icon and text of a row are bound as plain fields; only the enclosing LinearLayout gets a
    // click listener.
    target.mUserCenterIcon = Utils.findRequiredViewAsType(source, R.id.UserCenter_Icon, "field 'mUserCenterIcon'", NoCrashImageView.class);
    target.mUserCenterText = Utils.findRequiredViewAsType(source, R.id.UserCenter_Text, "field 'mUserCenterText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_UserCenter, "field 'mMenuUserCenter' and method 'onViewClicked'");
    target.mMenuUserCenter = Utils.castView(view, R.id.menu_UserCenter, "field 'mMenuUserCenter'", LinearLayout.class);
    menuUserCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mHomeIcon = Utils.findRequiredViewAsType(source, R.id.Home_Icon, "field 'mHomeIcon'", NoCrashImageView.class);
    target.mHomeText = Utils.findRequiredViewAsType(source, R.id.Home_Text, "field 'mHomeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_Home, "field 'mMenuHome' and method 'onViewClicked'");
    target.mMenuHome = Utils.castView(view, R.id.menu_Home, "field 'mMenuHome'", LinearLayout.class);
    menuHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mGalleryIcon = Utils.findRequiredViewAsType(source, R.id.Gallery_Icon, "field 'mGalleryIcon'", NoCrashImageView.class);
    target.mGalleryText = Utils.findRequiredViewAsType(source, R.id.Gallery_Text, "field 'mGalleryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_Gallery, "field 'mMenuGallery' and method 'onViewClicked'");
    target.mMenuGallery = Utils.castView(view, R.id.menu_Gallery, "field 'mMenuGallery'", LinearLayout.class);
    menuGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mDownloadListIcon = Utils.findRequiredViewAsType(source, R.id.DownloadList_Icon, "field 'mDownloadListIcon'", NoCrashImageView.class);
    target.mDownloadListText = Utils.findRequiredViewAsType(source, R.id.DownloadList_Text, "field 'mDownloadListText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_DownloadList, "field 'mMenuDownloadList' and method 'onViewClicked'");
    target.mMenuDownloadList = Utils.castView(view, R.id.menu_DownloadList, "field 'mMenuDownloadList'", LinearLayout.class);
    menuDownloadListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mProIcon = Utils.findRequiredViewAsType(source, R.id.Pro_Icon, "field 'mProIcon'", NoCrashImageView.class);
    target.mProText = Utils.findRequiredViewAsType(source, R.id.Pro_Text, "field 'mProText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_Pro, "field 'mMenuPro' and method 'onViewClicked'");
    target.mMenuPro = Utils.castView(view, R.id.menu_Pro, "field 'mMenuPro'", LinearLayout.class);
    menuProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mHelpIcon = Utils.findRequiredViewAsType(source, R.id.Help_Icon, "field 'mHelpIcon'", NoCrashImageView.class);
    target.mHelpText = Utils.findRequiredViewAsType(source, R.id.Help_Text, "field 'mHelpText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_Help, "field 'mMenuHelp' and method 'onViewClicked'");
    target.mMenuHelp = Utils.castView(view, R.id.menu_Help, "field 'mMenuHelp'", LinearLayout.class);
    menuHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mFeedbackIcon = Utils.findRequiredViewAsType(source, R.id.Feedback_Icon, "field 'mFeedbackIcon'", NoCrashImageView.class);
    target.mFeedbackText = Utils.findRequiredViewAsType(source, R.id.Feedback_Text, "field 'mFeedbackText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_Feedback, "field 'mMenuFeedback' and method 'onViewClicked'");
    target.mMenuFeedback = Utils.castView(view, R.id.menu_Feedback, "field 'mMenuFeedback'", LinearLayout.class);
    menuFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mAboutIcon = Utils.findRequiredViewAsType(source, R.id.About_Icon, "field 'mAboutIcon'", NoCrashImageView.class);
    target.mAboutText = Utils.findRequiredViewAsType(source, R.id.About_Text, "field 'mAboutText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_About, "field 'mMenuAbout' and method 'onViewClicked'");
    target.mMenuAbout = Utils.castView(view, R.id.menu_About, "field 'mMenuAbout'", LinearLayout.class);
    menuAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The follow and fan labels and counts in the header are bound for display only and get no
    // listener.
    target.mHeadFollowText = Utils.findRequiredViewAsType(source, R.id.Head_Follow_Text, "field 'mHeadFollowText'", TextView.class);
    target.mHeadFollowCountText = Utils.findRequiredViewAsType(source, R.id.Head_FollowCount_Text, "field 'mHeadFollowCountText'", TextView.class);
    target.mHeadFansText = Utils.findRequiredViewAsType(source, R.id.Head_Fans_Text, "field 'mHeadFansText'", TextView.class);
    target.mHeadFansCountText = Utils.findRequiredViewAsType(source, R.id.Head_FansCount_Text, "field 'mHeadFansCountText'", TextView.class);
    target.mMaterialLibraryIcon = Utils.findRequiredViewAsType(source, R.id.MaterialLibrary_Icon, "field 'mMaterialLibraryIcon'", NoCrashImageView.class);
    target.mMaterialLibraryText = Utils.findRequiredViewAsType(source, R.id.MaterialLibrary_Text, "field 'mMaterialLibraryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_MaterialLibrary, "field 'mMenuMaterialLibrary' and method 'onViewClicked'");
    target.mMenuMaterialLibrary = Utils.castView(view, R.id.menu_MaterialLibrary, "field 'mMenuMaterialLibrary'", LinearLayout.class);
    menuMaterialLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // mVipIcon and mHeadView are bound without listeners; clicks in the header area are handled
    // only through menu_Head.
    target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mVipIcon'", NoCrashImageView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'mHeadView'", DecorationHeadView.class);
    target.VipBillingIcon = Utils.findRequiredViewAsType(source, R.id.Vip_Billing_Icon, "field 'VipBillingIcon'", NoCrashImageView.class);
    target.VipBillingText = Utils.findRequiredViewAsType(source, R.id.Vip_Billing_Text, "field 'VipBillingText'", TextView.class);
    // Last of the eleven clickable rows; its fields on the fragment are named without the m
    // prefix, and unbind clears them the same way.
    view = Utils.findRequiredView(source, R.id.menu_Vip_Billing, "field 'menuVipBilling' and method 'onViewClicked'");
    target.menuVipBilling = Utils.castView(view, R.id.menu_Vip_Billing, "field 'menuVipBilling'", LinearLayout.class);
    menuVipBillingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before any other step, so the work below uses the
    // local copy.
    CptMenuDrawerFragment target = this.target;
    // Example: the first unbind sets target to null, so a second call sees null here and throws
    // IllegalStateException instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the fragment holds none of the views from this layout; any fragment code
    // that touches these fields after unbind will read null.
    target.mHeadText = null;
    target.mMenuHead = null;
    target.mUserCenterIcon = null;
    target.mUserCenterText = null;
    target.mMenuUserCenter = null;
    target.mHomeIcon = null;
    target.mHomeText = null;
    target.mMenuHome = null;
    target.mGalleryIcon = null;
    target.mGalleryText = null;
    target.mMenuGallery = null;
    target.mDownloadListIcon = null;
    target.mDownloadListText = null;
    target.mMenuDownloadList = null;
    target.mProIcon = null;
    target.mProText = null;
    target.mMenuPro = null;
    target.mHelpIcon = null;
    target.mHelpText = null;
    target.mMenuHelp = null;
    target.mFeedbackIcon = null;
    target.mFeedbackText = null;
    target.mMenuFeedback = null;
    target.mAboutIcon = null;
    target.mAboutText = null;
    target.mMenuAbout = null;
    target.mHeadFollowText = null;
    target.mHeadFollowCountText = null;
    target.mHeadFansText = null;
    target.mHeadFansCountText = null;
    target.mMaterialLibraryIcon = null;
    target.mMaterialLibraryText = null;
    target.mMenuMaterialLibrary = null;
    target.mVipIcon = null;
    target.mHeadView = null;
    target.VipBillingIcon = null;
    target.VipBillingText = null;
    target.menuVipBilling = null;

    // Each listener is an anonymous class that captures target, so removing it stops the row view
    // from holding the fragment; the view is then dropped from this binding as well.
    menuHeadView.setOnClickListener(null);
    menuHeadView = null;
    menuUserCenterView.setOnClickListener(null);
    menuUserCenterView = null;
    menuHomeView.setOnClickListener(null);
    menuHomeView = null;
    menuGalleryView.setOnClickListener(null);
    menuGalleryView = null;
    menuDownloadListView.setOnClickListener(null);
    menuDownloadListView = null;
    menuProView.setOnClickListener(null);
    menuProView = null;
    menuHelpView.setOnClickListener(null);
    menuHelpView = null;
    menuFeedbackView.setOnClickListener(null);
    menuFeedbackView = null;
    menuAboutView.setOnClickListener(null);
    menuAboutView = null;
    menuMaterialLibraryView.setOnClickListener(null);
    menuMaterialLibraryView = null;
    menuVipBillingView.setOnClickListener(null);
    // This is the last of the eleven rows; a row added to the constructor needs a matching pair of
    // lines here, or its listener stays attached.
    menuVipBillingView = null;
  }
}
