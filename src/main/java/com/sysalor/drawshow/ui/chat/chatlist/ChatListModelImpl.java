/*
 * Fetches the current user's chat rows from the main API and reshapes them into one entry per
 * sender carrying an unread count, delivering the result through an MvpCallback. The Rx chain
 * splits the response into rows and groups them by sender id. It stamps each group's type-1 count
 * onto all of that group's rows, rewrites recalled content, keeps the first row per sender and
 * collects everything into one list. The subscription is made through RxUtils with the caller's
 * SubscriptionHolder.
 */
package com.sysalor.drawshow.ui.chat.chatlist;

import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.bean.ChatListBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.observables.GroupedObservable;

public class ChatListModelImpl implements ChatListContract.ChatListModel {

    @Override
    public void loadChatList(SubscriptionHolder holder, String customerId, String chatCreateTime, MvpCallback<List<ChatDetailBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        // chatCreateTime is sent only when non-empty, so a first load with an empty local store
        // omits it, while later loads pass the millisecond time the presenter read from its first
        // stored row.
        if (!TextUtils.isEmpty(chatCreateTime)) {
            params.put("chatCreateTime", chatCreateTime);
        }
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());

        Observable<List<ChatDetailBean>> observable = ApiClient.createMainApi()
                .getChatList(params)
                .flatMap(ChatListModelImpl::fromChatList)
                // group by senderId
                .groupBy(ChatListModelImpl::keySenderId)
                // set the unread message count of each sender
                .flatMap(ChatListModelImpl::flattenResponse)
                // replace recalled message content
                .map(ChatListModelImpl::replaceRecalledContent)
                // keep one entity per sender
                .distinct(ChatListModelImpl::keyByUserId)
                // filter null items
                .filter(ChatListModelImpl::filterNonNull)
                .toList();

        RxUtils.subscribeWithHolder(holder, observable, new ApiSubscriber<List<ChatDetailBean>>() {
            void deliverList(List<ChatDetailBean> list) {
                // A null callback is tolerated; results and errors are then dropped.
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onNext(List<ChatDetailBean> result) {
                deliverList(result);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    private static Boolean filterNonNull(ChatDetailBean detailBean) {
        return detailBean != null;
    }

    private static String keyByUserId(ChatDetailBean detailBean) {
        // Used by distinct, which keeps the first row emitted for each sender id and drops the
        // rest.
        return detailBean.getFromUserId();
    }

    private static String keySenderId(ChatDetailBean chatDetailBean) {
        return chatDetailBean.getFromUserId();
    }

    private static Observable<ChatDetailBean> fromChatList(ChatListBean chatListBean) {
        return Observable.from(chatListBean.getList());
    }

    private static Observable<ChatDetailBean> flattenResponse(GroupedObservable<String, ChatDetailBean> group) {
        // toList waits for the whole group, so counting starts only after the source has emitted
        // every row for that sender.
        return group.toList().flatMap(
                ChatListModelImpl::updateUnreadCount
        );
    }

    /**
     * Counts rows of chat type 1 in one sender's group and writes that count to every row of the
     * group. For example, types 1, 1, 2 give each of the three rows msgCount 2, and a group with
     * no type-1 rows gets 0.
     */
    private static Observable<ChatDetailBean> updateUnreadCount(List<ChatDetailBean> detailBeenList) {
        int count = 0;
        for (ChatDetailBean chatDetailBean : detailBeenList) {
            if (chatDetailBean.getChatType() == 1) {
                count += 1;
            }
        }

        for (ChatDetailBean chatDetailBean : detailBeenList) {
            chatDetailBean.setMsgCount(count);
        }
        return Observable.from(detailBeenList);
    }

    private static ChatDetailBean replaceRecalledContent(ChatDetailBean chatListBean) {
        // Rows in chat state 2 get their content replaced by a localized string built with the
        // sender's name.
        if (chatListBean.getChatState() == 2) {
            chatListBean.setChatContent(App.getContext().getString(R.string.he_recalled_message, chatListBean.getFromUserName()));
        }
        return chatListBean;
    }

}
