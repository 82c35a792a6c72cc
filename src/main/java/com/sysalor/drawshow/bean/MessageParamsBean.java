package com.sysalor.drawshow.bean;

/**
 * The params JSON of a message: the user who caused it.
 */
public class MessageParamsBean {
    private CustInfoBean custInfo;

    public CustInfoBean getCustInfo() {
        return custInfo;
    }
}
