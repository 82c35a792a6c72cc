package com.sysalor.drawshow.thirdparty.imageselector.album.previewimage;

import com.sysalor.drawshow.thirdparty.imageselector.base.BaseView;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;

/**
 * Contract between the full-size preview and its presenter.
 */
public interface PreviewContract {
    interface PreviewView extends BaseView<PreviewPresenter> {
    }

    interface PreviewPresenter {
        void start();

        /**
         * Toggles the selection of image from the preview; tag is its index in the image list.
         */
        void onImageChecked(ImageInfo image, int tag);

        /**
         * Sets the selection of image from the grid check box; data is 1 for checked, 0 for
         * unchecked.
         */
        void onImageCheckChanged(ImageInfo image, int itemViewPosition, int data);
    }
}
