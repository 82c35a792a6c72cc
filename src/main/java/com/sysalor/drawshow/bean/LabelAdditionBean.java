package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The "add label" chip at the end of the upload screen's label list (labels are type 0).
 */
public class LabelAdditionBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }
}
