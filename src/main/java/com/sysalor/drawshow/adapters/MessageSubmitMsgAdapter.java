/*
 * Binds one row of the message list for collect notifications. It styles the sender's avatar,
 * nickname color and VIP icon from the parsed params JSON. Title, time and, for the collect flag,
 * the work's name are written into the row.
 */
package com.sysalor.drawshow.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.bean.MessageParamsBean;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;

public class MessageSubmitMsgAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {


    public MessageSubmitMsgAdapter(int layoutResId, List<MessageBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean item) {
        bindMessage(helper, item);
    }

    /**
     * The header part mirrors the review adapter: a params string that fails to parse, or one
     * without custInfo, leaves avatar and VIP styling untouched.
     */
    protected void bindMessage(BaseViewHolder helper, MessageBean.ListBean item) {
        String flag = item.getFlag();
        DecorationHeadView decorationHeadView = helper.getView(R.id.headView);
        MessageParamsBean messageParamsBean = JsonUtils.fromJson(item.getParams(), MessageParamsBean.class);
        if (messageParamsBean != null) {
            CustInfoBean custInfoBean = messageParamsBean.getCustInfo();
            if (custInfoBean != null) {
                decorationHeadView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfoBean.getImage()), ResourceUrls.getWorkImageUrl(custInfoBean.getPendant()));
                helper.setTextColor(R.id.userNickName, mContext.getResources().getColor(custInfoBean.isVip() ? R.color.vip_name_color : R.color.divider));
                helper.setVisible(R.id.iv_vip, custInfoBean.isVip());
            }
        }
        // The head view tap is routed through the base adapter's child-click callback to whoever
        // set the listener.
        helper.addOnClickListener(R.id.headView);

        helper.setText(R.id.userNickName, item.getTitle());
        helper.setText(R.id.time, DateUtil.formatServerTime(item.getCreateTime()));
        // Only "message_cust_collect" fills the content views, and the comparison tolerates a null
        // flag. Rows with other flags keep any content text already in the recycled view.
        if ("message_cust_collect".equals(flag)) {
            String content = mContext.getResources().getString(R.string.message_6);
            helper.setText(R.id.content2, JsonUtils.getJsonValue(item.getParams(), "uploadShareImage", "name"));
            // content2 shows the bare work name read from params.uploadShareImage.name. content1
            // puts the same name into the message_6 format string with String.format.
            helper.setText(R.id.content1, String.format(content, JsonUtils.getJsonValue(item.getParams(), "uploadShareImage", "name")));
        }
    }
}
