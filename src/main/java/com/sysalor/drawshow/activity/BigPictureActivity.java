/*
 * Shows one work or tutorial image full screen and lets the user share, like, favorite, load a
 * high-resolution copy, or save it to storage. onCreate reads from the intent which kind of item
 * was passed and sets either tutorialBean or submitBean. It then wires the toolbar and photo tap,
 * and refreshView loads the image and sets the button icons. Later handlers branch on isTutorial
 * and read only the matching bean. A visible progress overlay marks an HD load or a save in
 * progress, and a back press hides it before leaving the screen.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.glide.ImageSaver;
import com.sysalor.drawshow.service.ServiceEvents.PageEvent;
import com.sysalor.drawshow.service.ServiceEvents.SizeEvent;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.view.NoBlockedImageView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class BigPictureActivity extends BaseActivity {

    @BindView(R.id.photoView)
    PhotoView photoView;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    @BindView(R.id.share)
    NoBlockedImageView share;
    @BindView(R.id.praise)
    NoBlockedImageView praise;
    @BindView(R.id.favorited)
    NoBlockedImageView favorited;
    @BindView(R.id.hd)
    NoBlockedImageView hd;
    @BindView(R.id.download)
    NoBlockedImageView download;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * onCreate sets only one of these two beans, chosen by isTutorial, so the other stays null for
     * the life of the activity.
     */
    private WorkBean.ListBean submitBean;
    private WorkBean.ListBean tutorialBean;
    private BottomSheetHelper moreDialog;
    /**
     * wasFavorited holds the favorite state at open time and is never updated by later toggles;
     * liked holds the like state read in refreshView.
     */
    private boolean wasFavorited, liked;
    private boolean isTutorial;
    /**
     * Set once the full-resolution image is shown, after which further HD taps only log and
     * return.
     */
    private boolean hdLoaded;
    /**
     * Absolute path where a work download is expected to land, built before saving and used for
     * the media scan.
     */
    private String downloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_big_pic_new);
        ButterKnife.bind(this);

        currentPageName = getString(R.string.flag_page_bigpicture);
        layoutId = 1003;
        menuEnabled = false;
        // A missing extra defaults to false, so the screen treats the item as a work and reads
        // SubmitBean.
        isTutorial = getIntent().getBooleanExtra("IsTutroial", false);
        if (isTutorial) {
            tutorialBean = (WorkBean.ListBean) getIntent().getSerializableExtra("TutorialBean");
        } else {
            submitBean = (WorkBean.ListBean) getIntent().getSerializableExtra("SubmitBean");
        }

        initListeners();
        refreshView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    private void initListeners() {
        // A tap anywhere on the image goes through onBackPressed, so a visible progress overlay is
        // dismissed first instead of closing the screen.
        photoView.setOnPhotoTapListener(this::onPhotoTap);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The toolbar menu items come from the setting menu inflated in onCreateOptionsMenu; only
        // the dots item opens the bottom sheet.
        toolbar.setOnMenuItemClickListener(this::showMoreDialog);
    }

    private void showSourcesDialog(View view) {
        if (!isTutorial){
            EventLogger.getInstance(context).logDetailLargeDetail(submitBean.getId(),submitBean.getName());
        }
        moreDialog.dismiss();
        String submitName = isTutorial ? tutorialBean.getName() : submitBean.getName();
        String copyrightDeclaration = isTutorial ? tutorialBean.getReferName() : submitBean.getReferWorksName();
        String source = isTutorial ? tutorialBean.getReferUrl() : submitBean.getReferWorksUrl();
        String time = isTutorial ? tutorialBean.getCreateTime() : submitBean.getCreateTime();
        SubmitDetailDialog submitDetailDialog = new SubmitDetailDialog(context).setCopyrightText(getString(R.string.sources_name))
                .setSubmitName(submitName)
                .setCopyright(copyrightDeclaration)
                .setSource(source)
                .setTime(DateUtil.formatDateDots(time))
                .build();
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing())
            submitDetailDialog.show();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private boolean showMoreDialog(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.dots) {
            // A new sheet is built on every tap, replacing the earlier reference held in
            // moreDialog.
            moreDialog = new BottomSheetHelper.Builder(context).addItem(R.string.submit_detail, this::showSourcesDialog).build();
            if (!isFinishing())
                moreDialog.show();
        }
        // Returns false for every item, dots included, so the click is reported as not consumed.
        return false;
    }

    private void refreshView() {
        // The medium image (lesson snapshot or mid file) is the main request and the small one
        // (lesson thumbnail or min file) loads as its thumbnail, so something appears before the
        // larger file arrives.
        GlideApp.with(context).load(isTutorial ? ResourceUrls.getLessonSnapshotUrl(tutorialBean.getFileName()) : ResourceUrls.getWorkImageUrl(submitBean.getMidFileName()))
                .thumbnail(GlideApp.with(context).load(isTutorial ? ResourceUrls.getLessonThumbnailUrl(tutorialBean.getFileName()) : ResourceUrls.getWorkImageUrl(submitBean.getMinFileName()))).into(photoView);
        ButtonFeedback.setupTouchFeedback(share);
        ButtonFeedback.setupTouchFeedback(praise);
        ButtonFeedback.setupTouchFeedback(download);
        ButtonFeedback.setupTouchFeedback(hd);
        ButtonFeedback.setupTouchFeedback(favorited);

        // Icons reflect the bean's state when the screen opens; later toggles in onViewClicked set
        // the icons directly.
        liked = isTutorial ? tutorialBean.isLiked() : submitBean.isLiked();
        praise.setImageResource(liked ? R.mipmap.like_selected : R.mipmap.like);
        wasFavorited = isTutorial ? tutorialBean.isFavorited() : submitBean.isFavorited();
        favorited.setImageResource(wasFavorited ? R.mipmap.bg_favorited : R.mipmap.bg_favorit);
        // HD loading uses work file names only, so the button is hidden for tutorials.
        if (isTutorial) {
            hd.setVisibility(View.GONE);
        }
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A back press while the overlay is shown only hides it, and a second press leaves. The
        // running HD load or save is not cancelled, and its callback hides the overlay again when
        // it finishes.
        if (rl_progress != null && rl_progress.getVisibility() == View.VISIBLE) {
            rl_progress.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.share, R.id.praise, R.id.favorited, R.id.hd, R.id.download, R.id.photoView})
    public void onViewClicked(View view) {
        // photoView is bound to this handler as well but has no case here, so clicks on it do
        // nothing in this method; its taps go through onPhotoTap.
        switch (view.getId()) {
            case R.id.share:
                if (isTutorial) {
                    TutorialActionHelper.getInstance().shareTutorial(context, tutorialBean);
                } else if (submitBean != null) {
                    EventLogger.getInstance(context).logDetailLargeShare(submitBean.getId(),submitBean.getName());
                    WorkActionHelper.getInstance().shareWork(context, submitBean);
                }
                break;
            case R.id.praise:
                if (isTutorial) {
                    // Liking is one-way: once the bean is liked, a tap returns without changes.
                    // The icon and bean update at once, then the like goes through UserSession and
                    // a SizeEvent is posted with the tutorial id first and 0 second, while works
                    // use the reverse order, e.g. work id "42" posts SizeEvent(0, 42). Ids go
                    // through Integer.parseInt, so a non-numeric id throws NumberFormatException.
                    if (tutorialBean.isLiked()) return;
                    praise.setImageResource(R.mipmap.like_selected);
                    tutorialBean.setLiked(true);
                    UserSession.likeTutorial(Integer.parseInt(tutorialBean.getId()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SizeEvent(Integer.parseInt(tutorialBean.getId()), 0));
                } else {
                    if (submitBean.isLiked()) return;
                    EventLogger.getInstance(context).logDetailLargeLike(submitBean.getId(),submitBean.getName());
                    praise.setImageResource(R.mipmap.like_selected);
                    submitBean.setLiked(true);
                    UserSession.likeWork(TextUtils.isEmpty("" + submitBean.getId()) ? 0 : Integer.parseInt("" + submitBean.getId()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SizeEvent(0, Integer.parseInt(submitBean.getId())));
                }
                break;
            case R.id.favorited:

                // Only teachers may favorite; anyone else gets a toast and nothing changes.
                if (!UserSession.isCurrentUserTeacher()) {
                    ToastUtil.makeText(R.string.upload_text23).show();
                    return;
                }
                if (isTutorial) {
                    // The bean and icon flip before the request is sent, and the request carries
                    // the new state. Only a response whose success code is "000" posts a
                    // PageEvent, with the id in the slot for its kind, and shows a collected or
                    // cancelled toast.
                    tutorialBean.setFavorited(!tutorialBean.isFavorited());
                    favorited.setImageResource(tutorialBean.isFavorited() ? R.mipmap.bg_favorited : R.mipmap.bg_favorit);
                    ApiClient.getInstance().collectTutorial(this, tutorialBean.isFavorited(), tutorialBean.getId(), new ApiSubscriber() {
                        public void onResult(BaseBean result) {
                            if ("000".equals(result.getSuccess())) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PageEvent(Integer.parseInt(tutorialBean.getId()), 0, tutorialBean.isFavorited()));
                                ToastUtil.makeText(getString(tutorialBean.isFavorited() ? R.string.collect_success : R.string.collect_cancel)).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Casts the emitted object to BaseBean and passes it to onResult.
                            onResult((BaseBean) o);
                        }
                    });
                } else {
                    submitBean.setFavorited(!submitBean.isFavorited());
                    favorited.setImageResource(submitBean.isFavorited() ? R.mipmap.bg_favorited : R.mipmap.bg_favorit);
                    // Because wasFavorited is fixed at open time, this logs on every toggle for an
                    // item that was not favorited then, and never for one that was.
                    if (!wasFavorited) {
                        EventLogger.getInstance(context).logDetailLargeCollect(submitBean.getId(), submitBean.getName());
                    }
                    ApiClient.getInstance().collectWork(this, submitBean.isFavorited(), submitBean.getId(), new ApiSubscriber() {
                        public void onResult(BaseBean baseBean) {
                            if ("000".equals(baseBean.getSuccess())) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PageEvent(0, Integer.parseInt(submitBean.getId()), submitBean.isFavorited()));
                                ToastUtil.makeText(getString(submitBean.isFavorited() ? R.string.collect_success : R.string.collect_cancel)).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((BaseBean) o);
                        }
                    });
                }
                break;
            case R.id.hd:
                // Logs on every tap, before the hdLoaded check.
                EventLogger.getInstance(context).logDetailLargeHd(submitBean.getId(), submitBean.getName());
                if (hdLoaded) return;
                rl_progress.setVisibility(View.VISIBLE);
                // On success the full image replaces the photoView content and hdLoaded is set. On
                // failure only the overlay is hidden, leaving hdLoaded false so another tap
                // retries.
                SimpleTarget glideTarget = new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        photoView.setImageDrawable(resource);
                        hdLoaded = true;
                        rl_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        rl_progress.setVisibility(View.GONE);
                    }
                };
                // The full-size file is requested with the device's http.agent system property as
                // the User-Agent header, and the mid-size file loads as a thumbnail meanwhile.
                GlideUrl glideUrl = new GlideUrl(ResourceUrls.getWorkImageUrl(submitBean.getFileName()),
                        new LazyHeaders.Builder().addHeader("User-Agent", System.getProperty("http.agent")).build());
                GlideApp.with(context).load(glideUrl).thumbnail(GlideApp.with(context).load(ResourceUrls.getWorkImageUrl(submitBean.getMidFileName()))).into(glideTarget);
                break;
            case R.id.download:
                // A work is saved only when its status is "1"; otherwise the bean shows its own
                // status toast and nothing is saved. Tutorials skip this check.
                if (!isTutorial && !"1".equals(submitBean.getStatus())) {
                    submitBean.judgmentSubmitStatusAndToast();
                    return;
                }
                rl_progress.setVisibility(View.VISIBLE);
                ImageSaver imageSaver;
                ApiSubscriber<String> subscriber;
                // Storage root plus a fixed subfolder, used only to build downloadPath in the work
                // branch.
                String path = StoragePaths.getRootDir() + "DrawShow/";
                if (isTutorial) {
                    // Tutorials get an empty watermark text; watermarking is on unless
                    // BitmapUtils.hasNoWatermark() returns true.
                    imageSaver = new ImageSaver()
                            .setFileName(tutorialBean.getName() + tutorialBean.getId() + ".png")
                            .setUrl(ResourceUrls.getLessonSnapshotUrl(tutorialBean.getFileName()))
                            .setAddWatermark(!BitmapUtils.hasNoWatermark())
                            .setWatermarkText("")
                    ;
                    subscriber = new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSaved((String) o);
                        }

                        public void onSaved(String filepath) {
                            rl_progress.setVisibility(View.GONE);
                            // A failed save arrives as null and is not reported as saved.
                            if (filepath == null)
                                return;
                            // The tutorial branch scans the path the saver returned.
                            scanMediaFile(filepath);
                        }
                    };
                } else {

                    EventLogger.getInstance(context).logDetailLargeDownload(submitBean.getId(),submitBean.getName());

                    // The name is built the same way as the file name given to ImageSaver, e.g.
                    // name "Cat" and id "7" give Cat7.png.
                    File downloadFile = new File(path + submitBean.getName() + submitBean.getId() + ".png");
                    downloadPath = downloadFile.getAbsolutePath();

                    // Work saves are watermarked with the author's user name.
                    imageSaver = new ImageSaver()
                            .setFileName(submitBean.getName() + submitBean.getId() + ".png")
                            .setUrl(ResourceUrls.getWorkImageUrl(submitBean.getFileName()))
                            .setWatermarkText(submitBean.getUserName())
                            .setAddWatermark(!BitmapUtils.hasNoWatermark());
                    subscriber = new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSaved((String) o);
                        }

                        public void onSaved(String filepath) {
                            rl_progress.setVisibility(View.GONE);
                            if (filepath == null)
                                return;
                            // After a save, the download is recorded for the current user's
                            // customer id and the work id. Then downloadPath, computed before
                            // saving, is scanned, not the returned path.
                            ApiClient.getInstance().recordWorkDownload(BigPictureActivity.this, App.getInstance().getCurrentUser().getCustInfo().getId(), Integer.parseInt(submitBean.getId()));
                            scanMediaFile(downloadPath);
                        }
                    };
                }
                // Starts the save, and each emitted value reaches onSaved, which hides the overlay
                // before checking for null.
                imageSaver.subscribe(this, subscriber);
                break;
        }
    }

    /**
     * Shows the saved toast, then broadcasts a media-scanner request with a file Uri for the saved
     * image.
     */
    private void scanMediaFile(String filepath) {
        ToastUtil.makeText(context.getString(R.string.bigpic_1)).show();
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filepath));
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }
}
