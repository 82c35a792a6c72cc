/*
 * Message list for the "message_cust_friend" type, filled in through the hooks BaseMessageFragment
 * calls: title, click listener, adapter and type string. Tapping a row opens the user info named
 * in the item's params.
 */
package com.sysalor.drawshow.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.MessageCollectToMeAdapter;
import com.sysalor.drawshow.bean.MessageBean;

public class MessageOfCollectToMeFragment extends BaseMessageFragment {
    @Override
    protected String getTitle() {
        return context.getResources().getString(R.string.message_7);
    }

    @Override
    protected OnItemClickListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                openUserInfo(item.getParams());
            }
        };
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; rows are added to it afterwards.
        return new MessageCollectToMeAdapter(R.layout.rv_item_message_collect_to_me, null);
    }

    @Override
    protected String getMsgType() {
        // This type string is what the list is loaded by.
        return "message_cust_friend";
    }
}
