/*
 * Declares the gallery's two roles: the model loads gallery beans into a callback, and the view
 * either shows them as sections or shows an empty state.
 */
package com.sysalor.drawshow.ui.gallery;

import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;

import java.util.List;

public interface GalleryContract {
    interface GalleryModel {
        void loadGallery(SubscriptionHolder holder, MvpCallback<List<GalleryBean>> callback);
    }

    interface GalleryView {
        void showGallery(List<GallerySection> dayGroups);

        void showEmptyView();
    }

}
