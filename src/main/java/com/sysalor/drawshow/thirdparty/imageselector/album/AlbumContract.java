/*
 * Pairs the album screen's view with its presenter: the presenter reacts to camera, folder,
 * preview and selection events and drives the view through these callbacks. AlbumPresenter extends
 * the preview contract, so one presenter also serves preview calls, and the start, onImageChecked
 * and onImageCheckChanged calls the fragment makes come through that parent.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sysalor.drawshow.thirdparty.imageselector.album.previewimage.PreviewContract;
import com.sysalor.drawshow.thirdparty.imageselector.base.BaseView;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;

import java.io.File;
import java.util.List;

public interface AlbumContract {
    interface AlbumView extends BaseView<AlbumPresenter> {

        void openCamera();

        void showEmptyMessage(@Nullable CharSequence msg);

        void showImages(@NonNull List<ImageInfo> images);

        void finishWithResult(List<String> resultList,
                boolean isNeedCopyToGallery);

        void openCrop(@NonNull String path);

        void showPreview(int position);

        void showFolderList();

        void showFolders(@NonNull List<AlbumFolder> albumFolderList);

        void onOutOfLimit(int maxCount);

        /**
         * count is the number of selected images; the fragment enables submit only when it is
         * above zero.
         */
        void updateSubmitCount(int count);

        void notifyImageChanged(int position);
    }

    interface AlbumPresenter extends PreviewContract.PreviewPresenter {
        void onCameraRequested();

        void onFolderSelected(@NonNull AlbumFolder folder);

        void onPreviewRequested(int position);

        void onImageSelected(ImageInfo image);

        void handleCameraResult(int requestCode, int resultCode,
                Intent data, File cameraFile);
    }
}
