/*
 * Drives the chat-detail screen: it builds and sends outgoing messages, loads pages of history,
 * polls for new ones, and applies recalls and local removals to the view's message list. All data
 * work goes through one ChatDetailModel. Loaded messages are filtered against the Realm list of
 * locally removed messages and against what the view already shows before display. Unsent messages
 * have no chatId, so their creation time is used to find them again when a send succeeds or fails.
 * The page field is shared by loadNextPage and the auto-advance in handleLoadedPage.
 */
package com.sysalor.drawshow.ui.chat.chatdetail;

import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.bean.ChatTimeBean;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.chat.ChatDetailDao;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailContract.ChatDetailView;
import com.sysalor.drawshow.ui.mvpbase.BaseMvpPresenter;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ChatDetailPresenter extends BaseMvpPresenter<ChatDetailView> {
  private ChatDetailDao chatDetailDao = new ChatDetailDao();
  /**
   * Last history page requested. It is only ever incremented, by loadNextPage and by
   * handleLoadedPage when a filtered page comes back empty.
   */
  private int page = 1;

  private ChatDetailModel model = new ChatDetailModel();

  /**
   * After the base class detaches the view, this releases the DAO and closes the model's shared
   * Realm.
   */
  @Override
  public void detachView() {
    super.detachView();
    if (chatDetailDao != null) {
      chatDetailDao.close();
    }
    model.close();
  }

  /**
   * Sends msg's content again to its recipient. On success, every displayed item whose creation
   * time equals msg's gets the server chatId and time and chatType 2. On failure, msg gets
   * chatType 4 and replaces matching items that still lack a chatId, and a network error toast is
   * shown.
   */
  public void resendMessage(ChatDetailMsgBean msg) {
    model.sendMessage(this, msg.getToTypeId(), msg.getChatContent(), new MvpCallback<ChatDetailMsgBean>() {
      @Override
      public void onSuccess(ChatDetailMsgBean response) {
        for (int i = 0; i < getView().getMessageList()
                                     .size(); i++) {
          ChatDetailMsgBean entity = getView().getMessageList()
                                              .get(i);
          // Creation time is the only key because an unsent message has no chatId. Two messages
          // created in the same millisecond would both match.
          long time = msg.getChatCreateTime()
                         .getTime();
          if (time == entity.getChatCreateTime()
                            .getTime()) {
            entity.setChatId(response.getChatId());
            entity.setChatCreateTime(response.getChatCreateTime());
            entity.setChatType(2);
            getView().updateMessage(i, entity);
          }
        }
      }

      @Override
      public void onError(String reason) {
        msg.setChatType(4);
        for (int i = 0; i < getView().getMessageList()
                                     .size(); i++) {
          ChatDetailMsgBean entity = getView().getMessageList()
                                              .get(i);
          if (TextUtils.isEmpty(entity.getChatId())) {
            long time = msg.getChatCreateTime()
                           .getTime();
            if (time == entity.getChatCreateTime()
                              .getTime()) {
              getView().updateMessage(i, msg);
            }
          }
        }
        getView().showToast(R.string.network_error);
      }
    });
  }

  /**
   * Marks the message as removed in Realm (chatType 3) and drops it from the view at position only
   * after the write reads back. Later loads then filter it out through isNotInList.
   */
  public void removeMessage(ChatDetailMsgBean model, int position) {
    //移除消息并更新数据库状态
    this.model.saveMessage(model, new MvpCallback<String>() {
      @Override
      public void onSuccess(String response) {
        onRemoved(response);
      }

      @Override
      public void onError(String reason) {
      }

      public void onRemoved(String response) {
        getView().removeMessage(position);
      }
    });
  }

  /**
   * Loads a page from the server or Realm and passes it to processMessages. Failures are ignored,
   * so nothing changes on screen.
   */
  public void loadMessages(String toUserId, int page, boolean needFetch) {
    model.loadMessages(this, toUserId, page, new MvpCallback<List<ChatDetailMsgBean>>() {
      @Override
      public void onSuccess(List<ChatDetailMsgBean> response) {
        processMessages(response, toUserId, needFetch);
      }

      @Override
      public void onError(String reason) {
      }
    });
  }

  /**
   * With showNextPage set, an empty filtered page requests the next page. This can repeat until a
   * page has content or loadHistory turns off up-fetch.
   */
  private void handleLoadedPage(boolean showNextPage, String toUserId, List<ChatDetailMsgBean> result) {
    getView().showMessages(result);

    //如果本页没有数据，则加载下一页
    if (showNextPage) {
      if (result.size() <= 0) {
        // ++page advances the shared counter, so a later loadNextPage continues after the page
        // requested here.
        loadHistory(toUserId, ++page);
      }
    }
  }

  /**
   * Returns true unless a displayed message with a non-empty chatId has the same chatId. Displayed
   * placeholders without an id are skipped, so they never hide a server message.
   */
  private Boolean isNotDisplayed(ChatDetailMsgBean chat) {
    boolean result = true;

    List<ChatDetailMsgBean> displayed = getView().getMessageList();
    for (ChatDetailMsgBean datum : displayed) {
      if (!TextUtils.isEmpty(datum.getChatId())) {
        if (chat.getChatId()
                .equals(datum.getChatId())) {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Returns false only when queried holds the same chatId with chatType 3. Callers pass the result
   * of queryChatMessages, so this hides messages removed on this device. bean must have a chatId,
   * since equals is called on it.
   */
  private static Boolean isNotInList(List<ChatDetailMsgBean> queried, ChatDetailMsgBean bean) {
    boolean result = true;
    for (ChatDetailMsgBean datum : queried) {
      if (bean.getChatId()
              .equals(datum.getChatId())) {
        if (datum.getChatType() == 3) {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Starts a 5-second poll only if the network is up at this moment. The first tick fires after 5
   * seconds, and the tick value is not used.
   */
  public void startPolling(String toUserId) {
    if (NetworkUtil.isNetworkAvailable(App.getContext())) {
      LogUtil.logVerbose(getClass().getSimpleName(), "有网络定时请求：第" + page + "页");
      addSubscription(Observable.interval(5L, TimeUnit.SECONDS)
                               .subscribe((tick) -> this.fetchLatestMessages(toUserId, tick)));
    }
  }

  public void markChatRead(String toUserId) {
    model.markChatRead(this, toUserId);
  }

  /**
   * Always fetches page 1 from the server, with no offline fallback. It first replaces any
   * displayed message that the server now reports with chatState 2, so recalls show up. It then
   * passes the page to processMessages to add unseen messages without auto-advancing.
   */
  private void fetchLatestMessages(String userId, Long tick) {
    model.fetchMessages(this, userId, 1, new MvpCallback<List<ChatDetailMsgBean>>() {
      @Override
      public void onSuccess(List<ChatDetailMsgBean> response) {
        if (Preconditions.isNullOrEmpty(response)) return;
        // Observable.from with no scheduler runs synchronously, so this scan finishes before
        // processMessages reverses the same list in place.
        Observable.from(response)
                        .subscribe(new ApiSubscriber<ChatDetailMsgBean>() {
                          @Override
                          public void onNext(ChatDetailMsgBean response) {
                            List<ChatDetailMsgBean> displayed = getView().getMessageList();
                            if (Preconditions.isNullOrEmpty(displayed)) return;
                            for (int i = 0; i < displayed.size(); i++) {
                              ChatDetailMsgBean entity = displayed.get(i);
                              if (!TextUtils.isEmpty(entity.getChatId()) && entity.getChatId()
                                        .equals(response.getChatId())) {
                                if (response.getChatState() == 2) {
                                  getView().updateMessage(i, response);
                                }
                              }
                            }
                          }

                          @Override
                          public void onError(Throwable e) {
                          }
                        });
        processMessages(response, userId, false);
      }

      @Override
      public void onError(String reason) {
      }
    });

  }

  /**
   * An empty page disables pull-up loading. Otherwise the page is reversed to oldest first,
   * locally removed messages are dropped, and the rest go to showHistory. Unlike processMessages,
   * messages already on screen are not filtered out here.
   */
  public void loadHistory(String toUserId, int page) {
    LogUtil.logVerbose("upFetch", "下拉历史数据" + page);
    model.loadMessages(this, toUserId, page, new MvpCallback<List<ChatDetailMsgBean>>() {
      @Override
      public void onSuccess(List<ChatDetailMsgBean> response) {
        if (Preconditions.isNullOrEmpty(response)) {
          getView().disableUpFetch();
          return;
        }
        Collections.reverse(response);
        List<ChatDetailMsgBean> queried = model.queryChatMessages(toUserId);

        Subscription pagedList = Observable.from(response)
                                         .filter((entity) -> isNotInList(queried, entity)).toList()
                                         .subscribe((pagedResponse) -> addHistory(pagedResponse));
        addSubscription(pagedList);
      }

      private void addHistory(List<ChatDetailMsgBean> result) {
        getView().showHistory(result);
      }

      @Override
      public void onError(String reason) {
      }
    });
  }

  public void loadNextPage(String toUserId) {
    loadHistory(toUserId, ++page);
  }

  /**
   * Uses the last item of the view list as the message for the conversation summary. Nothing is
   * written when the list is empty.
   */
  public void updateChatSummary(String toUserId) {
    List<ChatDetailMsgBean> messageList = getView().getMessageList();
    if (Preconditions.isNullOrEmpty(messageList)) return;
    ChatDetailMsgBean messageModel = messageList.get(messageList.size() - 1);

    model.updateChatSummary(toUserId, messageModel);
  }

  /** 发送消息 -> 收到回调 -> 开始加载本地数据表已有数据排重 -> 显示userInfo的message List */
  public void sendText(String toUserId, String content) {
    // Empty or null text sends nothing and adds no placeholder.
    if (TextUtils.isEmpty(content)) return;

    CustInfoBean userInfo = App.getInstance().getCurrentUser().getCustInfo();
    // The placeholder is shown at once with chatType 5, itemType 0 and no chatId. Its creation
    // time in milliseconds is the key used below to find it again.
    ChatDetailMsgBean message = new ChatDetailMsgBean();
    message.setFromUserImage(userInfo.getImage());
    message.setFromUserName(userInfo.getUserName());
    message.setChatContent(content);
    message.setFromUserPendant(userInfo.getPendant());
    message.setToTypeId(toUserId);
    message.setFromUserId(userInfo.getId());
    ChatTimeBean time = new ChatTimeBean();
    time.setTime(System.currentTimeMillis());
    message.setChatCreateTime(time);
    message.setItemType(0);
    message.setChatType(5);
    getView().appendMessage(message);

    model.sendMessage(this, toUserId, content, new MvpCallback<ChatDetailMsgBean>() {
      @Override
      public void onSuccess(ChatDetailMsgBean response) {
        // After the server accepts the message, page 1 is reloaded so that the stored copy, which
        // carries its chatId, can take the placeholder's place.
        model.loadMessages(ChatDetailPresenter.this, toUserId, 1, new MvpCallback<List<ChatDetailMsgBean>>() {
          @Override
          public void onSuccess(List<ChatDetailMsgBean> result) {
            /* 移除发送中消息，再显示最新的一页 */
            for (int i = 0; i < getView().getMessageList()
                                         .size(); i++) {
              ChatDetailMsgBean entity = getView().getMessageList()
                                                  .get(i);

              if (TextUtils.isEmpty(entity.getChatId())) {
                ChatTimeBean createTime = entity.getChatCreateTime();
                long time = createTime.getTime();

                if (time == message.getChatCreateTime()
                                   .getTime()) {
                  // The placeholder is removed at i, then the page goes through processMessages,
                  // where isNotDisplayed keeps messages already on screen from being added twice.
                  getView().removeMessage(i);
                  processMessages(result, toUserId, false);
                }
              }
            }
          }

          @Override
          public void onError(String reason) {
          }
        });
      }

      @Override
      public void onError(String reason) {
        // On failure the placeholder stays in the list: it is replaced in place by the same
        // message object, now with chatType 4.
        message.setChatType(4);
        for (int i = 0; i < getView().getMessageList()
                                     .size(); i++) {
          ChatDetailMsgBean entity = getView().getMessageList()
                                              .get(i);
          if (TextUtils.isEmpty(entity.getChatId())) {
            ChatTimeBean createTime = entity.getChatCreateTime();
            long time = createTime.getTime();
            if (time == message.getChatCreateTime()
                               .getTime()) {
              getView().updateMessage(i, message);
            }
          }
        }
      }
    });
  }

  /**
   * Reverses messages in place from newest first to oldest first, drops locally removed and
   * already displayed messages, then hands the result to handleLoadedPage. For example, a page
   * [m3, m2, m1] with m2 already on screen is shown as [m1, m3].
   */
  public void processMessages(List<ChatDetailMsgBean> messages, final String toUserId, boolean showNextPage) {
    Collections.reverse(messages);
    List<ChatDetailMsgBean> chatMessages = model.queryChatMessages(toUserId);

    addSubscription(Observable.from(messages)
                                     .filter((chatDetailMsgBean) -> isNotInList(chatMessages, chatDetailMsgBean))
                                     .filter((chatDetailMsgBean) -> isNotDisplayed(chatDetailMsgBean)).toList()
                                     .subscribe((result) -> handleLoadedPage(showNextPage, toUserId, result)));
  }

  /**
   * Recalls the message on the server. Only success code "000" marks it recalled locally
   * (chatState 2, itemType 2) and redraws the message at position. Any other code, or a failed
   * request, shows the retract error toast.
   */
  public void recallMessage(ChatDetailMsgBean msg, int position) {
    model.recallMessage(this, msg.getChatId(), new MvpCallback<BaseBean>() {
      @Override
      public void onSuccess(BaseBean response) {
        if ("000".equals(response.getSuccess())) {
          msg.setChatState(2);
          msg.setItemType(2);

          getView().updateMessage(position, msg);
          getView().showToast(R.string.retract_success);
        } else {
          getView().showToast(R.string.retract_error);
        }
      }

      @Override
      public void onError(String reason) {
        getView().showToast(R.string.retract_error);
      }
    });
  }
}
