package com.sysalor.drawshow.bean;

/**
 * Splash work image or splash advert: url is the image to download, displayTime the seconds to
 * show it (numeric string) and http the page a tap on the advert opens. Cached as JSON in the
 * preferences.
 */
public class SplashAdBean extends BaseBean {
    private String url;
    private String displayTime;
    private String http;

    public String getUrl() {
        return url;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getHttp() {
        return http;
    }
}
