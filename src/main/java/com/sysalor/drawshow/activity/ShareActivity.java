/*
 * Shows one drawing ready for sharing: the image, an optional avatar, name and time, and a
 * watermark label, all inside one content view. onCreate reads a ShareImageBean from the intent,
 * sizes and loads the image through Glide, and shows each optional field only when its text is
 * non-empty. The menu action captures the content view as a bitmap and hands it, with the bean, to
 * a ShareDialog that is built on the first tap and reused after that.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.dialog.ShareDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.view.NoCrashImageView;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.iv_submit)
    NoCrashImageView mSubmit;
    @BindView(R.id.headView)
    NoCrashImageView mHeadView;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.rootView)
    ConstraintLayout rootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.view_share_content)
    LinearLayout viewShareContent;
    @BindView(R.id.tv_watermask)
    AppCompatTextView mWatermask;

    /**
     * Bitmap of viewShareContent, captured again on each accepted menu tap.
     */
    private Bitmap shareBitmap;

    /**
     * Time in milliseconds of the last accepted menu tap; it starts at 0, so the first tap always
     * passes the check.
     */
    private long lastClickTime;
    /**
     * Built lazily on the first accepted tap and reused after that, so setShareContent runs only
     * once, with the first captured bitmap.
     */
    private ShareDialog shareDialog;
    private ShareImageBean shareImageBean;

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        currentPageName = getString(R.string.flag_page_share);
        setContentView(R.layout.activity_share);
        menuEnabled = false;

        ButterKnife.bind(this);

        // The bean must be present, because every later step in onCreate dereferences it without a
        // null check.
        shareImageBean = getIntent().getParcelableExtra("shareImageBean");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Resizing is skipped when either dimension is zero, which avoids a division by zero and
        // keeps the layout's own height.
        if (shareImageBean.getWidth() != 0 && shareImageBean.getHeight() != 0) {
            double ratio = shareImageBean.getHeight() / shareImageBean.getWidth();
            // The x304 dimension is scaled by the height-to-width ratio; for example, ratio 2.0
            // with x304 resolving to 304 px gives a height of 608 px.
            int height = (int) (ratio * getResources().getDimension(R.dimen.x304));
            // A zero result would collapse the view, so the layout height is then left as it is.
            if (height != 0) {
                mSubmit.getLayoutParams().height = height;
            }

        }

        // The thumbnail request is displayed until the full image at getImagePath replaces it.
        GlideApp.with(this)
                .load(shareImageBean.getImagePath())
                .thumbnail(Glide.with(this).load(shareImageBean.getThumbnail()))
                .into(mSubmit);

        // The avatar stays in its layout state when there is no head URL; a placeholder fills it
        // while the load runs, and dontAnimate avoids a fade-in.
        if (!TextUtils.isEmpty(shareImageBean.getHeadUrl())) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.headicon1005)
                    .dontAnimate();
            GlideApp.with(this)
                    .load(shareImageBean.getHeadUrl())
                    .apply(options)
                    .into(mHeadView);
            mHeadView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(shareImageBean.getTime())) {
            mTime.setText(shareImageBean.getTime());
            mTime.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(shareImageBean.getUserName())) {
            mName.setText(shareImageBean.getUserName());
            mName.setVisibility(View.VISIBLE);
        }

        // The watermark text is chosen by App.isLogEnabled, the same flag the app uses elsewhere
        // to pick between its two variants.
        mWatermask.setText(App.isLogEnabled ? "角虫绘图" : "DrawShow");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload_submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long now = System.currentTimeMillis();
        // ignore repeated taps within 500 ms
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            // The capture is taken at tap time, so it includes whatever the content view currently
            // shows.
            shareBitmap = BitmapUtils.captureView(viewShareContent);
            if (shareDialog == null) {
                shareDialog = new ShareDialog(ShareActivity.this)
                        .setShareContent(shareBitmap, shareImageBean);
            }
            shareDialog.getWindow().show();
        }
        // Returns true for every item, marking the selection as handled even when the tap was
        // debounced.
        return true;
    }

    // state is intentionally not saved
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * This empty override does not call super, so no base-class focus handling runs for this
     * screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

}
