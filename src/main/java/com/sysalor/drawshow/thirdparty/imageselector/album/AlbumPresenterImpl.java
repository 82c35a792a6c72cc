/*
 * Runs the album screen, reusing the selection rules it inherits from PreviewPresenterImpl and
 * adding folder loading, camera results and cropping. start asks the AlbumLoader for folders
 * through the LoaderManager, then passes the folders, the current folder's images and the selected
 * count to the album view. A folder tap swaps the shown images, and a single-image pick goes to
 * cropping. Camera and crop results come back through handleCameraResult, which ends the screen
 * with finishWithResult, as submit does with the loader's selected paths. currentFolder is the
 * only state kept here; destroy clears what the loader holds.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;

import com.sysalor.drawshow.thirdparty.imageselector.ImageSelector;
import com.sysalor.drawshow.thirdparty.imageselector.album.previewimage.PreviewPresenterImpl;
import com.sysalor.drawshow.thirdparty.imageselector.model.AlbumLoader;
import com.sysalor.drawshow.thirdparty.imageselector.model.AlbumModel;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the album grid: loads the folders, shows the chosen folder's images and returns the
 * selection. Mode 1 selects several images; any other mode picks one image and crops it.
 */
public class AlbumPresenterImpl extends PreviewPresenterImpl implements AlbumContract.AlbumPresenter {
    // the request codes AlbumFragment starts the camera and CropActivity with
    private static final int REQUEST_CAMERA = 8264;
    private static final int REQUEST_CROP = 16534;

    private final LoaderManager loaderManager;
    /**
     * The folder the grid shows, kept across loads so that a later start stays on the user's
     * folder while it is still in the list.
     */
    private AlbumFolder currentFolder;

    public AlbumPresenterImpl(AlbumLoader loader, LoaderManager loaderManager, AlbumContract.AlbumView view) {
        super(loader, view);
        this.loaderManager = loaderManager;
        // The presenter registers with the album view here because the inherited protected
        // constructor only stores the loader and view and registers with no view.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loader.loadAlbums(loaderManager, new AlbumModel.AlbumLoadListener() {
            @Override
            public void onAlbumsLoaded(List<AlbumFolder> list) {
                albumView.showFolders(list);
                // contains compares using AlbumFolder's equals; on the first load, or when the old
                // folder is no longer listed, the first folder is shown.
                if (currentFolder == null || !list.contains(currentFolder)) {
                    currentFolder = list.get(0);
                }
                albumView.showImages(currentFolder.getImages());
                // The count is read from the loader, so selections that were made before this load
                // still show on the submit button.
                albumView.updateSubmitCount(loader.getSelectedCount());
            }

            @Override
            public void onEmpty() {
                albumView.showEmptyMessage(null);
            }
        });
    }

    @Override
    public void onCameraRequested() {
        albumView.openCamera();
    }

    @Override
    public void onFolderSelected(@NonNull AlbumFolder folder) {
        currentFolder = folder;
        albumView.showImages(folder.getImages());
        // closes the folder list again
        albumView.showFolderList();
    }

    @Override
    public void onPreviewRequested(int position) {
        albumView.showPreview(position);
    }

    @Override
    public void onImageSelected(ImageInfo image) {
        // A single-image pick skips the preview and goes straight to cropping; the crop result
        // then ends the screen in handleCameraResult.
        albumView.openCrop(image.getPath());
    }

    @Override
    public void handleCameraResult(int requestCode, int resultCode, Intent data, File cameraFile) {
        // Cancelled or failed camera and crop results are ignored and leave the screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            // Mode 1 returns the photo as taken; other modes send it through cropping, whose
            // result comes back under REQUEST_CROP.
            if (ImageSelector.getInstance().getConfig().getMode() == 1) {
                albumView.finishWithResult(new ArrayList<>(Collections.singletonList(cameraFile.getPath())), true);
            } else {
                albumView.openCrop(cameraFile.getPath());
            }
        } else if (requestCode == REQUEST_CROP && data != null) {
            // UCrop.getOutput reads the cropped file's Uri from the intent that CropActivity
            // passes back unchanged; with no output the screen stays open.
            Uri output = UCrop.getOutput(data);
            if (output != null) {
                albumView.finishWithResult(new ArrayList<>(Collections.singletonList(output.getPath())), false);
            }
        }
    }

    public void submit() {
        // A new list is built from the loader's selected paths so that the view receives its own
        // list.
        albumView.finishWithResult(new ArrayList<>(loader.getSelectedPaths()), false);
    }

    /**
     * Forgets the selection and the folder cache, so the next album starts afresh.
     */
    public void destroy() {
        loader.clear();
    }
}
