package com.sysalor.drawshow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of official messages plus the unread counters of the message tabs.
 */
public class MessageBean {
    private List<ListBean> list;
    private int likeMe;
    private int repayMe;
    private int friendMe;
    private int collectMe;
    private int chatMe;

    public List<ListBean> getList() {
        return list;
    }

    public int getLikeMe() {
        return likeMe;
    }

    public int getRepayMe() {
        return repayMe;
    }

    public int getFriendMe() {
        return friendMe;
    }

    public int getCollectMe() {
        return collectMe;
    }

    public int getChatMe() {
        return chatMe;
    }

    /**
     * flag names the kind of message (for example "like_uploadShareImage"), params is a JSON
     * string with its details and isReaded is "1" once read.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String title;
        private String body;
        private String createTime;
        private String flag;
        private String params;
        private String isReaded;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFlag() {
            return flag;
        }

        public String getParams() {
            return params;
        }

        public String getIsReaded() {
            return isReaded;
        }

        public void setIsReaded(String isReaded) {
            this.isReaded = isReaded;
        }
    }
}
