/*
 * Runs the launch screen: on Android 6.0 and later it checks the two storage permissions and asks
 * for any that are missing, while older systems skip straight to setup. Once the permissions are
 * settled, startInit prepares storage and the user session and then picks what to show. A saved
 * splash ad goes into SplashAdFragment, which calls back into showSplashAd. A saved splash image
 * goes into bgImage for its display time. After that delay, or after a tap, the handler or the
 * click goes to showGuideOrMain, which opens either GuideFragment or MainActivity.
 * deniedPermissions is the shared state: checkPermissions fills it, and both the result callback
 * and the dialog read it.
 */
package com.sysalor.drawshow.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.SplashAdBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.fragments.GuideFragment;
import com.sysalor.drawshow.fragments.SplashAdFragment;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.TutorialUnzipper;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.DeviceInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SplashActivity extends BaseActivity {

    private final String logTag = getClass().getSimpleName();
    private ImageView bgImage;
    private View foreground;

    private SplashAdBean splashAdBean;
    private SplashAdFragment splashAdFragment;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    showGuideOrMain();
                    break;
            }
        }
    };

    /**
     * Tags each requestPermissions call so onRequestPermissionsResult can match the answer to its
     * case.
     */
    private final int permissionRequestCode = 124;
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    enum PermissionStatus{
        GRANTED,
        DENY,
        DENY_AND_NO_TIP//拒绝并且不再提示
    }

    /**
     * Below API 23 the result is always GRANTED. A permission that is not granted yields
     * DENY_AND_NO_TIP when the system advises showing a rationale, and DENY otherwise.
     * checkPermissions answers DENY_AND_NO_TIP with an explanation dialog first.
     */
    private PermissionStatus getPermissionStatus(String permission) {
        PermissionStatus status = PermissionStatus.GRANTED;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && shouldShowRequestPermissionRationale(permission)) {
                status = PermissionStatus.DENY_AND_NO_TIP;
            } else if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                status = PermissionStatus.DENY;
            }
        }
        return status;
    }

    /**
     * Filled by checkPermissions with every non-granted permission; it is the list requested and
     * then checked in the result callback.
     */
    List<String> deniedPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the layout is inflated.
        setTheme(R.style.CustomFullScreen);
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        currentPageName = getString(R.string.flag_page_splash);
        layoutId = 1014;
        menuEnabled = false;
        // Each path through checkPermissions ends in startInit, now or after the permission
        // result, or else finishes the activity.
        checkPermissions();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A tap may already have left; the pending timer must not open the main screen again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Left empty so Back cannot close the launch screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                Map<String,Integer> perms = new HashMap<>();
                boolean isGranted = true;
                // permissions and grantResults share indexes, so each requested name is paired
                // with its result.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // A single entry of deniedPermissions that is missing from the result or not
                // granted fails the check. If the request was interrupted and the arrays are
                // empty, every entry is missing and the activity exits.
                for(int i = 0; i<deniedPermissions.size(); i++){
                    if(perms.containsKey(deniedPermissions.get(i))
                            && perms.get(deniedPermissions.get(i)) == PackageManager.PERMISSION_GRANTED){
                        continue;
                    }else{
                        isGranted = false;
                        break;
                    }
                }

                if(isGranted){
                    startInit();
                }else{
                    showPermissionDeniedAndExit();
                }
                break;
        }
    }

    /**
     * 初始化每一步骤操作
     */
    private void startInit() {
        // These run before initViews, which builds its file paths from StoragePaths.getSplashDir.
        // The tutorial unzip starts after the first screen has been chosen.
        StoragePaths.init();
        UserSession.initUserSession();
        initViews();
        new TutorialUnzipper(this).unzipTutorial();
    }

    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.imgview_bg);
        foreground = findViewById(R.id.foregroud);

        // The ad path needs both a non-empty ad preference and the file splashad.i in the splash
        // directory; if either is absent, the plain splash image is tried.
        String s = PreferenceUtil.getString(context, "spalsh_ad", "");
        File file = new File(StoragePaths.getSplashDir() + "splashad.i");
        if (!TextUtils.isEmpty(s) && file.exists()) {
            splashAdBean = new Gson().fromJson(s, SplashAdBean.class);
            LogUtil.logVerbose(logTag, splashAdBean.getDisplayTime());
            // An existing fragment is reused, but its arguments are replaced with the ad just
            // read.
            if (splashAdFragment == null) {
                splashAdFragment = new SplashAdFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("adBean", splashAdBean);
            splashAdFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction proceed even after the activity state
            // has been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.splash_ad_fragment_enter_anim, R.anim.splash_ad_fragment_exit_anim)
                    .replace(R.id.FLGuide, splashAdFragment)
                    .commitAllowingStateLoss();
        } else {
            String splashImage = PreferenceUtil.getString(context, "spalsh_image", "");
            if (TextUtils.isEmpty(splashImage)) {
                // With no saved splash image, the guide or the main screen opens after 2000 ms.
                handler.sendEmptyMessageDelayed(1001, 2000);
            } else {
                SplashAdBean splashAdBean = new Gson().fromJson(splashImage, SplashAdBean.class);
                if (splashAdBean != null) {
                    // displayTime is a whole number of seconds kept as a string, for example "3"
                    // becomes 3000 ms. A non-numeric value throws NumberFormatException here.
                    int dis = Integer.parseInt(splashAdBean.getDisplayTime());
                    long time = dis * 1000;
                    LogUtil.logVerbose(logTag, "作品显示时间：" + splashAdBean.getDisplayTime());
                    showSplashImage(time, 2000, R.mipmap.splash_login);
                }
            }
        }
    }

    private void showSplashImage(long time, int overrideTime, @DrawableRes int placeHolder) {
        // The random signature gives every load a new cache key, so Glide rereads splash.i from
        // disk instead of reusing a cached copy. The thumbnail at 0.25 shows a quarter-size
        // version first.
        GlideApp.with(this)
                .load(StoragePaths.getSplashDir() + "splash.i")
                .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(overrideTime))
                .apply(RequestOptions.placeholderOf(placeHolder))
                .thumbnail(0.25f)
                .signature(new ObjectKey(UUID.randomUUID().toString()))
                .into(bgImage);
        // Tapping to skip is offered only when the guide is not due; when it is due, the delayed
        // message below shows it.
        if (!shouldShowGuide()) {
            foreground.setOnClickListener(this::onForegroundClick);
        }
        // time comes from the caller in milliseconds; when it runs out the handler calls
        // showGuideOrMain.
        handler.sendEmptyMessageDelayed(1001, time);
    }

    /**
     * If the fragment transaction throws, the code still moves on by opening the main screen
     * instead.
     */
    private void showGuideOrMain() {
        try {
            if (shouldShowGuide()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.FLGuide, new GuideFragment())
                        .commitAllowingStateLoss();
            } else {
                goToMainActivity();
            }
        } catch (Exception e) {
            goToMainActivity();
        }
    }

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           // Cleared so a repeat call starts from this check only.
           deniedPermissions.clear();
            boolean isDenyNoTip = false;
            for(int i =0;i<permissions.length; i++) {
                PermissionStatus status = getPermissionStatus(permissions[i]);
                if(status != PermissionStatus.GRANTED){
                    deniedPermissions.add(permissions[i]);

                    if (status == PermissionStatus.DENY_AND_NO_TIP) {
                        isDenyNoTip = true;
                    }
                }
            }

            // If even one missing permission is flagged DENY_AND_NO_TIP, the dialog explains
            // before asking. OK requests the whole list. Cancel calls cancel, which fires the
            // cancel listener and finishes the activity.
            if (deniedPermissions.size() > 0) {
                if (isDenyNoTip){
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permission_des)
                            .setPositiveButton("OK", this::onPermissionDialogOk)
                            .setNegativeButton("Cancel", SplashActivity::cancelDialog)
                            .setOnCancelListener(this::finishOnCancel)
                            .create().show();
                } else {
                    //noinspection ConstantConditions
                    ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), permissionRequestCode);
                }
            } else {
                startInit();
            }
        } else {
            startInit();
        }
    }

    private void showPermissionDeniedAndExit() {
        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
        finish();
    }

    private boolean shouldShowGuide() {
        // The stored value has the form flag-versionName. The guide shows unless the flag is "1"
        // and the version matches the running app. For example, the default "0-0" shows the guide,
        // and "1-2.0" on version 2.0 skips it. A value without a dash leaves split[1] out of
        // range.
        String firstIn = PreferenceUtil.getString(this, "firstIn", "0-0");
        String[] split = firstIn.split("-");
        return !split[0].equals("1") || !split[1].equals(DeviceInfo.getVersionName());
    }

    /**
     * This hides splashAdFragment, so initViews must already have created it. It then shows the
     * splash image with no fade and no placeholder. An empty preference goes on to the guide or
     * the main screen at once.
     */
    public void showSplashAd() {
        String s = PreferenceUtil.getString(context, "spalsh_image", "");
        if (TextUtils.isEmpty(s)) {
            // Even with zero delay the message is posted, so showGuideOrMain runs on a later pass
            // of the looper, not inside this call.
            handler.sendEmptyMessageDelayed(1001, 0);
            return;
        }
        // Hiding the ad fragment uncovers bgImage, which showSplashImage fills next.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.splash_ad_fragment_enter_anim, R.anim.splash_ad_fragment_exit_anim)
                .hide(splashAdFragment)
                .commitAllowingStateLoss();
        LogUtil.logVerbose(logTag, StoragePaths.getSplashDir() + "splash.i");
        SplashAdBean splashAdBean = new Gson().fromJson(s, SplashAdBean.class);
        if (splashAdBean != null) {
            int dis = Integer.parseInt(splashAdBean.getDisplayTime());
            long time = dis * 1000;
            LogUtil.logVerbose(logTag, "作品显示时间：" + splashAdBean.getDisplayTime());
            showSplashImage(time, 0, 0);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * The splash page name goes along as prePageName, and finish removes this screen so Back from
     * MainActivity does not return to it.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
        finish();
    }

    /**
     * Disabling the foreground after the first tap keeps a second tap from opening the next screen
     * again.
     */
    private void onForegroundClick(View it) {
        showGuideOrMain();
        foreground.setEnabled(false);
    }

    private void finishOnCancel(DialogInterface dialogInterface) {
        finish();
    }

    private void onPermissionDialogOk(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), permissionRequestCode);
    }

    /**
     * Static because it needs only the dialog; cancel leads on to finishOnCancel through the
     * cancel listener.
     */
    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
