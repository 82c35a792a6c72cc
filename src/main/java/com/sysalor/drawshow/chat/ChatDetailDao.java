/*
 * Reads and writes ChatDetailBean rows in the default Realm, which is opened at construction and
 * held by this DAO until close() releases it. Lookups match on fromUserId. The list query copies
 * its results out of Realm. The unread reset walks that copied list and queries each row again as
 * a live object, so that its fields can be changed inside a write transaction.
 */
package com.sysalor.drawshow.chat;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailBean;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

public class ChatDetailDao {

    private final String TAG = getClass().getSimpleName();

    private Realm realm;

    public ChatDetailDao() {
        // Realm instances are bound to the thread that gets them, so a DAO must be used and closed
        // on the thread that created it.
        realm = Realm.getDefaultInstance();
    }

    /**
     * 根据ID查找对象
     */
    public ChatDetailBean findChatDetail(final String id) {
        return realm.where(ChatDetailBean.class).equalTo("fromUserId", id).findFirst();
    }

    /**
     * 查找所有的联系列表
     */
    public List<ChatDetailBean> findAllChatDetails(Class<ChatDetailBean> userMessagesClass) {
        // Keeps only rows addressed to the logged-in user, drops chatType 3, and sorts newest
        // first by the nested chatCreateTime.time.
        RealmResults<ChatDetailBean> results = realm.where(userMessagesClass)
                .equalTo("toTypeId", App.getInstance().getCurrentUser().getCustInfo().getId())
                .and()
                .notEqualTo("chatType", Integer.valueOf(3))
                .sort("chatCreateTime.time", Sort.DESCENDING)
                .findAll();
        // The detached copies stay readable after close(), but edits made to them do not reach the
        // database.
        return realm.copyFromRealm(results);
    }

    /**
     *  重置私信列表未读数据标识
     */
    public void resetAllUnread() {
        // Each entry triggers its own lookup and its own beginTransaction()/commitTransaction() pair in resetUnread.
        List<ChatDetailBean> list = findAllChatDetails(ChatDetailBean.class);
        for (ChatDetailBean allChatDetail : list) {
            resetUnread(allChatDetail.getFromUserId());
        }
    }

    /**
     * 保存对象
     */
    public <T extends RealmObject> void save(T object) {
        // Writes stay inside one transaction, the same bracketing resetUnread uses.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }

    }

    /**
     * 重置未读标识
     */
    public void resetUnread(String userId) {
        ChatDetailBean user = realm.where(ChatDetailBean.class).equalTo("fromUserId", userId).findFirst();
        realm.beginTransaction();
        // The count goes to zero and chatType to 2, both inside the same transaction.
        user.setMsgCount(0);
        user.setChatType(2);
        realm.commitTransaction();
    }
}
