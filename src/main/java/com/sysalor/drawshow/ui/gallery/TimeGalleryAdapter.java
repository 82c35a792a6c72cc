/*
 * Binds gallery sections: header rows get a reformatted time label, and item rows get a Glide
 * thumbnail plus a delete mark and shrink that follow the bean's mIsDelete flag. convert and
 * convertHead only forward to bindItem and bindHeader, which are protected so subclasses can
 * change either binding.
 */
package com.sysalor.drawshow.ui.gallery;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.glide.GlideApp;

import java.util.List;

/**
 * Section adapter for the gallery: date headers and work items.
 */
public class TimeGalleryAdapter extends BaseSectionQuickAdapter<GallerySection, BaseViewHolder> {

    public TimeGalleryAdapter(int layoutResId, int sectionHeadResId, List<GallerySection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GallerySection gallerySection) {
        bindItem(baseViewHolder, gallerySection);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, GallerySection gallerySection) {
        bindHeader(baseViewHolder, gallerySection);
    }

    protected void bindHeader(BaseViewHolder baseViewHolder, GallerySection gallerySection) {
        String time;
        // Type 1 headers drop their first five characters, so a seven-character header keeps its
        // last two and the header needs at least five. Other headers need a slash, and their first
        // two slash-separated parts are swapped, so A/B shows as B/A.
        if (gallerySection.galleryType == 1) {
            time = gallerySection.header.substring(5, gallerySection.header.length());
        } else {
            String[] temp = gallerySection.header.split("/");
            time = temp[1] + "/" + temp[0];
        }

        baseViewHolder.setText(R.id.tv_time, time);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, GallerySection gallerySection) {
        GalleryBean item = gallerySection.t;
        // The signature is part of Glide's cache key, so a changed item.signature forces a fresh
        // load even for the same thumbnail path; disk caching is turned off.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.error_image)
                .signature(new ObjectKey(item.signature))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.empty_photo);
        GlideApp.with(App.getContext())
                .load(item.thumbnailPath)
                .apply(requestOptions)
                .into((ImageView) baseViewHolder.getView(R.id.gallery_item_icon));
        baseViewHolder.setVisible(R.id.delete_markView, item.mIsDelete);

        // Both branches set the scale because view holders are recycled; without the reset, a
        // reused view would keep the shrunken size of a flagged item.
        if (item.mIsDelete) {
            ((ImageView) baseViewHolder.getView(R.id.gallery_item_icon)).setScaleX(0.91f);
            ((ImageView) baseViewHolder.getView(R.id.gallery_item_icon)).setScaleY(0.92f);
        } else {
            ((ImageView) baseViewHolder.getView(R.id.gallery_item_icon)).setScaleX(1f);
            ((ImageView) baseViewHolder.getView(R.id.gallery_item_icon)).setScaleY(1f);
        }
    }
}
