/*
 * Crops an image passed in as a ShareImageBean and sends the cropped copy on to
 * ShareCenterActivity. onCreate reads the bean and derives the output path, then starts a
 * free-style UCrop session only on a fresh start, not when the activity is recreated.
 * onActivityResult moves on to sharing after a successful crop and finishes the page on a cancel
 * before any crop, on an error, or on OK for another request code.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.LogUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * <pre>
 *     desc   : 图片编辑界面
 * </pre>
 *
 */

public class PictureEditActivity extends BaseActivity {

    /**
     * Path of the image to crop, taken from the bean; editedPath is where UCrop writes the result.
     */
    private String sourcePath;
    private String editedPath;
    private ShareImageBean  shareBean;
    /**
     * Set after a successful crop; a cancel result closes the page only while this is still false.
     */
    private boolean cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_picture_edit);
        currentPageName = getString(R.string.flag_page_picture_edit);
        menuEnabled = false;

        readIntentData();
        if (savedInstanceState == null) {
            startCrop();
        }
    }

    /**
     * The cropped copy keeps the source file name with an edited_ prefix and goes in the edit
     * directory; for example, pic.png becomes edited_pic.png there.
     */
    private String buildEditedPath(String originPath) {
        File file = new File(originPath);
        return StoragePaths.getEditDir() + "edited_" + file.getName();
    }

    private void readIntentData() {
        shareBean = getIntent().getParcelableExtra("shareImageBean");
        // The bean is marked with setAuthor(true) before it is passed on to the share page.
        shareBean.setAuthor(true);
        sourcePath = shareBean.getImagePath();
        LogUtil.logDebug("传递图片 src", sourcePath);
        editedPath = buildEditedPath(shareBean.getImagePath());
        // UCrop writes PNG, so a .fpng name becomes .png; for example, edited_a.fpng becomes
        // edited_a.png. Note that replace changes every ".fpng" in the path, not only the ending.
        if (editedPath.endsWith(".fpng")) {
            editedPath = editedPath.replace(".fpng", ".png");
        }
        LogUtil.logDebug("传递图片 edit", editedPath);
    }

    private void returnToShare() {
        // 设置editedPath
        shareBean.setImagePath(editedPath);
        // SubmitParamsBean的path也需要设置
        shareBean.getSubmitParamsBean().setImagePath(editedPath);

        // This page finishes after starting the share page, so going back does not return to the
        // cropper.
        Intent intent = new Intent(this, ShareCenterActivity.class);
        intent.putExtra("shareImageBean", shareBean);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
        finish();
    }

    private void startCrop() {
        File src = new File(sourcePath);
        File dst = new File(editedPath);

        // Any earlier result at the target path is removed before cropping.
        if (dst.exists()) {
            dst.delete();
        }

        Uri uriSrc = Uri.fromFile(src);
        Uri uriDst = Uri.fromFile(dst);

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.main));
        options.setStatusBarColor(getResources().getColor(R.color.main));
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        UCrop.of(uriSrc, uriDst)
                .withOptions(options)
                .start(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful crop leads on to sharing; OK for any other request code just finishes the
        // page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    if (!cropped) {
                        cropped = true;
                    }

                    returnToShare();
                    break;
                default:
                    finish();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    if (!cropped) {
                        finish();
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            finish();
        }
    }
}
