package com.sysalor.drawshow.bean;

import java.io.Serializable;

/**
 * VIP benefits of the current user. noWaterMark "1" means downloads carry no watermark.
 */
public class VipInfoBean implements Serializable {
    private String noWaterMark;

    public String getNoWaterMark() {
        return noWaterMark;
    }
}
