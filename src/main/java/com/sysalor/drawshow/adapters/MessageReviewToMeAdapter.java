/*
 * Binds one row of the "reviews to me" message list, where each row is a comment or reply
 * notification. The row's params JSON is parsed into a MessageParamsBean to style the sender's
 * avatar, pendant and VIP marks. The item title, creation time and flag then fill the rest. The
 * flag picks which two label strings and which JSON fields appear as the two content lines.
 */
package com.sysalor.drawshow.adapters;

import android.widget.TextView;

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

public class MessageReviewToMeAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {

    public MessageReviewToMeAdapter(int layoutResId, List<MessageBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean item) {
        bindMessage(helper, item);
    }

    /**
     * Called once per bind from convert. If the params cannot be parsed, or carry no custInfo, the
     * avatar, nickname color and VIP icon are not touched here and keep whatever the recycled view
     * last showed.
     */
    protected void bindMessage(BaseViewHolder helper, MessageBean.ListBean item) {

        String flag = item.getFlag();
        DecorationHeadView decorationHeadView = helper.getView(R.id.headView);
        MessageParamsBean messageParamsBean = JsonUtils.fromJson(item.getParams(), MessageParamsBean.class);
        if (messageParamsBean != null) {
            CustInfoBean custInfoBean = messageParamsBean.getCustInfo();
            if (custInfoBean != null) {
                // The avatar file name and the pendant file name are turned into full URLs by
                // separate ResourceUrls helpers, and DecorationHeadView loads both layers.
                decorationHeadView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfoBean.getImage()), ResourceUrls.getWorkImageUrl(custInfoBean.getPendant()));
                helper.setTextColor(R.id.userNickName, mContext.getResources().getColor(custInfoBean.isVip() ? R.color.vip_name_color : R.color.divider));
                helper.setVisible(R.id.iv_vip, custInfoBean.isVip());
            }
        }
        // Registers the head view with the base adapter's child-click mechanism, so taps reach the
        // owner's item-child click listener rather than being handled here.
        helper.addOnClickListener(R.id.headView);
        ((TextView) helper.getView(R.id.userNickName)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.time)).setText(DateUtil.formatServerTime(item.getCreateTime()));

        // Each known flag fills flag1/content1 with the newer text and flag2/content2 with the
        // text it responds to. Any other flag leaves those four views as they were.
        switch (flag) {
            //回复上传作品图片评论
            case "repay_comment_uploadShareImage":
                helper.setText(R.id.flag1, mContext.getString(R.string.reply_2) + ":");
                helper.setText(R.id.flag2, mContext.getString(R.string.review_2) + ":");
                // Reads params.repayUploadImageComment.content as the reply and
                // params.uploadImageComment.content as the comment being replied to.
                helper.setText(R.id.content1, JsonUtils.getJsonValue(item.getParams(), "repayUploadImageComment", "content"));
                helper.setText(R.id.content2, JsonUtils.getJsonValue(item.getParams(), "uploadImageComment", "content"));
                break;
            //回复作品评论
            case "repay_comment":
                helper.setText(R.id.flag1, mContext.getString(R.string.reply_2) + ":");
                helper.setText(R.id.flag2, mContext.getString(R.string.review_2) + ":");
                // Same layout as the image case, but reads the repayComment and comment objects
                // instead.
                helper.setText(R.id.content1, JsonUtils.getJsonValue(item.getParams(), "repayComment", "content"));
                helper.setText(R.id.content2, JsonUtils.getJsonValue(item.getParams(), "comment", "content"));
                break;
            //评论上传作品图片
            case "comment_uploadShareImage":
                helper.setText(R.id.flag1, mContext.getString(R.string.review_2) + ":");
                helper.setText(R.id.flag2, mContext.getString(R.string.upload_text6) + ":");
                helper.setText(R.id.content1, JsonUtils.getJsonValue(item.getParams(), "uploadImageComment", "content"));
                helper.setText(R.id.content2, JsonUtils.getJsonValue(item.getParams(), "uploadShareImage", "name"));
                break;
            default:
                break;
        }
    }
}
