/*
 * Shows the logged-in user's profile page: a collapsing header with avatar, pendant, name,
 * signature, follow and fan counts and a background image, above a three-tab pager of the user's
 * shared works, submitted collections and collected tutorials. onCreate binds the views and reads
 * the current user id from App. It then wires the app bar, the toolbar (which also fetches the
 * background) and the pager. onResume refetches the profile each time the page shows. Teachers can
 * replace the background: onClick starts an album pick with request code 1, and onActivityResult
 * crops the picked image with UCrop and uploads it. A SwitchEvent with enabled set closes the
 * page.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.UserCenterBackgroundBean;
import com.sysalor.drawshow.dialog.LoadingDialog;
import com.sysalor.drawshow.fragments.CptMomentsTutorialFragment;
import com.sysalor.drawshow.fragments.CptNewMomentsSubmitFragment;
import com.sysalor.drawshow.fragments.UserSubmitFragment;
import com.sysalor.drawshow.listener.AppBarStateChangeListener;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.MenuFactory;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar                    mToolBar;
    @BindView(R.id.headView)
    DecorationHeadView         headView;
    @BindView(R.id.iv_match_header)
    NoCrashImageView           mMatchHeader;
    @BindView(R.id.iv_bgIcon)
    NoCrashImageView           mBgIcon;
    @BindView(R.id.tv_userName)
    TextView                   mUserName;
    @BindView(R.id.iv_vip)
    NoCrashImageView           mVip;
    @BindView(R.id.tv_introduction)
    TextView                   mIntroduction;
    @BindView(R.id.tv_followCount)
    TextView                   mFollowCount;
    @BindView(R.id.tv_fansCount)
    TextView                   mFansCount;
    @BindView(R.id.moveBar)
    LinearLayout               moveBar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout    collapsingToolbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout               appBarLayout;
    @BindView(R.id.tabLayout)
    TabLayout                  mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager                  mViewPager;
    @BindView(R.id.tv_follow_text)
    TextView                   mFollowText;
    @BindView(R.id.tv_fans_text)
    TextView                   mFansText;
    @BindView(R.id.btn_to_top)
    ImageView                  mToTop;

    /**
     * Id of the logged-in user, read once in onCreate; the profile, background, list and tab
     * requests on this page all use it.
     */
    private String                  userId;
    /**
     * Pager pages in tab order: index 0 is UserSubmitFragment, 1 is CptNewMomentsSubmitFragment
     * and 2 is CptMomentsTutorialFragment. refreshCurrentPage casts by these indices, so this
     * order must match tabTitles.
     */
    private List<Fragment>          fragments = new ArrayList<>();
    private String[]                tabTitles;
    /**
     * Last profile returned by getUserProfile; it is null until the first response arrives, and
     * only bindUserInfo reads it.
     */
    private UserBean                user;
    /**
     * Kept as a field so setupViewPager reuses an existing instance instead of creating another.
     */
    private UserSubmitFragment      submitFragment;

    private final int initialPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_personal_center);
        // Views must be bound before the setup calls below touch mToolBar, appBarLayout and
        // mViewPager.
        ButterKnife.bind(this);

        currentPageName = getString(R.string.flag_page_personalcenter);
        layoutId = 1009;
        menuEnabled = false;
        // Must be set before setupToolbar and setupViewPager, which pass it to the background
        // request and to each tab's menu bean.
        userId = App.getInstance().getCurrentUser().getCustInfo().getId();

        // Paired with unregister in onDestroy; onLoginResult receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);
        setupAppBarListener();
        setupToolbar();
        setupViewPager();
    }

    /**
     * Skips the superclass call and writes nothing, so this activity puts no view or fragment
     * state into the bundle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * One handler for all clickable header views. The binding class forwards each debounced click
     * here, and the switch picks the action by view id.
     */
    @OnClick({R.id.btn_to_top, R.id.headView, R.id.iv_match_header, R.id.tv_followCount, R.id.tv_fansCount, R.id.tv_follow_text, R.id.tv_fans_text})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_to_top:
                refreshCurrentPage();
                break;
            case R.id.headView:
                intent = new Intent(context, ModifyHeadDecorationActivity.class);
                intent.putExtra("prePageName", currentPageName);
                startActivity(intent);
                break;
            case R.id.iv_match_header:
                // Only teachers may change the background; for anyone else a tap on the header
                // image does nothing.
                if (UserSession.isCurrentUserTeacher()) {
                    pickImage();
                }
                break;
            // The fans count and the fans label trigger the same action, as do the two follow
            // views below.
            case R.id.tv_fansCount:
            case R.id.tv_fans_text:
                openFansList();
                break;
            case R.id.tv_followCount:
            case R.id.tv_follow_text:
                openFollowList();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, not only once, so name, counts and avatar pick up edits made
        // on pages opened from here.
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(ServiceEvents.SwitchEvent logoutEvent) {
        // Only an event with enabled set closes the page; other events are ignored.
        if (logoutEvent.enabled) {
            PersonalCenterActivity.this.finish();
        }
    }

    private void loadUserInfo() {
        // Returns early when the id string is empty, so no request is sent.
        if (TextUtils.isEmpty(String.valueOf(userId))) {
            return;
        }
        // The response arrives through onNext, which casts it to UserBean and passes it to
        // onSuccess; the header is only filled on that path.
        ApiClient.getInstance().getUserProfile(this, userId, new ApiSubscriber() {
            public void onSuccess(UserBean userBean) {
                user = userBean;
                bindUserInfo();
            }

            @Override
            public void onNext(Object o) {
                onSuccess((UserBean) o);
            }
        });
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Opens the profile editor when the dots item is tapped. It always returns false, so the click
     * is reported as not consumed.
     */
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.dots) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            intent.putExtra("prePageName", currentPageName);
            startActivity(intent);
        }
        return false;
    }

    private void bindUserInfo() {
        mUserName.setText(user.getCustInfo().getUserName());
        // The signature comes from the logged-in user held by App, not from the fetched profile.
        // An empty value or the literal text "null" shows the usercenter_2 placeholder instead.
        mIntroduction.setText(("null".equals(App.getInstance().getCurrentUser().getCustInfo().getSignature()) || TextUtils.isEmpty(App.getInstance().getCurrentUser().getCustInfo().getSignature())) ? getString(R.string.usercenter_2) : App.getInstance().getCurrentUser().getCustInfo().getSignature());
        // Both counts pass through CountFormatter; follows come from getMyConcern and fans from
        // getConcernMe.
        mFollowCount.setText(CountFormatter.formatCount(user.getCustInfo().getMyConcern()));
        mFansCount.setText(CountFormatter.formatCount(user.getCustInfo().getConcernMe()));

        // The image and pendant values go through ResourceUrls to build the URLs that headView
        // loads; the pendant uses the work-image URL builder.
        headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(user.getCustInfo().getImage()),
                ResourceUrls.getWorkImageUrl(user.getCustInfo().getPendant()));

        // VIP users get the vip_name_color name color and a visible VIP badge.
        if (user.getCustInfo().isVip()) {
            mUserName.setTextColor(getResources().getColor(R.color.vip_name_color));
            mVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前页面回到顶部
     */
    private void refreshCurrentPage() {
        // There is nothing to scroll before setupViewPager has filled the list.
        if (Preconditions.isNullOrEmpty(fragments)) {
            return;
        }

        // The current pager index selects the fragment, and each cast matches the type added at
        // that index in setupViewPager. For example, on the second tab getCurrentItem returns 1
        // and CptNewMomentsSubmitFragment scrolls up.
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
        }
    }

    private void openFansList() {
        Intent intent = new Intent(context, ListActivity.class);
        // The list page receives a fans menu bean for this user with setList(true) applied, along
        // with this page's name as the previous page.
        MenusConfigBean.MenusBean bean = MenuFactory.createFansMenu(1, userId);
        bean.setList(true);
        intent.putExtra("menusBean", bean);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    private void openFollowList() {
        Intent intent = new Intent(context, ListActivity.class);
        // Same as openFansList, but the bean comes from createConcernMenu, so the list shows the
        // accounts this user follows.
        MenusConfigBean.MenusBean bean = MenuFactory.createConcernMenu(1, userId);
        bean.setList(true);
        intent.putExtra("menusBean", bean);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    private void pickImage() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        // Request code 1 is the value onActivityResult matches to start cropping the picked image.
        startActivityForResult(openAlbumIntent, 1);
    }

    //AppBarLayout监听
    private void setupAppBarListener() {
        // The scroll-to-top button shows only when the header is fully collapsed; in that state
        // the collapsing toolbar title replaces the action bar title.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case COLLAPSED:
                        collapsingToolbar.setTitleEnabled(true);
                        mToTop.setVisibility(View.VISIBLE);
                        break;
                    case EXPANDED:
                        collapsingToolbar.setTitleEnabled(false);
                        // When fully expanded, no title is shown at all.
                        getSupportActionBar().setTitle("");
                        mToTop.setVisibility(View.GONE);
                        break;
                    case IDLE:
                        collapsingToolbar.setTitleEnabled(false);
                        // Between the two end states, the plain usercenter_1 title returns to the
                        // action bar.
                        getSupportActionBar().setTitle(R.string.usercenter_1);
                        mToTop.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void setupToolbar() {
        // After this call getSupportActionBar returns this Toolbar's action bar, which the title
        // calls here and in the app bar listener use.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(R.string.usercenter_1);
        // The navigation icon closes the page; menu taps go to onMenuItemClick.
        mToolBar.setNavigationOnClickListener(this::onNavigationClick);
        mToolBar.setOnMenuItemClickListener(this::onMenuItemClick);

        // Only a response with success code "000" changes the header. With data, the background
        // image loads into mMatchHeader; without data, the placeholder icon mBgIcon is shown
        // instead.
        ApiClient.getInstance().getUserBackground(this, userId, new ApiSubscriber() {
            public void onSuccess(UserCenterBackgroundBean userCenterBackgroundBean) {
                if ("000".equals(userCenterBackgroundBean.getSuccess())) {
                    if (userCenterBackgroundBean.getData() != null) {
                        ImageLoader2.loadImageOptional(mMatchHeader, 0, 0, ResourceUrls.getWorkImageUrl(userCenterBackgroundBean.getData().getBgImg()), true);
                    } else {
                        mBgIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNext(Object o) {
                onSuccess((UserCenterBackgroundBean) o);
            }
        });
    }

    private void setupViewPager() {
        // Titles are in the same order as the fragments added below.
        tabTitles = new String[]{getString(R.string.center_1),
                getString(R.string.center_2),
                getString(R.string.collect_tutorial)};

        if (submitFragment == null) {
            submitFragment = new UserSubmitFragment();
        }
        Bundle bundle = new Bundle();
        // Each tab gets a menu bean for this user in its arguments under "menusBean"; only the
        // first tab also sets needDeleteItem.
        bundle.putSerializable("menusBean", MenuFactory.createShareMenu(1, userId));
        bundle.putBoolean("needDeleteItem", true);
        submitFragment.setArguments(bundle);
        fragments.add(submitFragment);
        CptNewMomentsSubmitFragment mMomentsSubmitFragment = new CptNewMomentsSubmitFragment();
        Bundle mMomentsBundle = new Bundle();
        mMomentsBundle.putSerializable("menusBean", MenuFactory.createSubmittedCollectsMenu(1, userId));
        mMomentsSubmitFragment.setArguments(mMomentsBundle);
        fragments.add(mMomentsSubmitFragment);
        CptMomentsTutorialFragment mMomentsTutorialFragment = new CptMomentsTutorialFragment();
        Bundle mMomentsTutorialBundle = new Bundle();
        mMomentsTutorialBundle.putSerializable("menusBean", MenuFactory.createTutorialCollectsMenu(1, userId));
        mMomentsTutorialFragment.setArguments(mMomentsTutorialBundle);
        fragments.add(mMomentsTutorialFragment);

        // With three pages, a limit of two keeps every page attached next to whichever one is
        // current, so switching tabs does not tear down their views.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter reads fragments and tabTitles directly, so both must be filled before it is
        // set.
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
                return tabTitles[position];
            }
        });
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only teachers get the setting menu inflated; others see no menu items from here.
        if (UserSession.isCurrentUserTeacher()) {
            getMenuInflater().inflate(R.menu.setting, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or empty results are ignored for both the album pick and the crop.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    // Every crop on this page uses the same destination, personalCenter.png in the
                    // temp directory.
                    Uri desUri = Uri.parse(StoragePaths.getTempDir() + "personalCenter.png");
                    UCrop.Options options = new UCrop.Options();
                    options.setToolbarColor(getResources().getColor(R.color.main));
                    options.setStatusBarColor(getResources().getColor(R.color.main));
                    options.setCompressionQuality(100);
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    // The crop is locked to 16:7, with output at most 1080 wide and the y120
                    // dimension high, saved as PNG at quality 100. For example, a full-width 1080
                    // crop at 16:7 is about 472 high before the height cap applies. UCrop then
                    // returns here with REQUEST_CROP, the next case.
                    UCrop.of(uri, desUri).withOptions(options).withAspectRatio(16, 7).withMaxResultSize(1080, (int) getResources().getDimension(R.dimen.y120)).start(this);
                    break;
                case UCrop.REQUEST_CROP:
                    // The dialog stays up until the upload ends either way, because both onSuccess
                    // and onError dismiss it.
                    LoadingDialog loadingDialog = new LoadingDialog(context).setMessage(getResources().getString(R.string.upload_text22));
                    loadingDialog.refreshMessage();
                    loadingDialog.show();
                    Uri output = UCrop.getOutput(data);
                    // Uploads the cropped file by its local path; the response comes through
                    // onNext as a BaseBean.
                    ApiClient.getInstance().uploadBackgroundImage(this, output.getPath(), new ApiSubscriber() {
                        public void onSuccess(BaseBean baseBean) {
                            if (baseBean.isSuccess()) {
                                // Shows the local crop straight away, using a new random key on
                                // each upload, and hides the placeholder icon.
                                ImageLoader2.loadImageSized(mMatchHeader, output.getPath(), UUID.randomUUID().toString());
                                mBgIcon.setVisibility(View.INVISIBLE);
                                ToastUtil.makeText(R.string.submit_1, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.makeText(R.string.upload_text25, Toast.LENGTH_SHORT).show();
                                // When the upload is rejected, the cropped file is removed from
                                // disk.
                                File fileToDelete = new File(output.getPath());
                                if (fileToDelete.exists()) {
                                    fileToDelete.delete();
                                }
                            }

                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(Object o) {
                            onSuccess((BaseBean) o);
                        }
                    });
                    break;
            }
        }
    }

}
