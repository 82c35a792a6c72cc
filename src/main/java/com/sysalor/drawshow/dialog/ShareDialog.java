/*
 * Shows a bottom sheet with two app-specific share buttons and a More button for an image saved to
 * app storage. setShareContent writes the bitmap to a file and keeps the share data. Both values
 * are read on click, so it must be called before a button is tapped. Each app button checks that
 * its target app is installed and sends the image file through FileProvider straight to that app;
 * if the app is missing, it opens the app's store page instead. After a share, share type 1000
 * records a tutorial share and 1001 records a work share. More hands the same file to
 * SystemShareDialog.
 */
package com.sysalor.drawshow.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.AppInstallChecker;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ToastUtil;

import java.io.File;

public class ShareDialog implements View.OnClickListener {

    private BottomSheetHelper window;
    private BaseActivity activity;

    //for share mode path
    private Bitmap shareBitmap;
    private String imagePath;
    private ShareImageBean shareData;


    public ShareDialog(final BaseActivity activity) {
        this.activity = activity;
        // Built in the constructor, so the buttons are wired before any content is set.
        window = new BottomSheetHelper.Builder(activity)
                .setContentLayout(R.layout.window_share_recommend)
                .setCancelOnTouchOutside(true)
                .build();

        ImageView facebook = (ImageView) window.getDialog().findViewById(R.id.btn_share_facebook);
        ImageView instagram = (ImageView) window.getDialog().findViewById(R.id.btn_share_instagram);
        ImageView more = (ImageView) window.getDialog().findViewById(R.id.btn_share_more);

        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    public BottomSheetHelper getWindow() {
        return window;
    }


    public ShareDialog setShareContent(Bitmap shareBitmap, ShareImageBean shareImageBean) {
        this.shareBitmap = shareBitmap;
        this.shareData = shareImageBean;
        // The file name comes from the share data, so two shares with the same image name write to
        // the same path.
        this.imagePath = StoragePaths.drawShowDir + shareImageBean.getImageName();
        LogUtil.logVerbose("Path", imagePath);
        // The file must exist before a click, because every share path passes this path to
        // FileProvider.
        BitmapUtils.saveBitmapToPath(imagePath,this.shareBitmap);
        return this;
    }


    @Override
    public void onClick(View v) {
        // The sheet closes before any action, including the path that opens the store page.
        window.dismiss();
        switch (v.getId()) {
            case R.id.btn_share_facebook:
                if (AppInstallChecker.isAppInstalled(activity, "com.facebook.katana")) {
                    // Shares a content URI from the FileProvider authority rather than a raw file
                    // path, so the receiving app can read the file.
                    Uri uri = FileProvider.getUriForFile(activity, StoragePaths.FILE_PROVIDER_AUTHORITY, new File(imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sysalor.drawshow");
                    // Setting the package makes the chooser offer only that app.
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "shareImage");
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
                    // The share is recorded once the chooser has been started, whether or not the
                    // user completes it. Other share types are not recorded.
                    if (shareData.getShareType() == 1000) {
                        ApiClient.getInstance().recordTutorialShare(shareData.getFileId(), "facebook", shareData.getFileType());
                    } else if (shareData.getShareType() == 1001) {
                        ApiClient.getInstance().recordWorkShare(shareData.getFileId());
                    }
                } else {
                    ToastUtil.makeText(R.string.not_install_facebook_service).show();
                    // When the app is missing, a toast is shown and the store page for that app is
                    // opened.
                    activity.openUrl("https://play.google.com/store/apps/details?id=com.facebook.katana");
                }
                break;

            case R.id.btn_share_instagram:
                if (AppInstallChecker.isAppInstalled(activity, "com.instagram.android")) {
                    Uri uri = FileProvider.getUriForFile(activity, StoragePaths.FILE_PROVIDER_AUTHORITY, new File(imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sysalor.drawshow");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "shareImage");
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
                    if (shareData.getShareType() == 1000) {
                        ApiClient.getInstance().recordTutorialShare(shareData.getFileId(), "instagram", shareData.getFileType());
                    } else if (shareData.getShareType() == 1001) {
                        ApiClient.getInstance().recordWorkShare(shareData.getFileId());

                    }
                } else {
                    ToastUtil.makeText(R.string.not_install_instagram).show();
                    activity.openUrl("https://play.google.com/store/apps/details?id=com.instagram.android");
                }
                break;

            case R.id.btn_share_more:
                // SystemShareDialog.show builds its bottom sheet and returns the dialog, and
                // getWindow().show() then displays that sheet.
                SystemShareDialog dialog = new SystemShareDialog (activity)
                        .setShareContent(imagePath, shareData).show();
                dialog.getWindow().show();
                break;
        }
    }
}
