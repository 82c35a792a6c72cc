/*
 * Starts uCrop once on creation and returns uCrop's result code and data as its own result.
 */
package com.sysalor.drawshow.thirdparty.imageselector.cropimage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.thirdparty.imageselector.base.BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crops the image at the "imageInfo" path with uCrop and hands uCrop's result back unchanged;
 * UCrop.getOutput reads the cropped file from it.
 */
public class CropActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, because after a restart the crop started earlier is still
        // open and would otherwise be started a second time.
        if (savedInstanceState == null) {
            Uri source = Uri.fromFile(new File(getIntent().getStringExtra("imageInfo")));
            // Every crop writes to the same file in the temp directory, so a new crop replaces the
            // previous one.
            Uri destination = Uri.fromFile(new File(StoragePaths.getTempDir(), "album_crop.png"));
            startActivityForResult(UCrop.of(source, destination).getIntent(this), UCrop.REQUEST_CROP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are passed on unchanged, including a cancel, so the caller's
        // RESULT_OK check sees uCrop's outcome.
        setResult(resultCode, data);
        finish();
    }
}
