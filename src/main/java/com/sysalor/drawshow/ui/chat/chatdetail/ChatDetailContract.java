/*
 * Defines the callbacks a presenter uses to drive the chat detail screen: show toasts, add,
 * update, remove or prepend messages, read the current list and stop loading older pages.
 */
package com.sysalor.drawshow.ui.chat.chatdetail;

import android.support.annotation.StringRes;

import com.sysalor.drawshow.bean.ChatDetailMsgBean;

import java.util.List;

public interface ChatDetailContract {
    /**
     * Positions refer to indexes in the shown message list.
     */
    interface ChatDetailView {

        //显示提示
        void showToast(@StringRes int strId);

        //更新某一项
        void updateMessage(int position, ChatDetailMsgBean chatMsg);

        //拼接
        void appendMessage(ChatDetailMsgBean chatMsg);
        //展示消息
        void showMessages(List<ChatDetailMsgBean> msgList);

        //删除消息
        void removeMessage(int position);

        //显示历史记录
        void showHistory(List<ChatDetailMsgBean> msgList);

        //获取列表中的消息
        List<ChatDetailMsgBean> getMessageList();

        //到底不允许再向上提取
        void disableUpFetch();
    }
}
