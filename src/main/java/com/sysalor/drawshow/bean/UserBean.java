package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * The signed-in (or looked-up) user, and also the response of user searches, which fill list and
 * total. UserStore keeps it both serialized and as JSON.
 */
public class UserBean extends BaseBean {
    private CustInfoBean custInfo;
    private VipInfoBean vipInfo;
    private List<CustInfoBean> list;
    private String total;

    public CustInfoBean getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(CustInfoBean custInfo) {
        this.custInfo = custInfo;
    }

    public VipInfoBean getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public List<CustInfoBean> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }
}
