package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the local gallery: a date header or a work (t). galleryType 1 marks a day header
 * ("yyyy/MM/dd"), whose year is dropped when shown; other headers are months.
 */
public class GallerySection extends SectionEntity<GalleryBean> {
    public int galleryType;

    public GallerySection(boolean isHeader, String header, int galleryType) {
        super(isHeader, header);
        this.galleryType = galleryType;
    }

    public GallerySection(GalleryBean bean) {
        super(bean);
    }
}
