/*
 * Applies each selection change to both the loader's selected paths and the image's own flag, then
 * tells the album view about the new count, the changed cell or a refusal. Both entry points go
 * through select, the only place that checks the maximum from ImageSelector's config.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album.previewimage;

import com.sysalor.drawshow.thirdparty.imageselector.ImageSelector;
import com.sysalor.drawshow.thirdparty.imageselector.album.AlbumContract;
import com.sysalor.drawshow.thirdparty.imageselector.model.AlbumLoader;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;

/**
 * Keeps the selection (in AlbumLoader) in step with the preview and the album grid, within the
 * configured maximum.
 */
public class PreviewPresenterImpl implements PreviewContract.PreviewPresenter {
    protected final AlbumLoader loader;
    protected final AlbumContract.AlbumView albumView;

    /**
     * Used for the preview screen and registers with the preview view; AlbumPresenterImpl uses the
     * protected constructor instead.
     */
    public PreviewPresenterImpl(AlbumLoader loader, PreviewContract.PreviewView previewView, AlbumContract.AlbumView albumView) {
        this(loader, albumView);
        previewView.setPresenter(this);
    }

    protected PreviewPresenterImpl(AlbumLoader loader, AlbumContract.AlbumView albumView) {
        this.loader = loader;
        this.albumView = albumView;
    }

    @Override
    public void start() {
        albumView.updateSubmitCount(loader.getSelectedCount());
    }

    @Override
    public void onImageChecked(ImageInfo image, int tag) {
        // Toggles the image's selection; tag goes to the view whether the change succeeds or is
        // refused.
        if (select(image, !image.isSelected())) {
            albumView.notifyImageChanged(tag);
        } else {
            albumView.onOutOfLimit(tag);
        }
    }

    @Override
    public void onImageCheckChanged(ImageInfo image, int itemViewPosition, int data) {
        // data comes from the check box, so a value that repeats the current state changes nothing
        // and is not reported.
        if (!select(image, data == 1)) {
            albumView.onOutOfLimit(itemViewPosition);
        }
    }

    /**
     * Returns false, changing nothing, when checking one more image would pass the maximum.
     */
    private boolean select(ImageInfo image, boolean checked) {
        // There is nothing to change, and returning true avoids a false out-of-limit report.
        if (checked == image.isSelected()) {
            return true;
        }
        // Only adding is capped. With a maximum of 9 and 9 already selected, checking a tenth
        // fails, while unchecking always succeeds.
        if (checked && loader.getSelectedCount() >= ImageSelector.getInstance().getConfig().getMaxCount()) {
            return false;
        }
        if (checked) {
            loader.addSelectedPath(image.getPath());
        } else {
            loader.removeSelectedPath(image.getPath());
        }
        // The flag is set after the path list, so when select returns true the two agree.
        image.setSelected(checked);
        albumView.updateSubmitCount(loader.getSelectedCount());
        return true;
    }
}
