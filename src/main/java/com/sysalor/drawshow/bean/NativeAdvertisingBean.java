package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The advert row mixed into the moments feed (works are type 0).
 */
public class NativeAdvertisingBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }
}
