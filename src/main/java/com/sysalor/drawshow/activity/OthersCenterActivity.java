/*
 * Shows another user's profile page, chosen by the "custId" intent extra. onCreate sets up the
 * toolbar, a three-tab pager built from custId and the app-bar listener, and each onResume calls
 * loadUserData, whose profile response is stored in userBean and drawn by bindUserInfo.
 * bindUserInfo also sets userLoaded, and the menu refresh that follows makes the follow item
 * visible. The options menu follows or unfollows, opens a chat, or starts the gift purchase flow.
 * toggleFollow changes userBean and the fan count on screen first, then sends the request and
 * flips both back when the reply code is "005". Header counts open follow and fan lists, and the
 * to-top button scrolls the selected tab.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.UserCenterBackgroundBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.dialog.VipPromptDialog;
import com.sysalor.drawshow.fragments.CptMomentsTutorialFragment;
import com.sysalor.drawshow.fragments.CptNewMomentsSubmitFragment;
import com.sysalor.drawshow.fragments.UserSubmitFragment;
import com.sysalor.drawshow.listener.AppBarStateChangeListener;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailActivity;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.MenuFactory;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OthersCenterActivity extends BaseActivity {
    @BindView(R.id.iv_match_header)
    NoCrashImageView mMatchHeader;
    @BindView(R.id.iv_bgIcon)
    NoCrashImageView mBgIcon;
    @BindView(R.id.headView)
    DecorationHeadView mHeadView;
    @BindView(R.id.tv_userName)
    TextView mUserName;
    @BindView(R.id.iv_vip)
    NoCrashImageView mVip;
    @BindView(R.id.tv_introduction)
    TextView mIntroduction;
    @BindView(R.id.tv_followCount)
    TextView mFollowCount;
    @BindView(R.id.tv_fansCount)
    TextView mFansCount;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_follow_text)
    TextView mFollowText;
    @BindView(R.id.tv_fans_text)
    TextView mFansText;
    @BindView(R.id.btn_to_top)
    NoCrashImageView mToTop;
    /**
     * Page fragments in tab order, index-aligned with menuTitles; onToTopClick casts each entry by
     * its index, so the order here and those casts must change together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced with a fresh UserBean at the start of each load and with the server bean when the
     * profile arrives; handlers check getCustInfo() for null because the fresh object is in place
     * while the request is pending.
     */
    private UserBean userBean;
    /**
     * Set true by bindUserInfo and never set back to false; onPrepareOptionsMenu uses it to hide
     * the follow item until a profile has been drawn.
     */
    private boolean userLoaded;
    /**
     * Overwritten in onCreate by the intent extra, which may be null; loadUserData treats null and
     * empty alike and skips both requests.
     */
    private String custId = "";
    /**
     * Held in a field so showUnfollowDialog can dismiss the sheet that invoked it.
     */
    private BottomSheetHelper dialog;
    /**
     * Tab labels read by getPageTitle; it must have at least as many entries as fragments.
     */
    private String[] menuTitles;
    private UserSubmitFragment userSubmitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_other_center);
        ButterKnife.bind(this);
        currentPageName = getString(R.string.flag_page_othercenter);
        layoutId = 1008;
        menuEnabled = false;
        // Read before setupViewPager because every tab's menu bean is built from custId.
        custId = getIntent().getStringExtra("custId");
        setupToolbar();
        setupViewPager();
        setupAppBarListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the counts and follow state whenever the user returns to this
        // page, for example after changing a follow from a list screen.
        loadUserData();
    }

    private void loadUserData() {
        // Reset before the empty check, so even with no custId the handlers see a non-null bean,
        // but one with no data.
        userBean = new UserBean();
        if (TextUtils.isEmpty(custId)) {
            return;
        }
        ApiClient.getInstance().getUserProfile(this, custId, new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean bean) {
                userBean = bean;
                // Reaches bindUserInfo only through this callback, so the header and the follow
                // item stay in their layout state until the profile loads.
                bindUserInfo();
            }
        });

        ApiClient.getInstance().getUserBackground(this, this.custId, new ApiSubscriber<UserCenterBackgroundBean>() {
            @Override
            public void onNext(UserCenterBackgroundBean backgroundBean) {
                // Only a "000" success code loads the image; any other code leaves mMatchHeader as
                // it is.
                if ("000".equals(backgroundBean.getSuccess())) {
                    ImageLoader2.loadImageOptional(mMatchHeader, 0, 0,
                            ResourceUrls.getWorkImageUrl(backgroundBean.getData().getBgImg()), true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_other_center_follow, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item stays hidden until bindUserInfo has run. After that, the icon shows the current
        // isFollow value and is refreshed each time invalidateOptionsMenu runs.
        menu.findItem(R.id.follow).setVisible(userLoaded);
        if (userLoaded) {
            menu.findItem(R.id.follow).setIcon(
                    userBean.getCustInfo().isFollow() ? R.mipmap.icon_menu : R.mipmap.bg_other_center_follow);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.follow:
                // Guards against a tap before the profile has loaded, when custInfo may still be
                // missing.
                if (userBean == null || userBean.getCustInfo() == null) {
                    break;
                }
                // An existing follow goes through a bottom sheet and a confirmation dialog before
                // toggleFollow runs; a new follow calls toggleFollow at once.
                if (userBean.getCustInfo().isFollow()) {
                    dialog = new BottomSheetHelper.Builder(context)
                            .setCustomView(buildSheetTitleView())
                            .addItem(R.string.follow_no, this::showUnfollowDialog)
                            .build();
                    // Skips showing the sheet when the activity is already finishing, because a
                    // dialog needs a live window to attach to.
                    if (!isFinishing()) {
                        dialog.show();
                    }

                } else {
                    toggleFollow();
                }
                break;
            case R.id.private_message:
                if (userBean == null || userBean.getCustInfo() == null) {
                    break;
                }
                // Passes the target's name and id so the chat screen can open a conversation with
                // this user.
                Intent intent = new Intent(context, ChatDetailActivity.class);
                intent.putExtra("userName", userBean.getCustInfo().getUserName());
                intent.putExtra("toUserCustId", userBean.getCustInfo().getId());
                intent.putExtra("prePageName", currentPageName);
                startActivity(intent);
                break;
            case R.id.handsel:
                // Three outcomes. If the current user fails isCurrentUserTeacher, a
                // VipPromptDialog (type 2) appears, and its OK button leads to login. If the
                // profiled user fails isTeacher, a toast appears. Only when both pass does
                // VipPurchaseActivity open with the handsel flag and the target's id.
                if (userBean == null) {
                    break;
                }
                if (!UserSession.isCurrentUserTeacher()) {
                    VipPromptDialog vipPromptDialog = new VipPromptDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    vipPromptDialog.setArguments(bundle);
                    vipPromptDialog.setOnClickListener(v -> onVipPromptClick(vipPromptDialog, v));
                    vipPromptDialog.show(getSupportFragmentManager(), "VipPromptDialog");
                    break;
                } else if (!UserSession.isTeacher(userBean)) {
                    ToastUtil.makeText(R.string.vip_gift_other_nologin_tip).show();
                    break;
                } else {
                    Intent intent1 = new Intent(context, VipPurchaseActivity.class);
                    intent1.putExtra("handsel", true);
                    intent1.putExtra("custId", userBean.getCustInfo().getId());
                    intent1.putExtra("prePageName", currentPageName);
                    startActivity(intent1);
                }
                break;
        }

        // Reached for every item, including those handled above, so the base class also sees each
        // selection.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_to_top, R.id.tv_fansCount, R.id.tv_followCount, R.id.tv_follow_text, R.id.tv_fans_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_top: //回顶部
                onToTopClick();
                break;
            case R.id.tv_followCount:
            // The count and its label share one handler, so either view opens the same list.
            case R.id.tv_follow_text: //关注列表
                openFollowList();
                break;
            case R.id.tv_fansCount:
            case R.id.tv_fans_text: //粉丝列表
                openFansList();
                break;
        }
    }

    /**
     * The sheet is closed before the confirmation appears. Only the confirmation's OK button
     * reaches toggleFollow; backing out leaves the follow unchanged.
     */
    private void showUnfollowDialog(View view) {
        dialog.dismiss();
        NewCheckDialog newCheckDialog = new NewCheckDialog();
        newCheckDialog.setTitle(getString(R.string.check_5))
                .setOkListener(v -> confirmUnfollow(newCheckDialog, v));
        newCheckDialog.show(getSupportFragmentManager(), "followUser");
    }

    private void confirmUnfollow(NewCheckDialog newCheckDialog, View view) {
        newCheckDialog.dismiss();
        toggleFollow();
    }

    /**
     * Only vip_ok goes on to login; vip_cancel and any other view id just close the dialog or do
     * nothing.
     */
    private void onVipPromptClick(VipPromptDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.vip_ok:
                dialog.dismiss();
                goToLogin();
                break;
            case R.id.vip_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Fills the header from userBean.getCustInfo(); it is called only after a profile response has
     * replaced userBean.
     */
    private void bindUserInfo() {
        mHeadView.loadHeadAndDecoration(
                ResourceUrls.getUserAvatarUrl(userBean.getCustInfo().getImage()),
                ResourceUrls.getWorkImageUrl(userBean.getCustInfo().getPendant()));
        mUserName.setText(userBean.getCustInfo().getUserName());
        // An empty or null signature falls back to the usercenter_2 string, so the line is never
        // blank.
        mIntroduction.setText(TextUtils.isEmpty(userBean.getCustInfo().getSignature())
                ? context.getString(R.string.usercenter_2)
                : userBean.getCustInfo().getSignature());
        mToolBar.setTitle(userBean.getCustInfo().getUserName());
        mFollowCount.setText(CountFormatter.formatCount(userBean.getCustInfo().getMyConcern()));
        mFansCount.setText(CountFormatter.formatCount(userBean.getCustInfo().getConcernMe()));
        // Set before invalidateOptionsMenu so the onPrepareOptionsMenu call it triggers already
        // shows the follow item with the right icon.
        userLoaded = true;
        invalidateOptionsMenu();
        // Only the VIP case changes the badge and the name colour; the non-VIP case leaves both as
        // the layout defines them.
        if (userBean.getCustInfo().isVip()) {
            mVip.setVisibility(View.VISIBLE);
            mUserName.setTextColor(getResources().getColor(R.color.vip_name_color));
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolBar);
        // Blank so the action bar shows no title until the app-bar listener sets one from the user
        // name.
        getSupportActionBar().setTitle("");
        mToolBar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void setupViewPager() {
        menuTitles = new String[]{getString(R.string.center_1),
                getString(R.string.center_2),
                getString(R.string.collect_tutorial)};
        // Reused if already created; this is only null on the first call, as setupViewPager runs
        // once from onCreate.
        if (userSubmitFragment == null) {
            userSubmitFragment = new UserSubmitFragment();
        }
        Bundle uArg = new Bundle();
        // Each tab receives a "menusBean" argument built from custId; this one also sets
        // needDeleteItem false.
        uArg.putSerializable("menusBean", MenuFactory.createShareMenu(2, custId));
        uArg.putBoolean("needDeleteItem", false);
        userSubmitFragment.setArguments(uArg);
        fragments.add(userSubmitFragment);

        CptNewMomentsSubmitFragment cptNewMomentsSubmitFragment = new CptNewMomentsSubmitFragment();
        Bundle momentsBundle = new Bundle();
        momentsBundle.putSerializable("menusBean", MenuFactory.createSubmittedCollectsMenu(2, custId));
        cptNewMomentsSubmitFragment.setArguments(momentsBundle);
        fragments.add(cptNewMomentsSubmitFragment);
        CptMomentsTutorialFragment cptMomentsTutorialFragment = new CptMomentsTutorialFragment();
        Bundle momentsBundle1 = new Bundle();
        momentsBundle1.putSerializable("menusBean", MenuFactory.createTutorialCollectsMenu(2, custId));
        cptMomentsTutorialFragment.setArguments(momentsBundle1);
        fragments.add(cptMomentsTutorialFragment);
        // With three pages, a limit of 2 keeps every page's view alive whichever tab is selected,
        // so scrollToTop can reach any of them.
        mViewPager.setOffscreenPageLimit(2);
        // getCount comes from fragments and getPageTitle from menuTitles; a position beyond
        // menuTitles would throw in getPageTitle.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return menuTitles[position];
            }
        });

        // Builds one tab per adapter page and labels it with getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    private void onToTopClick() {
        // Returns early when there are no fragments, so the index-based casts below never run on
        // an empty list.
        if (Preconditions.isNullOrEmpty(fragments)) {
            return;
        }
        // Each position is cast to the fragment type added at that index in setupViewPager;
        // reordering the pages without changing these casts throws ClassCastException.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                if (fragments.get(0) != null) {
                    ((UserSubmitFragment) fragments.get(0)).scrollToTop();
                }
                break;
            case 1:
                if (fragments.get(1) != null) {
                    ((CptNewMomentsSubmitFragment) fragments.get(1)).scrollToTop();
                }
                break;
            case 2:
                if (fragments.get(2) != null) {
                    ((CptMomentsTutorialFragment) fragments.get(2)).scrollToTop();
                }
                break;
            default:

        }
    }

    private void openFansList() {
        Intent intent = new Intent(context, ListActivity.class);
        MenusConfigBean.MenusBean menusBean = MenuFactory.createFansMenu(2, custId);
        // The list flag is set on the bean before it is put into the intent, so ListActivity
        // receives it with the flag on.
        menusBean.setList(true);
        intent.putExtra("menusBean", menusBean);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    private void openFollowList() {
        Intent intent = new Intent(context, ListActivity.class);
        MenusConfigBean.MenusBean menusBean = MenuFactory.createConcernMenu(2, custId);
        menusBean.setList(true);
        intent.putExtra("menusBean", menusBean);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    /**
     * The local change comes first, before the request. Example: with isFollow false and
     * getConcernMe() at 10, the flag becomes true, the stored count becomes
     * CountFormatter.increment(10), and the label and menu icon refresh immediately.
     */
    private void toggleFollow() {
        try {
            // Users for whom isCurrentUserTeacher is false get the upload_text23 toast, and
            // neither the flag nor the count changes.
            if (!UserSession.isCurrentUserTeacher()) {
                ToastUtil.makeText(R.string.upload_text23).show();
                return;
            }
            userBean.getCustInfo().setFollow(!userBean.getCustInfo().isFollow());
            int fansCount = userBean.getCustInfo().getConcernMe();
            userBean.getCustInfo().setConcernMe(userBean.getCustInfo().isFollow()
                    ? CountFormatter.increment(fansCount)
                    : CountFormatter.decrement(fansCount));
            mFansCount.setText(CountFormatter.formatCount(userBean.getCustInfo().getConcernMe()));
            invalidateOptionsMenu();
            // The flag just written is sent as the new state: true asks to follow custId, false
            // asks to unfollow.
            ApiClient.getInstance().setFriend(this, userBean.getCustInfo().isFollow(), custId, new ApiSubscriber<BaseBean>() {
                @Override
                public void onNext(BaseBean bean) {
                    // On "000", the toast matches the new state, and two events go out on the
                    // default EventBus: a refresh and a message carrying the state and custId.
                    if ("000".equals(bean.getSuccess())) {
                        ToastUtil.makeText(userBean.getCustInfo().isFollow() ? getString(R.string.follow_success)
                                : getString(R.string.follow_cancel)).show();
                        EventBus.getDefault().post(new ServiceEvents.RefreshEvent());
                        EventBus.getDefault().post(new ServiceEvents.MessageEvent(userBean.getCustInfo().isFollow(), custId));
                    } else if ("005".equals(bean.getSuccess())) {
                        ToastUtil.makeText(R.string.submit_8).show();
                        userBean.getCustInfo().setFollow(!userBean.getCustInfo().isFollow());
                        int fansCount = userBean.getCustInfo().getConcernMe();
                        userBean.getCustInfo().setConcernMe(userBean.getCustInfo().isFollow()
                                ? CountFormatter.increment(fansCount)
                                : CountFormatter.decrement(fansCount));
                        mFansCount.setText(CountFormatter.formatCount(userBean.getCustInfo().getConcernMe()));
                        invalidateOptionsMenu();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void setupAppBarListener() {
        // Switches the toolbar title and the to-top button by app-bar state: expanded shows a
        // single space and hides the button, collapsed shows the user name and the button, idle
        // shows the name and hides the button.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                switch (state) {
                    case EXPANDED:
                        //展开状态
                        mToolBar.setTitle(" ");
                        mToTop.setVisibility(View.GONE);
                        break;
                    case COLLAPSED:
                        //折叠状态
                        if (userBean != null) {
                            String name = userBean.getCustInfo() == null ? "" : userBean.getCustInfo().getUserName();
                            mToolBar.setTitle(name);
                        }
                        mToTop.setVisibility(View.VISIBLE);
                        break;
                    case IDLE:
                        if (userBean != null) {
                            String name = userBean.getCustInfo() == null ? "" : userBean.getCustInfo().getUserName();
                            mToolBar.setTitle(name);
                        }
                        // Turning off the collapsing layout's own title lets the Toolbar title set
                        // above be the one shown; nothing here turns it back on.
                        mCollapsingToolbar.setTitleEnabled(false);
                        mToTop.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private View buildSheetTitleView() {
        // Inflated with no parent because the view is handed to BottomSheetHelper as its custom
        // view.
        View titleView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_title_view, null);
        BaseViewHolder viewHolder = new BaseViewHolder(titleView);
        viewHolder.setText(R.id.tv_name, userBean.getCustInfo().getUserName());
        // VIP users get the VIP name colour and a visible badge; others get the standard title
        // colour with the badge hidden.
        viewHolder.setTextColor(R.id.tv_name, getResources().getColor(
                userBean.getCustInfo().isVip()
                        ? R.color.vip_name_color
                        : R.color.upload_submit_title_color));
        viewHolder.setVisible(R.id.iv_vip, userBean.getCustInfo().isVip());
        return titleView;
    }

}
