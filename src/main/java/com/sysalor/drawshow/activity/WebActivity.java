/*
 * Shows one web page, whose URL and title come from the intent extras, inside a pull-to-refresh
 * layout. Each load first asks ApiClient for a cookie and starts the spinner. On success code
 * "000" it stores the cookie for that URL in the shared CookieManager and then loads the page. A
 * failed request or any other code only stops the spinner and leaves the page unloaded. A
 * pull-to-refresh runs the same path with the original URL. Leaving the screen wipes every cookie
 * in the app's WebView cookie store.
 */
package com.sysalor.drawshow.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.listener.KeyboardAdjuster;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String url = "";
    private String title;

    /**
     * Removes every WebView cookie in the app, not only those set for this page. createInstance
     * must come first because CookieSyncManager.getInstance throws until an instance exists.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.main);
        // getStringExtra returns null when the caller passed no "url" extra.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        swipeRefreshLayout.setOnRefreshListener(this);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        toolbar.setTitle(title);
        setupWebView(webview, false);
        loadPage(url);
    }

    public void showLoading() {
        // The null check covers calls made before the views are bound or after they are released.
        // The refreshing check avoids restarting an animation that is already running.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void syncCookie(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * With bCache false the page is always fetched from the network. With true the WebView keeps
     * its default cache mode.
     */
    protected void setupWebView(WebView webview, boolean bCache) {
        if (!bCache) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored in the app-private "database" directory, which is
        // created if missing.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        webview.setWebViewClient(new WebViewClient() {
        });
        webview.setWebChromeClient(new WebChromeClient());
    }

    public void loadPage(String url) {
        showLoading();
        ApiClient.getInstance().getCookie(this, new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                // The spinner is stopped on both the success and error paths, so a failed cookie
                // request never leaves it spinning.
                hideLoading();
                if ("000".equals(baseBean.getSuccess())) {
                    // The cookie is stored before loadUrl so that the first request for the page
                    // already carries it.
                    syncCookie(WebActivity.this, url, baseBean.getCookie());
                    webview.loadUrl(url);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }
        });
    }

    public void hideLoading() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_web);
        KeyboardAdjuster.create(this).install();
        // Must run before initViews, which reads the bound toolbar, swipe layout and web view.
        ButterKnife.bind(this);
        currentPageName = getString(R.string.flag_page_inapp_web);
        menuEnabled = false;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears cookies from the whole app, including any set by other WebViews.
        clearCookies(this);
    }

    @Override
    public void onRefresh() {
        // Reloads the URL from the intent, not whatever page the user has navigated to since.
        loadPage(url);
    }
}
