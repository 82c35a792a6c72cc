/*
 * Home screen. It hosts a tutorial-status fragment in FrameLayout under a toolbar with a drawer
 * toggle, a floating draw button, and message and search icons. onCreate binds the views,
 * registers this activity on the default EventBus and registers a connectivity receiver; onDestroy
 * undoes both registrations. onCreate also starts DrawService when needed and asks ApiClient to
 * load splash and ad data. Each onResume recreates the tutorial fragment and checks messages,
 * which drive the message icon and launcher badge. EventBus events update that icon or show a VIP
 * dialog, and connectivity broadcasts republish the network state and reload the fragment.
 */
package com.sysalor.drawshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MsgCheckResultBean;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.dialog.VipPromptDialog;
import com.sysalor.drawshow.fragments.TutorTutorialStatusFragment;
import com.sysalor.drawshow.service.DrawService;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ActivityUtils;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.ServiceUtils;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.AppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.FrameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.FloatingActionButton)
    public FloatingActionButton mFloatingActionButton;
    @BindView(R.id.TVHomeTitle)
    TextView mTVHomeTitle;
    @BindView(R.id.NIVMessage)
    NoCrashImageView mNIVMessage;
    @BindView(R.id.NIVSearch)
    NoCrashImageView mNIVSearch;
    @BindView(R.id.Toolbar)
    Toolbar mToolbar;
    @BindView(R.id.menuFrameLayout)
    FrameLayout mMenuFrameLayout;
    @BindView(R.id.DrawerLayout)
    DrawerLayout mDrawerLayout;
    /**
     * The fragment currently placed in FrameLayout; each showTutorialFragment call replaces it
     * with a new instance, and the receiver removes it before a reload.
     */
    private Fragment tutorialFragment;
    /**
     * Links the drawer's open and closed state to the toolbar's home icon.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ConnectivityReceiver connectivityReceiver;
    public boolean shouldRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // while this registration is active.
        EventBus.getDefault().register(this);
        currentPageName = getString(R.string.flag_page_home);
        layoutId = 1000;
        setupToolbar();
        setupAppBarListener();

        registerMessageListener();

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered at runtime, so ConnectivityReceiver.onReceive runs on this activity's main
        // thread until onDestroy unregisters it.
        registerReceiver(connectivityReceiver, filter);
        startDrawService();
        ApiClient.getInstance().loadSplashAndAd(context);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Shows the tutorial fragment only when isMenuFragmentAdded reports false.
        if (!isMenuFragmentAdded()) {
            showTutorialFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the temporary upload file in the temp dir when the home screen is destroyed.
        FileUtils.deletePath(StoragePaths.getTempDir() + "uploadsubmit.txt");
        // Both registrations are removed before super.onDestroy runs.
        EventBus.getDefault().unregister(this);
        if (connectivityReceiver != null)
            unregisterQuietly(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh fragment replaces the old one on every resume, so the tutorial status is rebuilt
        // each time the screen returns to the foreground.
        showTutorialFragment();
        ApiClient.getInstance().checkMessages(new ApiSubscriber<MsgCheckResultBean>() {
            @Override
            public void onError(Throwable e) {
                // Passing null on error leaves the icon and badge unchanged.
                updateMessageIcon(null);
            }

            @Override
            public void onNext(MsgCheckResultBean result) {
                updateMessageIcon(result);
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.home_title);
        // Built after the action bar is set; syncState then makes the toggle icon match the
        // drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Each of the three buttons gets touch feedback and sends its clicks to onClick.
        ButtonFeedback.setupTouchFeedback(mFloatingActionButton);
        mFloatingActionButton.setOnClickListener(this);
        ButtonFeedback.setupTouchFeedback(mNIVMessage);
        mNIVMessage.setOnClickListener(this);
        ButtonFeedback.setupTouchFeedback(mNIVSearch);
        mNIVSearch.setOnClickListener(this);
    }

    private void registerMessageListener() {
        // Only triggers the API client's crash-log upload.
        ApiClient.getInstance().uploadCrashLogs();
    }

    private void startDrawService() {
        // Skips the start when DrawService is already running, or when MainActivity is not
        // reported as running.
        if (!ServiceUtils.isServiceRunning(this, DrawService.class.getName()) &&
                ActivityUtils.isActivityRunning(this, MainActivity.class.getName())) {
            Intent intent = new Intent(this, DrawService.class);
            startService(intent);
        }
    }

    private void updateFabVisibility(AppBarLayout layout, int verticalOffset) {
        float total = layout.getTotalScrollRange();
        // verticalOffset runs from 0 (expanded) down to -total (collapsed), so the ratio falls
        // from 1 to 0. Example: with total 300, an offset of -150 gives 0.5 and the button shows,
        // while -300 gives 0 and it hides. With total 0 the result is NaN, which never equals 0,
        // so the button shows.
        float typeA = (1.0f * verticalOffset + total) / total;
        float offset = Math.abs(typeA);
        if (offset == 0)
            mFloatingActionButton.hide();
        else
            mFloatingActionButton.show();
    }

    private void onExitConfirmed(View view) {
        this.finish();
    }

    private static void dismissExitDialog(NewCheckDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Only a click on the vip_ok view closes the dialog; other clicks leave it open.
     */
    private static void onVipOkClicked(VipPromptDialog dialog, View v) {
        if (v.getId() == R.id.vip_ok) {
            dialog.dismiss();
        }
    }

    private void updateMessageIcon(MsgCheckResultBean result) {
        // Skips a null result and any result whose success code is "001", leaving the icon as it
        // is.
        if (result != null && !"001".equals(result.getSuccess())) {
            // isReaded "true" together with a positive unread count selects the tip icon and sets
            // the launcher badge.
            boolean isColor = "true".equals(result.getIsReaded());
            String countTxt = TextUtils.isEmpty(result.getNoReadCnt()) ? "0" : result.getNoReadCnt();
            // An empty count becomes 0, and a non-numeric one throws NumberFormatException.
            // Example: isReaded "true" with noReadCnt "3" shows the tip icon and a badge of 3; an
            // empty noReadCnt shows the plain icon and removes the badge.
            int count = Integer.parseInt(countTxt);
            mNIVMessage.setImageResource(isColor && count > 0 ? R.mipmap.icon_msg_tip : R.mipmap.icon_msg);
            // 更新应用桌面角标
            if (isColor && count > 0)
                ShortcutBadger.applyCount(App.getContext(), count);
            else
                ShortcutBadger.removeCount(App.getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasUnReadMessage(ServiceEvents.VisibilityEvent event) {
        // Toggles the tip icon from the event alone; unlike updateMessageIcon, it leaves the
        // launcher badge untouched.
        mNIVMessage.setImageResource(event.enabled ? R.mipmap.icon_msg_tip : R.mipmap.icon_msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void puchaseSuccess(ServiceEvents.PositionEvent event) {
        // Only enabled events show the dialog, and event.position is handed to it as the "type"
        // argument.
        if (event.enabled) {
            VipPromptDialog dialog = new VipPromptDialog();
            Bundle b = new Bundle();
            b.putInt("type", event.position);
            dialog.setArguments(b);
            dialog.setOnClickListener(v -> onVipOkClicked(dialog, v));
            // The dialog is shown 500 ms later through a timer tied to this activity, using the
            // fragment manager current at that moment.
            RxUtils.subscribeWithHolder(this, Observable.timer(500, TimeUnit.MILLISECONDS), new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    dialog.show(getSupportFragmentManager(), "VipPromptDialog");
                }
            });
        }
    }

    // show course list fragment
    private void showTutorialFragment() {
        // A new instance on each call; replace drops the fragment that was previously in
        // FrameLayout.
        tutorialFragment = new TutorTutorialStatusFragment();
        getSupportFragmentManager().beginTransaction().replace(
                R.id.FrameLayout, tutorialFragment).commitAllowingStateLoss();
    }

    private void setupAppBarListener() {
        // Re-evaluates the floating button every time the app bar's scroll offset changes.
        mAppBarLayout.addOnOffsetChangedListener((layout, verticalOffset) ->
                updateFabVisibility(layout, verticalOffset));
    }

    @Override
    public void onBackPressed() {
        NewCheckDialog dialog = new NewCheckDialog();
        dialog.setMessage(getString(R.string.guide_exit_tip))
                .setGravity(Gravity.START);
        dialog.setOkButton(
                getString(R.string.home_exit), this::onExitConfirmed);
        dialog.setCancelButton(getString(R.string.cancel),
                v -> dismissExitDialog(dialog, v));
        dialog.show(getSupportFragmentManager(), "exitDialog");
    }

    @Override
    public void onClick(View view) {
        // Each button opens its screen and passes this page's name as prePageName; the message and
        // search buttons also log an analytics event after starting it.
        switch (view.getId()) {
            case R.id.FloatingActionButton:
                Intent intentDrawAty = new Intent(this, DrawActivity.class);
                intentDrawAty.putExtra("mActionSelectType", 2);
                // Drawing starts in a new working folder named from the timestamp dir plus ".bak",
                // with recording allowed and createNew set to 1.
                intentDrawAty.putExtra("workingFolder", StoragePaths.getTimestampDir() + ".bak");
                intentDrawAty.putExtra("canRecord", true);
                intentDrawAty.putExtra("createNew", 1);
                intentDrawAty.putExtra("prePageName", currentPageName);
                startActivity(intentDrawAty);
                break;
            case R.id.NIVMessage:
                Intent i = new Intent(this, MessageActivity.class);
                i.putExtra("prePageName", currentPageName);
                startActivity(i);
                EventLogger.getInstance(MainActivity.this).logTopBarViewList();
                break;
            case R.id.NIVSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("prePageName", currentPageName);
                startActivity(intent);
                EventLogger.getInstance(MainActivity.this).logTopBarClickSearch();
                break;
        }
    }

    /**
     * An inner class, so it can reach the activity's fragment manager and tutorialFragment.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts a FlagEvent that says whether the device is connected, for any EventBus
            // subscriber.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtil.isConnected(context)) {
                    EventBus.getDefault().post(new ServiceEvents.FlagEvent(true));
                } else {
                    EventBus.getDefault().post(new ServiceEvents.FlagEvent(false));
                }
            }

            if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Nothing is reloaded unless MainActivity is reported as running.
                if (!ActivityUtils.isActivityRunning(context, MainActivity.class.getName())) {
                    return;
                }
                // When the network is both enabled and available, the current tutorial fragment is
                // removed and a new one is shown, so its content reloads.
                if (NetworkUtil.isNetworkEnabled(context) && NetworkUtil.isNetworkAvailable(context)) {
                    getSupportFragmentManager().beginTransaction().remove(tutorialFragment)
                            .commitAllowingStateLoss();
                    showTutorialFragment();
                }
            }
        }
    }
}
