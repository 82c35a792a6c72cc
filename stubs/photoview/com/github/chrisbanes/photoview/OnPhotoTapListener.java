// Stand-in for the PhotoView library (com.github.chrisbanes.photoview) OnPhotoTapListener: told where on the photo (0..1 fractions) a tap landed.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
