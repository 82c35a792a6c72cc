/*
 * Declares the chat list's two roles: the model loads chat rows for a customer, optionally from a
 * creation time, into a callback, and the view receives the list to display.
 */
package com.sysalor.drawshow.ui.chat.chatlist;

import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;

import java.util.List;

public interface ChatListContract {

    interface ChatListModel {
        void loadChatList(SubscriptionHolder holder, String customerId, String chatCreateTime, MvpCallback<List<ChatDetailBean>> callback);
    }

    interface ChatListView {
        void showChatList(List<ChatDetailBean> chatList);
    }
}
