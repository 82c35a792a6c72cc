/*
 * Template base activity. onCreate sets the subclass layout, records its title as the page name,
 * runs initViews and copies isFullscreen into the parent's menu flag. The layout is set first so
 * initViews can find its views. Window focus changes are passed to the parent only after
 * setWindowFocusEnabled(true).
 */
package com.sysalor.drawshow.ui.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class BaseActivity extends com.sysalor.drawshow.base.BaseActivity {

    /**
     * Starts false, so focus changes are dropped until a subclass enables them.
     */
    private boolean windowFocusEnabled;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract String getTitleText();

    public abstract boolean isFullscreen();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        currentPageName = getTitleText();
        initViews();
        menuEnabled = isFullscreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (windowFocusEnabled) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    public void setWindowFocusEnabled(boolean enabled) {
        this.windowFocusEnabled = enabled;
    }

    public String getStringExtraOrEmpty(String key) {
        // Returns "" for a missing or empty extra, so callers never get null.
        return TextUtils.isEmpty(getIntent().getStringExtra(key)) ? ""
                : getIntent().getStringExtra(key);
    }

}
