/*
 * The nested MessageInfoBean carries a notice's id and body and is Serializable, so it can travel
 * in a Bundle.
 */
package com.sysalor.drawshow.bean;

import java.io.Serializable;

/**
 * Holder of the notice shown by NoticeDialog.
 */
public class NoticeBean {

    public static class MessageInfoBean implements Serializable {
        private String id;
        private String body;

        public String getId() {
            return id;
        }

        public String getBody() {
            return body;
        }
    }
}
