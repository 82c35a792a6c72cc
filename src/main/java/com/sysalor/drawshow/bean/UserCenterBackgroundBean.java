package com.sysalor.drawshow.bean;

/**
 * Response of the user-centre background query; data is null when no background is set.
 */
public class UserCenterBackgroundBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bgImg;

        public String getBgImg() {
            return bgImg;
        }
    }
}
