package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A coloured label chip on a detail page, optionally with a delete button.
 */
public class DetailLabelBean implements MultiItemEntity {
    private String labelName;
    private int labelTextColor;
    private int labelBgColor;
    private boolean showDelete;

    public String getLabelName() {
        return labelName;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public int getLabelBgColor() {
        return labelBgColor;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
