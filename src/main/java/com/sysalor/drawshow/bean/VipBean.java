/*
 * Carries one VipInfoBean alongside whatever fields it inherits from BaseBean.
 */
package com.sysalor.drawshow.bean;

/**
 * Response of getVipInfo.
 */
public class VipBean extends BaseBean {
    private VipInfoBean vipInfo;

    public VipInfoBean getVipInfo() {
        return vipInfo;
    }
}
