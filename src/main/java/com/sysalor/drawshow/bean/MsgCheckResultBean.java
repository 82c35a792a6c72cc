package com.sysalor.drawshow.bean;

/**
 * Unread-message check. isReaded is "true" when there is something to show, noReadCnt a numeric
 * string.
 */
public class MsgCheckResultBean extends BaseBean {
    private String isReaded;
    private String noReadCnt;

    public String getIsReaded() {
        return isReaded;
    }

    public String getNoReadCnt() {
        return noReadCnt;
    }
}
