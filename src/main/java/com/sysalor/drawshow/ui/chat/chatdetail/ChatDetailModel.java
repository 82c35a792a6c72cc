/*
 * Serves chat-detail data for one conversation, choosing between the server API and the local
 * Realm store. loadMessages sends online requests through fetchMessages, which tags each message's
 * itemType and writes unseen ones to Realm in the background. Offline it falls back to
 * loadLocalMessages, which pages a cached Realm query twelve at a time. Sending, recalling and
 * marking read go to the server, while removing a message and updating the conversation summary
 * write to Realm. One Realm instance, opened at construction, is shared by all methods and is
 * released by close.
 */
package com.sysalor.drawshow.ui.chat.chatdetail;

import android.support.annotation.NonNull;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.bean.ChatDetailListBean;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.RxUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ChatDetailModel {

  /**
   * Newest-first copy of the conversation read from Realm by loadLocalMessages. It is filled only
   * while empty and then just paged, so every later page comes from the same snapshot.
   */
  private List<ChatDetailMsgBean>   cachedMessages = new ArrayList<>();
  private Realm                               realm = Realm.getDefaultInstance();
  private String                              logTag = getClass().getSimpleName();

  /**
   * Sets itemType to 0 when fromUserId equals the current user's id and to 1 otherwise. A
   * chatState of 2 then overrides either value with 2. fetchMessages applies this to each message
   * before the list reaches the presenter.
   */
  private static ChatDetailMsgBean markItemType(ChatDetailMsgBean entity) {

    //判断是否是自己的聊天信息
    String custId = App.getInstance().getCurrentUser().getCustInfo().getId();

    entity.setItemType(custId.equals(entity.getFromUserId()) ? 0 : 1);

    //本地标记已撤回消息
    if (entity.getChatState() == 2) {
      entity.setItemType(2);
    }
    return entity;
  }

  private static Observable<ChatDetailMsgBean> flattenMessages(ChatDetailListBean bean) {
    return Observable.from(bean.getList());
  }

  /**
   * The timer tick n is not used; the method only fits the flatMap signature around the putChat
   * call.
   */
  private static Observable requestSendMessage(Map<String, Object> params, Long n) {
    return com.sysalor.drawshow.manager.network.ApiClient.createMainApi()
                    .putChat(params);
  }

  /**
   * Used as a filter. A response whose list is null is dropped, so fetchMessages then emits an
   * empty list and reports an error.
   */
  private static Boolean hasMessageList(ChatDetailListBean response) {
    return response.getList() != null;
  }

  /** 查询本地已移除的聊天记录 */
  public List<ChatDetailMsgBean> queryChatMessages(String toUserId) {
    // Both ids are allowed in both fields, which matches messages in either direction between the
    // pair. chatType 3 is the value saveMessage writes, so only messages removed on this device
    // come back. The presenter uses this list to hide them.
    return realm.where(ChatDetailMsgBean.class)
                .in("fromUserId", new String[]{toUserId, App.getInstance()
                                                           .getCurrentUser()
                                                           .getCustInfo()
                                                           .getId()})
                .and()
                .in("toTypeId", new String[]{toUserId, App.getInstance()
                                                         .getCurrentUser()
                                                         .getCustInfo()
                                                         .getId()})
                .and()
                .equalTo("chatType", 3)
                .findAll();
  }

  /**
   * Returns page pageNum (1-based) of size pageSize as a subList view of list, or an empty list
   * past the end. With 25 items and size 12, pages 1 and 2 give indexes 0-11 and 12-23, page 3
   * (the partial last page) gives index 24, and page 4 is empty. With 24 items, page 3 is already
   * empty. pageSize must be positive and pageNum at least 1, or the modulo or subList throws.
   */
  public <T> List<T> paginate(List<T> list, int pageNum, int pageSize) {
    int total = list.size();
    int totalPage = total%pageSize > 0 ? (total/pageSize + 1) : total/pageSize;
    if (total%pageSize == 0) {
      if (pageSize*pageNum <= total) {
        return list.subList((pageNum - 1)*pageSize, pageSize*pageNum);
      } else {
        return new ArrayList<>();
      }
    } else {
      if (pageNum == totalPage) {
        return list.subList((pageNum - 1)*pageSize, total);
      } else {
        System.out.println("pagetotal " + total + " " + pageSize*pageNum);
        if (pageSize*pageNum <= total) {
          return list.subList((pageNum - 1)*pageSize, pageSize*pageNum);
        } else {
          return new ArrayList<>();
        }
      }
    }
  }

  /**
   * Called from the presenter's detachView. It releases the Realm opened at construction and drops
   * the message cache.
   */
  public void close() {
    if (realm != null) {
      LogUtil.logVerbose(logTag, "关闭数据库连接");
      realm.close();
    }
    cachedMessages = null;
  }

  /**
   * Tells the server that the conversation with toUserId has been read. The response goes to a
   * bare ApiSubscriber and is not reported back. verCode and version both carry the version code.
   */
  public void markChatRead(SubscriptionHolder holder, String toUserId) {
    Map<String, Object> params = new HashMap<>();
    params.put("appType", App.sessionCounter);
    params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
    params.put("toCustId", toUserId);
    params.put("verCode", DeviceInfo.getVersionCode());
    params.put("version", DeviceInfo.getVersionCode());

    RxUtils.subscribeIfNetworkAvailable(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putMarkReadedChat(params), new ApiSubscriber());
  }

  /** 加载聊天记录 */
  public void loadMessages(SubscriptionHolder holder, String userId, int pageNum, MvpCallback<List<ChatDetailMsgBean>> callback) {
    // The network check picks the source once per call: a server page through fetchMessages, or a
    // cached Realm page through loadLocalMessages.
    if (NetworkUtil.isNetworkAvailable(App.getContext())) {
      //加载服务器消息
      fetchMessages(holder, userId, pageNum, callback);
    } else {
      //加载本地消息
      loadLocalMessages(userId, pageNum, callback);
    }
  }

  /**
   * Asks the server to delete the message. The callback receives any response unchanged, so the
   * caller must check the success code. Afterwards, the summary row whose chatId is this message
   * has its content cleared in an async transaction, which runs after the callback.
   */
  public void recallMessage(SubscriptionHolder holder, String messageId, MvpCallback<BaseBean> callback) {

    Map<String, Object> params = new HashMap<>();
    params.put("appType", App.sessionCounter);
    params.put("chatId", messageId);
    params.put("verCode", DeviceInfo.getVersionCode());
    params.put("version", DeviceInfo.getVersionCode());

    RxUtils.subscribeIfNetworkAvailable(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putDeleteChat(params), new ApiSubscriber<BaseBean>() {
      @Override
      public void onNext(BaseBean response) {
        if (callback != null) callback.onSuccess(response);

        //更新概要消息摘要
        realm.executeTransactionAsync(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
            // Only a summary whose chatId is the recalled message is touched; summaries pointing
            // at other messages keep their text.
            ChatDetailBean summary = realm.where(ChatDetailBean.class)
                                          .equalTo("chatId", messageId)
                                          .findFirst();
            if (summary != null) {
              summary.setChatContent("");
            }
          }
        });
      }

      @Override
      public void onError(Throwable e) {
        if (callback != null) callback.onError(e.getMessage());
      }
    });
  }

  /** 发送聊天信息 */
  public void sendMessage(SubscriptionHolder holder, String custId, @NonNull String content, MvpCallback<ChatDetailMsgBean> callback) {
    Map<String, Object> params = new HashMap<>();
    params.put("appType", App.sessionCounter);
    params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
    params.put("toCustId", custId);
    params.put("content", "" + content);
    params.put("verCode", DeviceInfo.getVersionCode());
    params.put("version", DeviceInfo.getVersionCode());

    // The request starts only after a 100 ms timer, through flatMap. Success code "000" hands
    // getChat() to the callback, and any other code reports "error".
    RxUtils.subscribeIfNetworkAvailable(holder, Observable.timer(100L, TimeUnit.MILLISECONDS)
                                           .flatMap((n) -> requestSendMessage(params, n)), new ApiSubscriber<ChatDetailListBean>() {
      @Override
      public void onNext(ChatDetailListBean response) {
        if ("000".equals(response.getSuccess())) {
          if (callback != null) callback.onSuccess(response.getChat());
        } else {
          callback.onError("error");
        }
      }

      @Override
      public void onError(Throwable e) {
        if (callback != null) callback.onError(e.getMessage());
      }
    });
  }

  /** 标记消息为已移除并保存到本地 */
  public void saveMessage(final ChatDetailMsgBean message, MvpCallback<String> callback) {

    // Writes synchronously on the calling thread. chatType 3 is set inside the transaction, then
    // the message is copied in or updated over the stored one.
    realm.beginTransaction();
    message.setChatType(3);
    realm.copyToRealmOrUpdate(message);
    realm.commitTransaction();

    // Reads the stored row back by chatId and calls onSuccess only when it now holds chatType 3.
    // No path here calls onError.
    ChatDetailMsgBean result = realm.where(ChatDetailMsgBean.class)
                                    .equalTo("chatId", message.getChatId())
                                    .findFirst();
    int resultChatType = result.getChatType();
    if (resultChatType == 3) {
      if (callback != null) callback.onSuccess("success");
    }
  }

  public void loadLocalMessages(String userId, int pageNum, MvpCallback<List<ChatDetailMsgBean>> callback) {
    //加载数据库消息

    if (realm == null) realm = Realm.getDefaultInstance();
    if (Preconditions.isNullOrEmpty(cachedMessages)) {
      // The query runs only when the cache is empty; later pages are cut from that snapshot, so
      // rows written to Realm after the first load are not seen here. The descending sort puts the
      // newest first, so page 1 holds the latest 12 messages.
      RealmResults data = realm.where(ChatDetailMsgBean.class)
                    .in("fromUserId", new String[]{userId, App.getInstance()
                                                             .getCurrentUser()
                                                             .getCustInfo()
                                                             .getId()})
                    .and()
                    .in("toTypeId", new String[]{userId, App.getInstance()
                                                           .getCurrentUser()
                                                           .getCustInfo()
                                                           .getId()})
                    .and()
                    .notEqualTo("chatType", 3)
                    .sort("chatCreateTime.time", Sort.DESCENDING)
                    .findAll();

      cachedMessages.addAll(data);
    }

    if (cachedMessages != null && cachedMessages.size() > 0) {
      // Pages of 12: with 30 cached messages, page 3 returns the oldest 6 (indexes 24-29) and page
      // 4 returns an empty list.
      callback.onSuccess(paginate(cachedMessages, pageNum, 12));
    } else {
      callback.onError("not found local data");
    }
  }

  /**
   * Keeps the conversation summary for toUserId in step with messageModel. The row is looked up by
   * fromUserId equal to the peer, so fromUserId on a summary names the other party. Everything
   * runs synchronously in one transaction.
   */
  public void updateChatSummary(String toUserId, ChatDetailMsgBean messageModel) {

    //更新概要记录
    ChatDetailBean summary = realm.where(ChatDetailBean.class)
                                  .equalTo("fromUserId", toUserId)
                                  .findFirst();

    // The transaction opens before either branch because the else branch edits a managed Realm
    // object in place, which Realm allows only inside a write transaction.
    realm.beginTransaction();
    if (summary == null) {
      summary = new ChatDetailBean();

      String username;
      // When the current user sent the message, the peer's details sit in the to* fields. They are
      // therefore moved to the from* side of the summary, and toTypeId then holds the current
      // user.
      if (App.getInstance().getCurrentUser().getCustInfo().getId().equals(messageModel.getFromUserId())) {
        ///我是发送方
        summary.setFromUserId(messageModel.getToTypeId());
        summary.setToTypeId(messageModel.getFromUserId());

        summary.setFromUserName(messageModel.getToUserName());
        summary.setFromUserVip(messageModel.getToUserVip());
        summary.setFromUserPendant(messageModel.getToUserPendant());
        summary.setFromUserImage(messageModel.getToUserImage());

        //格式化聊天内容
        if (messageModel.getItemType() == 2) {
          username = App.getContext()
                        .getString(R.string.you_recalled_message);
        } else {
          username = messageModel.getChatContent();
        }
      } else {
        ///我是接收方
        summary.setFromUserId(messageModel.getFromUserId());

        summary.setFromUserPendant(messageModel.getFromUserPendant());
        summary.setFromUserVip(messageModel.getFromUserVip());
        summary.setFromUserName(messageModel.getFromUserName());
        summary.setFromUserImage(messageModel.getFromUserImage());
        summary.setToTypeId(messageModel.getToTypeId());

        //格式化聊天内容
        if (messageModel.getItemType() == 2) {
          username = App.getContext()
                        .getString(R.string.he_recalled_message, messageModel.getFromUserName());
        } else {
          username = messageModel.getChatContent();
        }
      }

      summary.setChatContent(username);

      summary.setChatId(messageModel.getChatId());
      summary.setChatState(messageModel.getChatState());

      // New summaries start with msgCount 0 and chatType 2; the else branch writes the same values
      // to an existing row.
      summary.setMsgCount(0);
      summary.setChatCreateTime(messageModel.getChatCreateTime());
      summary.setChatType(2);

      realm.copyToRealmOrUpdate(summary);
    } else {
      // An existing row gets new content, count, type and state only. Its chatId and
      // chatCreateTime keep their earlier values.
      String username;
      if (messageModel.getItemType() == 2) {
        String custId = App.getInstance().getCurrentUser().getCustInfo().getId();
        if (custId.equals(messageModel.getFromUserId())) {
          username = App.getContext()
                        .getString(R.string.you_recalled_message);
        } else {
          String fromUsername = messageModel.getFromUserName();
          username = App.getContext()
                        .getString(R.string.he_recalled_message, fromUsername);
        }
      } else {
        username = messageModel.getChatContent();
      }

      //格式化聊天内容
      summary.setChatContent(username);

      summary.setMsgCount(0);
      summary.setChatType(2);
      summary.setChatState(messageModel.getChatState());
    }
    realm.commitTransaction();
  }

  /**
   * Requests one page from the server and turns it into a flat list of tagged messages. toList
   * emits once even when the filter dropped the response, so a missing list arrives as an empty
   * list and is reported as "error".
   */
  public void fetchMessages(SubscriptionHolder holder, String toCustId, int page, MvpCallback<List<ChatDetailMsgBean>> callback) {
    RxUtils.subscribeIfNetworkAvailable(holder, ApiClient.getInstance()
                                                         .getChatDetails(toCustId, page)
                                                         .filter(ChatDetailModel::hasMessageList)
                                                         .flatMap(ChatDetailModel::flattenMessages)
                                                         .map(ChatDetailModel::markItemType)
                                                         .toList(), new ApiSubscriber<List<ChatDetailMsgBean>>() {
      // Runs inside the async transaction on Realm's background thread, using the Realm passed in
      // for that thread rather than the model's field. Only messages whose chatId is not yet
      // stored are inserted, so a stored row, such as one marked chatType 3 by saveMessage, is
      // never overwritten.
      private void saveList(final List<ChatDetailMsgBean> list, Realm realm) {

        LogUtil.logVerbose(logTag, "写入到数据库...");

        for (ChatDetailMsgBean message : list) {
          ChatDetailMsgBean queryResult = realm.where(ChatDetailMsgBean.class)
                                               .equalTo("chatId", message.getChatId())
                                               .findFirst();
          if (queryResult == null) {
            realm.copyToRealmOrUpdate(message);
            LogUtil.logVerbose(logTag, "插入 " + message.getChatContent());
          }
        }
      }

      @Override
      public void onNext(List<ChatDetailMsgBean> response) {
        if (Preconditions.isNullOrEmpty(response)) {
          if (callback != null) callback.onError("error");
          return;
        }

        // The callback is answered first. Storing happens afterwards, and only when
        // getAvailableSpaceMb reports more than 300, so on low space the page is still shown but
        // not kept for offline use.
        if (callback != null) callback.onSuccess(response);
        if (!Preconditions.isNullOrEmpty(response) && FileUtils.getAvailableSpaceMb() > 300) {
          LogUtil.logVerbose(logTag, "存储空间充足， 异步保存到数据库");

          realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
              saveList(response, realm);
            }
          });
        }
      }

      @Override
      public void onError(Throwable e) {
        if (callback != null) callback.onError(e.getMessage());
      }
    });
  }
}
