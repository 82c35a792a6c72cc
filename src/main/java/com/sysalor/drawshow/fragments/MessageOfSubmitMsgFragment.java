/*
 * Message list for the "message_cust_collect" type. Tapping a row with that flag opens the
 * submission detail, and tapping its avatar opens the user info from the params.
 */
package com.sysalor.drawshow.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.MessageSubmitMsgAdapter;
import com.sysalor.drawshow.bean.MessageBean;

public class MessageOfSubmitMsgFragment extends BaseMessageFragment {
    @Override
    protected String getTitle() {
        return context.getResources().getString(R.string.message_8);
    }

    @Override
    protected OnItemClickListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                // Calling equals on the constant means a null flag skips the tap instead of
                // throwing.
                if ("message_cust_collect".equals(item.getFlag())) {
                    openSubmitDetail(item);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                if (view.getId() == R.id.headView) {
                    openUserInfo(item.getParams());
                }
            }
        };
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; rows are added to it afterwards.
        return new MessageSubmitMsgAdapter(R.layout.rv_item_message_submit_msg, null);
    }

    @Override
    protected String getMsgType() {
        return "message_cust_collect";
    }
}
