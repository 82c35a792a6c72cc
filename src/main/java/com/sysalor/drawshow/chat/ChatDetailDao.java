package com.sysalor.drawshow.chat;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailBean;

import io.realm.Sort;
import io.realm.m;
import io.realm.s;
import io.realm.w;

import java.util.List;

public class ChatDetailDao {

    private final String TAG = getClass().getSimpleName();

    /**
     * One instance, opened in the constructor, serves every method until close().
     */
    private m realm;

    public ChatDetailDao() {
        realm = m.l();
    }

    /**
     * 根据ID查找对象
     */
    public ChatDetailBean findChatDetail(final String id) {
        // The given id is used with the fromUserId field, not with chatId.
        return realm.a(ChatDetailBean.class).a("fromUserId", id).c();
    }

    /**
     * 查找所有的联系列表
     */
    public List<ChatDetailBean> findAllChatDetails(Class<ChatDetailBean> userMessagesClass) {
        // Needs a logged-in user with cust info, because the chained getters run unguarded.
        w<ChatDetailBean> results = realm.a(userMessagesClass)
                .a("toTypeId", App.getInstance().getCurrentUser().getCustInfo().getId())
                .a()
                .b("chatType", Integer.valueOf(3))
                .a("chatCreateTime.time", Sort.DESCENDING)
                .b();
        return realm.a(results);
    }

    /**
     *  重置私信列表未读数据标识
     */
    public void resetAllUnread() {
        // Each entry triggers its own lookup and its own realm.b()/realm.c() pair in resetUnread.
        List<ChatDetailBean> list = findAllChatDetails(ChatDetailBean.class);
        for (ChatDetailBean allChatDetail : list) {
            resetUnread(allChatDetail.getFromUserId());
        }
    }

    /**
     * 保存对象
     */
    public <T extends s> void save(T object) {
        // Writes stay between realm.b() and realm.c(), the same bracketing resetUnread uses.
        realm.b();
        realm.b(object);
        realm.c();
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (realm != null && !realm.i()) {
            realm.close();
        }

    }

    /**
     * 重置未读标识
     */
    public void resetUnread(String userId) {
        ChatDetailBean user = realm.a(ChatDetailBean.class).a("fromUserId", userId).c();
        realm.b();
        // The count goes to zero and chatType to 2, both inside the same b()/c() pair.
        user.setMsgCount(0);
        user.setChatType(2);
        realm.c();
    }
}
