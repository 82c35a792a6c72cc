package com.sysalor.drawshow.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.callback.SoftKeyBoardListener;
import com.sysalor.drawshow.fragments.CptMenuDrawerFragment;
import com.sysalor.drawshow.util.KeyboardHelper;

import java.io.File;
import java.io.IOException;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's activities. A subclass sets currentPageName and layoutId (the page code
 * sent with the page log) in onCreate. While menuEnabled is set and the layout has a
 * R.id.DrawerLayout, the side menu (CptMenuDrawerFragment) is placed in R.id.menuFrameLayout.
 */
public class BaseActivity extends AppCompatActivity implements SubscriptionHolder {

    private static final String MENU_FRAGMENT_TAG = "menu_drawer";

    public String currentPageName;
    public int layoutId;
    public boolean menuEnabled = true;
    public DrawerLayout drawerLayout;
    public Context context;

    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses decide menuEnabled after setContentView, so the menu is set up only now.
        if (menuEnabled) {
            drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
            if (drawerLayout != null && findViewById(R.id.menuFrameLayout) != null && !isMenuFragmentAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.menuFrameLayout, new CptMenuDrawerFragment(), MENU_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Called with each new intent delivered to a running activity.
     */
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (layoutId != 0) {
            ApiClient.getInstance().logBehavior(this, currentPageName, layoutId, System.currentTimeMillis());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system shows the bars again when focus moves away, so hide them on return.
        if (hasFocus) {
            enableImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void addSubscription(Subscription s) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    public boolean isMenuFragmentAdded() {
        return getSupportFragmentManager().findFragmentByTag(MENU_FRAGMENT_TAG) != null;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
    }

    /**
     * Lays the content out as if the navigation bar were hidden, so hiding it later does not
     * resize the layout. Called before setContentView.
     */
    protected void setStableSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    protected void applyWindowStyle() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void enableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void addKeyboardListener(Activity activity, SoftKeyBoardListener listener) {
        new KeyboardHelper().addKeyboardListener(activity, listener);
    }

    protected void hideKeyboard() {
        new KeyboardHelper().hideKeyboard(this);
    }

    protected void hideSoftInput() {
        hideKeyboard();
    }

    /**
     * Unregisters a receiver, ignoring one that is not (or no longer) registered.
     */
    public void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Keeps the media scanner out of dir by putting a ".nomedia" file in it.
     */
    public void createNoMediaFile(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File noMedia = new File(folder, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hook called after a drawing and its images have been written to workingFolder.
     */
    public void onWorkSaved(String workingFolder) {
    }
}
