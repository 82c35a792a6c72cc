/*
 * Presents a finished drawing with share, download, upload and watermark-removal actions. onCreate
 * reads a ShareImageBean from the intent, refreshes its VIP flag from the current user, and then
 * initViews picks the share row and mask by App.isLogEnabled and loads the main and head bitmaps
 * into fields. Every share or save action goes through savePicture, which builds the composite
 * picture asynchronously and passes the written path to a callback. That callback starts a
 * package-targeted send intent, opens a SystemShareDialog, or broadcasts a media scan. Results for
 * request 1 (login) and request 2 (VIP purchase) update the VIP flag and hide the mask views.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.dialog.SystemShareDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.AppInstallChecker;
import com.sysalor.drawshow.util.ShareImageBuilder;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.io.File;
import java.util.UUID;

public class ShareCenterActivity extends BaseActivity {

    @BindView(R.id.iv_mask)
    ImageView mMask;
    @BindView(R.id.iv_mask_close)
    ImageView mMaskClose;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.maskGroup)
    Group maskGroup;
    @BindView(R.id.iv_submit)
    NoCrashImageView ivSubmit;
    @BindView(R.id.btn_upload)
    Button mBtnUpload;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.contentGroup)
    Group contentGroup;
    @BindView(R.id.ll_ad)
    LinearLayout ll_ad;
    /**
     * Holds the latest bitmap Glide delivered (the thumbnail, then the full image). It stays null
     * until the first load completes, and savePicture passes it on as it is.
     */
    private Bitmap submitBitmap;
    /**
     * Head image scaled to headSize square; it stays null until its load finishes.
     */
    private Bitmap headBitmap;

    private ShareImageBean shareImageBean;
    private String logTag = getClass().getSimpleName();

    private void initViews() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::onNavigationBack);
        // Existing children are removed so that only one share row is ever present.
        llShare.removeAllViews();
        // is cn Version
        llShare.addView(App.isLogEnabled ? buildCnShareView() : buildGpShareView());
        // show Mask
        mMask.setImageResource(App.isLogEnabled ? R.mipmap.share_water_mask_cn : R.mipmap.share_water_mask_gp);
        // The mask group's visibility follows VIP status only when isLogEnabled is false;
        // otherwise it keeps its layout state.
        if (!App.isLogEnabled) {
            //GP版本
            maskGroup.setVisibility(shareImageBean.isVip() ? View.GONE : View.VISIBLE);
        }
        // The content group appears only for the author of the shared work.
        contentGroup.setVisibility(shareImageBean.isAuthor() ? View.VISIBLE : View.GONE);
        // show Picture
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(UUID.randomUUID().toString()));
        // A fresh random signature gives each call a new cache key, so this request never reuses
        // an earlier cached result for the same path.
        Glide.with(context)
                .asBitmap()
                .load(shareImageBean.getImagePath())
                .apply(options)
                .thumbnail(
                        GlideApp
                                .with(context)
                                .asBitmap()
                                .load(shareImageBean.getThumbnail())
                )
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is both displayed and stored, because savePicture composes
                        // from submitBitmap rather than from the view.
                        ivSubmit.setImageBitmap(resource);
                        submitBitmap = resource;
                    }
                });
        // prepare Head Picture
        int headSize = (int) getResources().getDimension(R.dimen.x28);
        // Share type 1001 loads the user's head URL; every other type uses the launcher icon. The
        // result is fitted into a headSize square.
        GlideApp.with(context)
                .asBitmap()
                .load(shareImageBean.getShareType() == 1001 ? shareImageBean.getHeadUrl() : R.mipmap.ic_launcher_round)
                .apply(RequestOptions.placeholderOf(R.mipmap.headicon1005))
                .fitCenter()
                .override(headSize, headSize)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        headBitmap = resource;
                    }
                });
    }

    /**
     * GooglePlay: "share more"
     */
    private void onShareMoreGpClicked(View view) {
        // The picture is saved first, and the system share dialog opens only once a path exists.
        savePicture(this::showShareDialog);
    }

    /**
     * Closes the check dialog and opens the VIP purchase page.
     */
    private void goToVipPurchase(NewCheckDialog dialog, View view) {
        // Request code 2 is matched in onActivityResult, which marks the bean as VIP when the
        // purchase returns RESULT_OK.
        dialog.dismiss();
        Intent intent = new Intent(context, VipPurchaseActivity.class);
        intent.putExtra("prePageName", currentPageName);
        intent.putExtra("toHome", false);
        startActivityForResult(intent, 2);
    }

    /**
     * share via system.
     */
    private void showShareDialog(String path) {
        SystemShareDialog dialog = new SystemShareDialog(this);
        dialog.setShareContent(path, shareImageBean).show().getWindow().show();
    }

    /**
     * share to other apps: QQ, Weixin, Weibo, FaceBook, Ins
     */
    private void shareToApp(String packageName, String platform, String path) {
        // The file must lie under a root configured for this FileProvider authority; the resulting
        // content Uri lets the receiving app read it.
        Uri uri = FileProvider.getUriForFile(this, StoragePaths.FILE_PROVIDER_AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sysalor.drawshow");
        // Restricting the intent to one package makes the chooser offer only that app.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, "shageImage");
        // Request code 1 brings the result back to onActivityResult, which re-reads VIP status
        // from the current user.
        startActivityForResult(Intent.createChooser(intent, getTitle()), 1);
        // The share is recorded right after the chooser launches, whether or not the user finishes
        // it. Type 1000 sends the platform and file type, type 1001 sends only the file id, and
        // other types record nothing.
        switch (shareImageBean.getShareType()) {
            case 1000:
                ApiClient.getInstance().recordTutorialShare(shareImageBean.getFileId(), platform, shareImageBean.getFileType());
                break;
            case 1001:
                ApiClient.getInstance().recordWorkShare(shareImageBean.getFileId());
                break;
            default:
                break;
        }
    }

    private View buildCnShareView() {
        // Inflating with a null parent means the layout's root parameters take effect only once
        // the view is added to llShare.
        View shareView = LayoutInflater.from(this).inflate(R.layout.share_cn, null);
        BaseViewHolder viewHolder = new BaseViewHolder(shareView);
        viewHolder.setOnClickListener(R.id.iv_share_qq, this::onQqClicked);
        viewHolder.setOnClickListener(R.id.iv_share_weixin, this::onWeixinClicked);
        viewHolder.setOnClickListener(R.id.iv_share_weibo, this::onWeiboClicked);
        viewHolder.setOnClickListener(R.id.iv_share_more, this::onShareMoreCnClicked);
        viewHolder.setOnClickListener(R.id.iv_download, this::onDownloadClicked);
        return shareView;
    }

    /**
     * facebook share.
     */
    private void onFacebookClicked(View view) {
        // Installation is checked before saving, so no picture is written when the app is missing.
        if (AppInstallChecker.isFacebookInstalled(context)) {
            savePicture(this::shareToFacebook);
        } else {
            ToastUtil.makeText(R.string.not_install_facebook_service).show();
        }
    }

    private View buildGpShareView() {
        View shareView = LayoutInflater.from(this).inflate(R.layout.share_gp, null);
        BaseViewHolder viewHolder = new BaseViewHolder(shareView);

        viewHolder.setOnClickListener(R.id.iv_share_ins, this::onInstagramClicked);
        viewHolder.setOnClickListener(R.id.iv_share_facebook, this::onFacebookClicked);
        viewHolder.setOnClickListener(R.id.iv_share_more, this::onShareMoreGpClicked);
        return shareView;
    }

    /**
     * intent to share with instagram.
     */
    private void onInstagramClicked(View view) {
        if (AppInstallChecker.isInstagramInstalled(context)) {
            savePicture(this::shareToInstagram);
        } else {
            ToastUtil.makeText(R.string.not_install_instagram).show();
        }
    }

    /**
     * save the picture locally.
     */
    private void onDownloadClicked(View view) {
        // The picture is saved, and its path is then announced to the media scanner.
        savePicture(this::notifyGalleryScan);
    }

    /**
     * intent to share with facebook.
     */
    private void shareToFacebook(String path) {
        shareToApp("com.facebook.katana", "facebook", path);
    }

    /**
     * CN version: "share more"
     */
    private void onShareMoreCnClicked(View view) {
        savePicture(this::showShareOptions);
    }

    /**
     * instagram share.
     */
    private void shareToInstagram(String path) {
        shareToApp("com.instagram.android", "instagram", path);
    }

    /**
     * launch Weibo to share.
     */
    private void onWeiboClicked(View view) {
        if (AppInstallChecker.isWeiboInstalled(context)) {
            savePicture(this::shareToWeibo);
        } else {
            ToastUtil.makeText("未安装微博").show();
        }
    }

    /**
     * notify the media scanner about the saved picture.
     */
    private void notifyGalleryScan(String path) {
        ToastUtil.makeText(R.string.bigpic_1).show();
        // The scan broadcast for the file Uri lets gallery apps index the new picture.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    /**
     * launch Weixin to share.
     */
    private void onWeixinClicked(View view) {
        if (AppInstallChecker.isWeChatInstalled(context)) {
            savePicture(this::shareToWeixin);
        } else {
            ToastUtil.makeText("未安装微信").show();
        }
    }

    /**
     * share options.
     */
    private void showShareOptions(String path) {
        SystemShareDialog dialog = new SystemShareDialog(this);
        dialog.setShareContent(path, shareImageBean).show().getWindow().show();
    }

    /**
     * launch QQ to share.
     */
    private void onQqClicked(View view) {
        if (AppInstallChecker.isQqInstalled(context)) {
            savePicture(this::shareToQq);
        } else {
            ToastUtil.makeText("未安装qq").show();
        }
    }

    /**
     * launch Weibo to share.
     */
    private void shareToWeibo(String path) {
        shareToApp("com.sina.weibo", "weibo", path);
    }

    /**
     * on Navigation Back Click.
     */
    private void onNavigationBack(View view) {
        onBackPressed();
    }

    /**
     * launch Weixin to share.
     */
    private void shareToWeixin(String path) {
        shareToApp("com.tencent.mm", "weixin", path);
    }

    /**
     * launch Qq to share.
     */
    private void shareToQq(String path) {
        // The package name comes from AppInstallChecker at runtime rather than from a constant.
        shareToApp(AppInstallChecker.getQqPackageName(context), "QQ", path);
    }

    /**
     * write the share picture and pass its path to the callback.
     */
    private void savePicture(PictureSaveCallback callback) {
        // isAuthor drives setHideUserInfo and isVip drives setShowWatermark. Either bitmap may
        // still be null if its Glide load has not finished.
        new ShareImageBuilder(context)
                .setUserName(shareImageBean.getUserName())
                .setHideUserInfo(shareImageBean.isAuthor())
                .setShowWatermark(shareImageBean.isVip())
                .setFileName(shareImageBean.getImageName())
                .setSourceBitmap(submitBitmap)
                .setHeadBitmap(headBitmap)
                .execute(this, new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The result is cast to String, so the builder must emit the saved path as
                        // a String.
                        onSaved((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged: the callback never runs and the user gets no
                        // feedback.
                        LogUtil.logVerbose(logTag, e.getMessage());
                    }

                    public void onSaved(String path) {
                        LogUtil.logVerbose(logTag, path);
                        if (callback != null) {
                            callback.getPath(path);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logVerbose(logTag, requestCode + " resultCode:" + resultCode);
        // Results other than RESULT_OK leave the VIP flag and the mask views unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // A completed purchase sets VIP to true, so the check below always passes in
                    // this branch.
                    shareImageBean.setVip(true);
                    if (shareImageBean.isVip()) {
                        maskGroup.setVisibility(View.GONE);
                        mMask.setVisibility(View.GONE);
                        mMaskClose.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // After login, VIP status is re-read from the current user, and the mask is
                    // hidden only if that user is VIP.
                    shareImageBean.setVip(App.getInstance().getCurrentUser().getCustInfo().isVip());
                    if (shareImageBean.isVip()) {
                        maskGroup.setVisibility(View.GONE);
                        mMask.setVisibility(View.GONE);
                        mMaskClose.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_center);
        menuEnabled = false;
        currentPageName = getString(R.string.flag_page_share);
        ButterKnife.bind(this);

        shareImageBean = getIntent().getParcelableExtra("shareImageBean");
        // This overwrites whatever VIP flag the intent carried, and it needs a current user with
        // customer info.
        shareImageBean.setVip(App.getInstance().getCurrentUser().getCustInfo().isVip());
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has a single item, shown as an icon in the action bar at all times.
        menu.add(R.string.home_title);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setIcon(R.mipmap.share_home);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked: any selection opens MainActivity, while toolbar navigation goes
        // through onNavigationBack instead.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
        return true;
    }

    @OnClick({R.id.btn_upload, R.id.iv_mask_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mask_close:
                // A non-teacher is sent to login with request 1, so a successful login refreshes
                // VIP status and may hide the mask.
                if (!UserSession.isCurrentUserTeacher()) {
                    ToastUtil.makeText(R.string.upload_text23).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("prePageName", currentPageName);
                    startActivityForResult(intent, 1);
                    return;
                }
                NewCheckDialog checkDialog = new NewCheckDialog().setTitle(getString(R.string.share_vip_tips))
                        .setGravity(3);
                // The OK button dismisses the dialog and opens the purchase page with request 2.
                checkDialog.setOkListener(v -> goToVipPurchase(checkDialog, v));
                checkDialog.show(getSupportFragmentManager(), "checkDialog");
                break;
            case R.id.btn_upload:
                // Upload also requires a teacher, but this login is started without a result, so
                // returning from it changes nothing here.
                if (!UserSession.isCurrentUserTeacher()) {
                    ToastUtil.makeText(R.string.upload_text23).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, UploadActivity.class);
                // The bean is passed on with its current VIP flag, including any update from
                // onActivityResult.
                intent.putExtra("shareImageBean", shareImageBean);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the path of the picture written by savePicture.
     */
    public interface PictureSaveCallback {
        void getPath(String path);
    }

}
