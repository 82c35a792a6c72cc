package com.sysalor.drawshow.bean;

import java.io.Serializable;

/**
 * Common server response: success is "000" on success ("001", "002" are failure codes) and msg
 * carries the server's text. image, cookie and sessionId are filled only by the calls that return
 * them (image upload, web cookie, verification e-mail).
 */
public class BaseBean implements Serializable {
    private String success;
    private String msg;
    private String image;
    private String cookie;
    private String sessionId;

    public String getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return "000".equals(success);
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getCookie() {
        return cookie;
    }

    public String getSessionId() {
        return sessionId;
    }
}
