/*
 * Binds "collected me" message rows. The sender's avatar, pendant and VIP styling come from
 * customer info parsed out of the message's params JSON. The title, time and friend flag text come
 * from the message itself.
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

public class MessageCollectToMeAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {

    public MessageCollectToMeAdapter(int layoutResId, List<MessageBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean bean) {
        String allCollect = bean.getFlag();

        DecorationHeadView headView  = (DecorationHeadView) helper.getView(R.id.headView);
        String params = bean.getParams();
        // Params are parsed on every bind; if parsing gives null or the result has no customer
        // info, the avatar, name color and VIP badge stay as they were.
        final MessageParamsBean messageParamsBean = JsonUtils.fromJson(params,MessageParamsBean.class);

        if(messageParamsBean!=null) {

            CustInfoBean custInfoBean = messageParamsBean.getCustInfo();

            if (custInfoBean != null) {
                headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfoBean.getImage()), ResourceUrls.getWorkImageUrl(custInfoBean.getPendant()));
                // VIP senders get the vip name color and a visible badge; others get the divider
                // color and a hidden badge.
                helper.setTextColor(R.id.userNickName, mContext.getResources().getColor(custInfoBean.isVip() ? R.color.vip_name_color : R.color.divider));
                helper.setVisible(R.id.iv_vip, custInfoBean.isVip());
            }
        }

        helper.setText(R.id.userNickName, bean.getTitle());

        helper.setText(R.id.time, DateUtil.formatServerTime(bean.getCreateTime()));

        // Calling equals on the constant tolerates a null flag; any other flag leaves flag1
        // untouched.
        if ("message_cust_friend".equals(allCollect)) {

                helper.setText(R.id.flag1, R.string.message_5);

        }

    }
}
