/*
 * Builds the side navigation drawer for BaseActivity hosts: a header with the user's name, avatar
 * with pendant, follow and fan counts and a VIP badge, above a column of menu rows. Each resume
 * redraws the header from the cached App user. When UserSession.isCurrentUserTeacher() is true, it
 * redraws it again from a getUserProfile server reply, then tints the row that matches the host
 * activity. A row tap only records its id in mCurrentMenuId and closes the drawer; the
 * DrawerListener added in onViewCreated performs the navigation, dialog or URL once the close
 * finishes, logs it through EventLogger and clears the id. The inflated root view outlives view
 * destruction and is rebound through ButterKnife on every onCreateView.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DownloadListActivity;
import com.sysalor.drawshow.activity.EditProfileActivity;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.activity.UseHelpActivity;
import com.sysalor.drawshow.activity.VipPurchaseActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.dialog.AboutDialog;
import com.sysalor.drawshow.dialog.FeedbackDialog;
import com.sysalor.drawshow.dialog.VipPromptDialog;
import com.sysalor.drawshow.service.ServiceEvents.EmptyEvent;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * The host must be a BaseActivity, since many methods cast getActivity() to it to read
 * currentPageName, drawerLayout, menuEnabled or openUrl; another host type would fail with a
 * ClassCastException.
 */
public class CptMenuDrawerFragment extends BaseFragment {
    /**
     * ButterKnife's unbind in onDestroyView sets these bound fields back to null, which is why the
     * header and icon updates check each view before using it.
     */
    @BindView(R.id.headView)
    DecorationHeadView mHeadView;

    @BindView(R.id.Head_Text)
    TextView mHeadText;

    @BindView(R.id.iv_vip)
    NoCrashImageView mVipIcon;

    @BindView(R.id.Head_Follow_Text)
    TextView mHeadFollowText;

    @BindView(R.id.Head_FollowCount_Text)
    TextView mHeadFollowCountText;

    @BindView(R.id.Head_Fans_Text)
    TextView mHeadFansText;

    @BindView(R.id.Head_FansCount_Text)
    TextView mHeadFansCountText;

    @BindView(R.id.UserCenter_Text)
    TextView mUserCenterText;

    @BindView(R.id.Home_Text)
    TextView mHomeText;

    @BindView(R.id.Gallery_Text)
    TextView mGalleryText;

    @BindView(R.id.Gallery_Icon)
    NoCrashImageView mGalleryIcon;

    @BindView(R.id.menu_Gallery)
    LinearLayout mMenuGallery;

    @BindView(R.id.MaterialLibrary_Text)
    TextView mMaterialLibraryText;

    @BindView(R.id.MaterialLibrary_Icon)
    NoCrashImageView mMaterialLibraryIcon;

    @BindView(R.id.UserCenter_Icon)
    NoCrashImageView mUserCenterIcon;

    @BindView(R.id.Home_Icon)
    NoCrashImageView mHomeIcon;

    @BindView(R.id.DownloadList_Icon)
    NoCrashImageView mDownloadListIcon;

    @BindView(R.id.Pro_Icon)
    NoCrashImageView mProIcon;

    @BindView(R.id.Help_Icon)
    NoCrashImageView mHelpIcon;

    @BindView(R.id.Feedback_Icon)
    NoCrashImageView mFeedbackIcon;

    @BindView(R.id.About_Icon)
    NoCrashImageView mAboutIcon;

    @BindView(R.id.Pro_Text)
    TextView mProText;

    @BindView(R.id.DownloadList_Text)
    TextView mDownloadListText;

    @BindView(R.id.Help_Text)
    TextView mHelpText;

    @BindView(R.id.Feedback_Text)
    TextView mFeedbackText;

    @BindView(R.id.About_Text)
    TextView mAboutText;

    @BindView(R.id.menu_MaterialLibrary)
    LinearLayout mMenuMaterialLibrary;

    @BindView(R.id.menu_UserCenter)
    LinearLayout mMenuUserCenter;

    @BindView(R.id.menu_Home)
    LinearLayout mMenuHome;

    @BindView(R.id.menu_DownloadList)
    LinearLayout mMenuDownloadList;

    @BindView(R.id.menu_Pro)
    LinearLayout mMenuPro;

    @BindView(R.id.menu_Help)
    LinearLayout mMenuHelp;

    @BindView(R.id.menu_Feedback)
    LinearLayout mMenuFeedback;

    @BindView(R.id.menu_About)
    LinearLayout mMenuAbout;

    @BindView(R.id.menu_Head)
    LinearLayout mMenuHead;

    @BindView(R.id.Vip_Billing_Icon)
    NoCrashImageView VipBillingIcon;

    @BindView(R.id.menu_Vip_Billing)
    LinearLayout menuVipBilling;

    @BindView(R.id.Vip_Billing_Text)
    TextView VipBillingText;

    /**
     * Set in onViewCreated and used afterwards by openDownloadList and onDestroyView.
     */
    private BaseActivity mActivity;

    /**
     * Kept across view recreations so the drawer is inflated only once per fragment instance.
     */
    private View mRootView;
    /**
     * Comes from the bind in onCreateView; a new one replaces it on each view creation and is
     * released in onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Non-null only while a listener is registered on the host's drawer, so onDestroyView can
     * remove exactly that listener and a later onViewCreated does not stack a second one.
     */
    private DrawerLayout.DrawerListener mDrawerListener;

    /**
     * Holds the clicked row's view id between the tap and the drawer-closed callback; 0 means no
     * action is pending.
     */
    private int mCurrentMenuId = 0;

    /**
     * Fills the header from the user's CustInfo: the avatar URL and pendant URL are built from its
     * image fields, and the counts are passed through CountFormatter. The VIP badge is shown only
     * when the session is a teacher session and isVip() is true; for example, isVip() true with a
     * non-teacher session gives GONE.
     */
    private void updateUserInfo(@NonNull UserBean currentUser) {
        if (mHeadText != null) {
            mHeadText.setText(currentUser.getCustInfo().getUserName());
        }
        if (mHeadView != null) {
            mHeadView.loadHeadAndDecoration(
                    ResourceUrls.getUserAvatarUrl(currentUser.getCustInfo().getImage()),
                    ResourceUrls.getWorkImageUrl(currentUser.getCustInfo().getPendant()));
        }
        if (mHeadFansCountText != null) {
            mHeadFollowCountText.setText(CountFormatter.formatCount(currentUser.getCustInfo().getMyConcern()));
        }
        if (mHeadFansCountText != null) {
            mHeadFansCountText.setText(CountFormatter.formatCount(currentUser.getCustInfo().getConcernMe()));
        }
        if (mVipIcon != null) {
            if (UserSession.isCurrentUserTeacher()) {
                mVipIcon.setVisibility(currentUser.getCustInfo().isVip() ? View.VISIBLE : View.GONE);
            } else {
                mVipIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two-stage refresh: first the cached App user, then, for teacher sessions only, the server
     * copy. resetMenuIcons runs before each update because it hides the VIP badge, leaving
     * updateUserInfo to decide the badge's final visibility.
     */
    private void refreshUserInfo() {
        UserBean currentUser = App.getInstance().getCurrentUser();

        resetMenuIcons();

        // 先更新缓存值，然后如果已经登录了，再到服务器取最新的值做更新
        updateUserInfo(currentUser);

        highlightCurrentMenu();

        // The same condition that gates the profile request also picks the user-center row label:
        // usercenter_1 when true, login_title otherwise.
        if (UserSession.isCurrentUserTeacher()) {
            mUserCenterText.setText(R.string.usercenter_1);

            // The reply arrives asynchronously, possibly after the view is unbound; updateUserInfo
            // and resetMenuIcons null-check every view they touch.
            ApiClient.getInstance()
                    .getUserProfile(this, currentUser.getCustInfo().getId(), new ApiSubscriber() {
                        @Override
                        public void onNext(Object response) {
                            // The reply object is cast to UserBean without a type check, so the
                            // request must deliver a UserBean or null.
                            onUserLoaded((UserBean) response);
                        }

                        private void onUserLoaded(UserBean response) {
                            resetMenuIcons();

                            // A null reply or one without CustInfo skips the header update, so the
                            // cached values stay on screen, but the VIP badge stays hidden because
                            // resetMenuIcons already ran.
                            if (response != null && response.getCustInfo() != null) {
                                updateUserInfo(response);
                            }

                            highlightCurrentMenu();
                        }
                    });
        } else {
            mUserCenterText.setText(R.string.login_title);
        }
    }

    /**
     * Picks the row for the host activity's class and paints its background with the separator
     * color. For example, inside DownloadListActivity the download row is tinted; host classes not
     * listed leave every row unchanged.
     */
    private void highlightCurrentMenu() {
        BaseActivity activity = (BaseActivity) getActivity();
        LinearLayout alterBg = null;
        if (activity instanceof MainActivity) {
            alterBg = mMenuHome;
        } else if (activity instanceof TimeGalleryActivity) {
            alterBg = mMenuGallery;
        } else if (activity instanceof DownloadListActivity) {
            alterBg = mMenuDownloadList;
        } else if (activity instanceof LoginActivity) {
            alterBg = mMenuUserCenter;
        } else if (activity instanceof MaterialibraryActivity) {
            alterBg = mMenuMaterialLibrary;
        } else {
            return;
        }

        if (alterBg != null) {
            alterBg.setBackgroundColor(getResources().getColor(R.color.play_translucent_separator_line));
        }
    }

    /**
     * Teacher sessions go to profile editing; any other session is sent to the login screen
     * instead. The prePageName extra carries the host's currentPageName, as in the other launchers
     * here.
     */
    private void openEditProfile() {
        if (UserSession.isCurrentUserTeacher()) {
            Intent newIntent = new Intent(getContext(), EditProfileActivity.class);
            newIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
            startActivity(newIntent);
        } else {
            openLogin();
        }
    }

    /**
     * Starts the purchase screen with the handsel extra set to false, plus the host's page name.
     */
    private void openVipPurchase() {
        Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
        intent.putExtra("handsel", false);
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(intent);
    }

    private void openLogin() {
        Intent newIntent = new Intent(getContext(), LoginActivity.class);
        newIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(newIntent);
    }

    private void showAboutDialog() {
        AboutDialog dialog = new AboutDialog();
        dialog.show(getFragmentManager(), "about");
    }

    /**
     * Posts an EmptyEvent on the default EventBus before the material library activity is started,
     * so subscribers receive it first.
     */
    private void openMaterialLibrary() {
        // 如果打开素材库
        EventBus.getDefault().post(new EmptyEvent());
        Intent newIntent = new Intent(getContext(), MaterialibraryActivity.class);
        newIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(newIntent);
    }

    private void openHome() {
        Intent newIntent = new Intent(getContext(), MainActivity.class);
        newIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(newIntent);
    }

    /**
     * The dialog is created only while the host activity is not finishing, because showing a
     * dialog on a finishing activity's window can fail.
     */
    private void showFeedbackDialog() {
        if (!getActivity().isFinishing()) {
            FeedbackDialog dialog = new FeedbackDialog(getContext());
            dialog.show();
        }
    }

    /**
     * Unlike the other launchers, this one passes no prePageName extra.
     */
    private void openUseHelp() {
        Intent newIntent = new Intent(getContext(), UseHelpActivity.class);
        startActivity(newIntent);
    }

    /**
     * Restores every menu row's default icon and text_color and hides the VIP badge. The VIP
     * billing row is not touched, and row backgrounds set by highlightCurrentMenu are left as they
     * are.
     */
    private void resetMenuIcons() {
        if (mUserCenterIcon != null) mUserCenterIcon.setImageResource(R.mipmap.ic_account);
        if (mUserCenterText != null) mUserCenterText.setTextColor(getResources().getColor(R.color.text_color));
        if (mHomeIcon != null) mHomeIcon.setImageResource(R.mipmap.ic_home);
        if (mHomeText != null) mHomeText.setTextColor(getResources().getColor(R.color.text_color));
        if (mGalleryIcon != null) mGalleryIcon.setImageResource(R.mipmap.ic_gallery);
        if (mGalleryText != null) mGalleryText.setTextColor(getResources().getColor(R.color.text_color));
        if (mMaterialLibraryIcon != null) mMaterialLibraryIcon.setImageResource(R.mipmap.ic_material);
        if (mMaterialLibraryText != null) mMaterialLibraryText.setTextColor(getResources().getColor(R.color.text_color));
        if (mDownloadListIcon != null) mDownloadListIcon.setImageResource(R.mipmap.ic_download);
        if (mDownloadListText != null) mDownloadListText.setTextColor(getResources().getColor(R.color.text_color));
        if (mProIcon != null) mProIcon.setImageResource(R.mipmap.icon_pro);
        if (mProText != null) mProText.setTextColor(getResources().getColor(R.color.text_color));
        if (mHelpIcon != null) mHelpIcon.setImageResource(R.mipmap.ic_help);
        if (mHelpText != null) mHelpText.setTextColor(getResources().getColor(R.color.text_color));
        if (mFeedbackIcon != null) mFeedbackIcon.setImageResource(R.mipmap.ic_feedback);
        if (mFeedbackText != null) mFeedbackText.setTextColor(getResources().getColor(R.color.text_color));
        if (mAboutIcon != null) mAboutIcon.setImageResource(R.mipmap.ic_about);
        if (mAboutText != null) mAboutText.setTextColor(getResources().getColor(R.color.text_color));
        if (mVipIcon != null) mVipIcon.setVisibility(View.GONE);
    }

    protected void openGallery() {
        Intent newIntent = new Intent(getContext(), TimeGalleryActivity.class);
        newIntent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(newIntent);
    }

    /**
     * Reads the page name from mActivity rather than getActivity(), so it depends on onViewCreated
     * having set that field.
     */
    protected void openDownloadList() {
        Intent intent = new Intent(getContext(), DownloadListActivity.class);
        intent.putExtra("prePageName", mActivity.currentPageName);
        startActivity(intent);
    }

    /**
     * Reuses the view inflated on the first pass. A view can have only one parent, so the kept
     * root is detached from its previous container before being returned; adding it while still
     * attached would throw. Binding runs on every pass because unbind nulls the fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();

            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // Inflation happens only on this first pass; later passes reuse the same views.
            mRootView = inflater.inflate(R.layout.menu_drawer, container, false);
        }
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    /**
     * Unbinding nulls the bound views, and removing the listener stops the drawer from calling
     * back into a fragment whose view is gone. mActivity is non-null here whenever mDrawerListener
     * is set, since both are assigned together in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (mDrawerListener != null) {
            mActivity.drawerLayout.removeDrawerListener(mDrawerListener);
            mDrawerListener = null;
        }
    }

    /**
     * Runs on every resume, so the header and labels pick up session changes made in other
     * screens, such as returning from LoginActivity.
     */
    @Override
    public void onResume() {
        // super.onResume always runs first; if the refresh throws, onResume returns here.
        super.onResume();
        try {
            refreshUserInfo();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Navigation is deferred: the tap only stores the row id and closes the drawer, and
     * onDrawerClosed performs the action. For example, tapping Help sets mCurrentMenuId to
     * menu_Help; after the close animation the listener starts UseHelpActivity, logs item_help and
     * resets the id to 0. Without a registered listener, the id is stored and nothing else
     * happens.
     */
    @OnClick({R.id.menu_About, R.id.menu_DownloadList, R.id.menu_Feedback, R.id.menu_Gallery,
            R.id.menu_Head, R.id.menu_Help, R.id.menu_Home, R.id.menu_MaterialLibrary,
            R.id.menu_Pro, R.id.menu_UserCenter,R.id.menu_Vip_Billing})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.menu_Head:
                mCurrentMenuId = R.id.menu_Head;
                break;
            case R.id.menu_UserCenter:
                mCurrentMenuId = R.id.menu_UserCenter;
                break;
            case R.id.menu_Home:
                mCurrentMenuId = R.id.menu_Home;
                break;
            case R.id.menu_Gallery:
                mCurrentMenuId = R.id.menu_Gallery;
                break;
            case R.id.menu_MaterialLibrary:
                mCurrentMenuId = R.id.menu_MaterialLibrary;
                break;
            case R.id.menu_DownloadList:
                mCurrentMenuId = R.id.menu_DownloadList;
                break;
            case R.id.menu_Vip_Billing:
                mCurrentMenuId = R.id.menu_Vip_Billing;
                break;
            case R.id.menu_Pro:
                mCurrentMenuId = R.id.menu_Pro;
                break;
            case R.id.menu_Help:
                mCurrentMenuId = R.id.menu_Help;
                break;
            case R.id.menu_Feedback:
                mCurrentMenuId = R.id.menu_Feedback;
                break;
            case R.id.menu_About:
                mCurrentMenuId = R.id.menu_About;
                break;
            default:
                break;
        }
        ((BaseActivity) getActivity()).drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The drawer listener is attached only when the host has the menu enabled and owns a
     * DrawerLayout; otherwise taps just close the drawer and nothing is opened.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();

        if (mActivity == null) {
            return;
        }

        if (mActivity.menuEnabled && mActivity.drawerLayout != null) {
            mDrawerListener = new DrawerLayout.SimpleDrawerListener() {

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Dispatches on the id stored by onViewClicked. A close caused by a swipe or
                    // back press leaves the id at 0 and falls to the default branch with no
                    // effect.
                    switch (mCurrentMenuId) {
                        case R.id.menu_Gallery:
                            openGallery();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_gallery");
                            break;
                        case R.id.menu_DownloadList:
                            openDownloadList();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_download_list");
                            break;
                        // Both the header block and the user-center row lead to openEditProfile
                        // and log the same item_head event.
                        case R.id.menu_Head:
                        case R.id.menu_UserCenter:
                            openEditProfile();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_head");
                            break;
                        case R.id.menu_Home:
                            openHome();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_home");
                            break;
                        case R.id.menu_MaterialLibrary:
                            openMaterialLibrary();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_material_library");
                            break;
                        case R.id.menu_Help:
                            openUseHelp();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_help");
                            break;
                        case R.id.menu_Feedback:
                            showFeedbackDialog();
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_feedback");
                            break;
                        // This branch logs before showing its dialog, whereas the other branches
                        // log after their action.
                        case R.id.menu_About:
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_about_us");
                            showAboutDialog();
                            break;
                        // The URL comes from the googleplay_pro string resource and is opened by
                        // the host's openUrl.
                        case R.id.menu_Pro:
                            ((BaseActivity) getActivity()).openUrl(getResources().getString(R.string.googleplay_pro));
                            EventLogger.getInstance(getContext()).logSideBarViewList("item_get_pro");
                            break;
                        // Teacher sessions go straight to the purchase screen and are logged as
                        // item_vip. Any other session gets a VipPromptDialog with type 1 in its
                        // arguments and is not logged.
                        case R.id.menu_Vip_Billing:
                            if (UserSession.isCurrentUserTeacher()){
                                openVipPurchase();
                                EventLogger.getInstance(getContext()).logSideBarViewList("item_vip");
                            }else {
                                VipPromptDialog vipPromptDialog = new VipPromptDialog();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",1);
                                vipPromptDialog.setArguments(bundle);
                                // The lambda captures this dialog instance so its button handler
                                // can dismiss it.
                                vipPromptDialog.setOnClickListener(v -> onVipPromptClick(vipPromptDialog,v));
                                vipPromptDialog.show(getFragmentManager(), "VipPromptDialog");
                            }
                            break;
                        default:
                            break;
                    }
                    // Clearing the id makes each tap act once, so a later close of the drawer
                    // without a tap does not repeat the action.
                    mCurrentMenuId = 0;
                }

                /**
                 * 处理Vip提示对话框的按钮点击
                 */
                private void onVipPromptClick(VipPromptDialog dialog, View v) {
                    switch (v.getId()){
                        case R.id.vip_cancel:
                            dialog.dismiss();
                            break;
                        // The confirm button dismisses the prompt and then opens the login screen;
                        // button ids other than cancel and confirm are ignored.
                        case R.id.vip_ok:
                            dialog.dismiss();
                            openLogin();
                    }
                }
            };
            // Registration happens here and is paired with the removal in onDestroyView, so
            // exactly one listener is active per created view.
            mActivity.drawerLayout.addDrawerListener(mDrawerListener);
        }
    }
}
