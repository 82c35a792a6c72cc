/*
 * Binds "liked my content" message rows. The sender's avatar, pendant and VIP styling come from
 * customer info parsed out of the params JSON. By flag, the row then shows an action text, a label
 * and a content excerpt taken from the same params. Taps on the avatar reach the host through the
 * adapter's child-click listener.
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

public class MessagePraiseToMeAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {
    public MessagePraiseToMeAdapter(int layoutResId, List<MessageBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean bean) {

        String allCollect = bean.getFlag();

        DecorationHeadView headView = (DecorationHeadView) helper.getView(R.id.headView);
        String params = bean.getParams();
        final MessageParamsBean messageParamsBean = JsonUtils.fromJson(params, MessageParamsBean.class);

        // A null parse result or missing customer info leaves the avatar, name color and badge
        // unchanged.
        if (messageParamsBean != null) {

            CustInfoBean custInfoBean = messageParamsBean.getCustInfo();

            if (custInfoBean != null) {
                headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfoBean.getImage()), ResourceUrls.getWorkImageUrl(custInfoBean.getPendant()));
                helper.setTextColor(R.id.userNickName, mContext.getResources().getColor(custInfoBean.isVip() ? R.color.vip_name_color : R.color.divider));
                helper.setVisible(R.id.iv_vip, custInfoBean.isVip());
            }
        }

        // Registered on every row, whether or not customer info was found.
        helper.addOnClickListener(R.id.headView);

        helper.setText(R.id.userNickName, bean.getTitle());

        helper.setText(R.id.time, DateUtil.formatServerTime(bean.getCreateTime()));

        // getFlag() must not be null here, since a switch on a null String throws
        // NullPointerException; flags other than the three cases leave flag1, flag2 and content2
        // unchanged.
        switch (allCollect) {
            case "like_uploadShareImage"://喜欢上传的分享图

                helper.setText(R.id.flag1, R.string.message_3);
                helper.setText(R.id.flag2, mContext.getString(R.string.upload_text6) + ":");
                String customizeLikeName = bean.getParams();
                // The shared image's name is read from the name key of the uploadShareImage object
                // in the params JSON.
                helper.setText(R.id.content2, JsonUtils.getJsonValue(customizeLikeName, "uploadShareImage", "name"));
                break;

            case "like_uploadShareImage_comment"://喜欢分享图的评论

                helper.setText(R.id.flag1, R.string.message_4);
                helper.setText(R.id.flag2, mContext.getString(R.string.review_2) + ":");
                String customizeName = bean.getParams();
                // For a liked comment on a shared image, the excerpt comes from
                // uploadImageComment.content.
                helper.setText(R.id.content2, JsonUtils.getJsonValue(customizeName, "uploadImageComment", "content"));

                break;

            case "like_comment"://喜欢评论
                helper.setText(R.id.flag1, R.string.message_4);
                helper.setText(R.id.flag2, mContext.getString(R.string.review_2) + ":");
                String openClassPraiseName = bean.getParams();
                // Plain comment likes read comment.content instead and keep the same action text
                // as the shared-image comment case.
                helper.setText(R.id.content2, JsonUtils.getJsonValue(openClassPraiseName, "comment", "content"));

                break;
        }

    }
}
