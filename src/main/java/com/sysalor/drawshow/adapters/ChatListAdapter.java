/*
 * Binds one conversation summary per row: sender name, last message, relative time, avatar with
 * pendant, and an unread badge. A click on a row's delete button is forwarded, with the row's
 * data, to a single optional listener set from outside.
 */
package com.sysalor.drawshow.adapters;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.callback.OnItemClickListener2;
import com.sysalor.drawshow.thirdparty.messagetipreddots.RoundNumber;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;

public class ChatListAdapter extends BaseQuickAdapter<ChatDetailBean, BaseViewHolder> {

    /**
     * At most one listener is kept. While it is null, delete clicks do nothing.
     */
    private OnItemClickListener2 deleteListener;

    public ChatListAdapter(int layoutResId, List<ChatDetailBean> data) {
        super(layoutResId, data);
    }

    private void onDeleteClicked(ChatDetailBean bean, BaseViewHolder helper, View v) {
        if (deleteListener != null) {
            // Passes the delete view and the holder's current layout position, read at click time,
            // so the position matches the row even after earlier rows are removed.
            deleteListener.onItemClick(bean, helper.getView(R.id.tv_delete), helper.getLayoutPosition());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatDetailBean item) {
        helper.setText(R.id.tv_name, item.getFromUserName())
                .setText(R.id.tv_msg, item.getChatContent())
                .setText(R.id.tv_time, DateUtil.formatRelativeTime(item.getChatCreateTime().getTime()));
        // The badge is shown only for chat type 1. Counts above 99 are capped as text, so 120
        // shows "99+" and 7 shows "7".
        if (item.getChatType() == 1) {
            helper.setVisible(R.id.tv_msg_count, true);
            ((RoundNumber) helper.getView(R.id.tv_msg_count)).setMessage(item.getMsgCount() > 99 ? "99+" : String.valueOf(item.getMsgCount()));
        } else {
            helper.setVisible(R.id.tv_msg_count, false);
        }
        DecorationHeadView headView = helper.getView(R.id.headView);
        headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(item.getFromUserImage()), ResourceUrls.getWorkImageUrl(item.getFromUserPendant()));
        // The listener is set again on every bind so that a recycled holder reports its current
        // item, not the one it showed before.
        helper.setOnClickListener(R.id.tv_delete, v -> onDeleteClicked(item, helper, v));
    }

    /**
     * Replaces any previously set listener.
     */
    public void setDeleteItemListener(OnItemClickListener2 deleteListener) {
        this.deleteListener = deleteListener;
    }
}
