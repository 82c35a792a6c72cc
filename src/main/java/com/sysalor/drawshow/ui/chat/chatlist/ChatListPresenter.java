/*
 * Sits between the chat list view, the network model and a local ChatDetailDao store.
 * fetchChatList asks the model for rows, passing the first stored row's creation time. It then
 * merges each returned row into the store through saveChat and shows the whole stored list. The
 * other methods write to or read from the store directly, and the store is closed in detachView.
 */
package com.sysalor.drawshow.ui.chat.chatlist;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.chat.ChatDetailDao;
import com.sysalor.drawshow.ui.mvpbase.BaseMvpPresenter;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.Preconditions;

import java.util.List;

public class ChatListPresenter extends BaseMvpPresenter<ChatListContract.ChatListView> {

    private ChatListContract.ChatListModel model;

    private ChatDetailDao chatDao;

    public ChatListPresenter() {
        model = new ChatListModelImpl();
        chatDao = new ChatDetailDao();
    }

    @Override
    public void detachView() {
        super.detachView();
        chatDao.close();
    }

    public void saveChat(ChatDetailBean detailBean) {
        ChatDetailBean localDetail = chatDao.findChatDetail(detailBean.getFromUserId());
        if (localDetail != null) {
            // Unread counts accumulate: a stored count of 2 plus an incoming 3 becomes 5 on the
            // incoming bean.
            detailBean.setMsgCount(localDetail.getMsgCount() + detailBean.getMsgCount());
            // A stored row of chat type 3, as set by archiveChat, is replaced only by an incoming
            // row of type 1; any other incoming type is not saved.
            if (localDetail.getChatType() == 3 && detailBean.getChatType() != 1) {
                return;
            }
        }
        chatDao.save(detailBean);
    }

    public void deleteChatByUserId(String userId) {
        chatDao.resetUnread(userId);
    }

    public void fetchChatList() {

        List<ChatDetailBean> detailBeen = chatDao.findAllChatDetails(ChatDetailBean.class);
        String createTime = null;
        if (!Preconditions.isNullOrEmpty(detailBeen)) {
            // Sent as epoch milliseconds; with an empty store it stays null and the model leaves
            // the parameter out.
            createTime = String.valueOf(detailBeen.get(0).getChatCreateTime().getTime());
        }

        model.loadChatList(this, App.getInstance().getCurrentUser().getCustInfo().getId(), createTime, new MvpCallback<List<ChatDetailBean>>() {
            @Override
            public void onSuccess(List<ChatDetailBean> list) {
                for (ChatDetailBean detailBean : list) {
                    saveChat(detailBean);
                }
                getView().showChatList(chatDao.findAllChatDetails(ChatDetailBean.class));
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public void archiveChat(ChatDetailBean detailBean) {
        // Type 3 is the value saveChat checks to keep an archived row from being overwritten.
        detailBean.setChatType(3);
        detailBean.setMsgCount(0);
        chatDao.save(detailBean);
    }

    public List<ChatDetailBean> getChatList() {
        return chatDao.findAllChatDetails(ChatDetailBean.class);
    }
}
