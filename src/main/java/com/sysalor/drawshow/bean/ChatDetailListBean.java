package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * A page of chat messages, or after sending, the message as the server stored it (chat).
 */
public class ChatDetailListBean extends BaseBean {
    private List<ChatDetailMsgBean> list;
    private ChatDetailMsgBean chat;

    public List<ChatDetailMsgBean> getList() {
        return list;
    }

    public ChatDetailMsgBean getChat() {
        return chat;
    }
}
