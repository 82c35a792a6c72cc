package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * The latest chat messages per conversation.
 */
public class ChatListBean {
    private List<ChatDetailBean> list;

    public List<ChatDetailBean> getList() {
        return list;
    }
}
