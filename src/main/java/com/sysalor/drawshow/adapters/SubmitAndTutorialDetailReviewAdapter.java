/*
 * Binds a sectioned list of reviews, where header rows and review rows use separate layouts.
 * convert fills each review row with author, time, text, like and reply counts, avatar with
 * pendant, and VIP styling. It registers child click and long-click ids so the host screen can
 * react to them. convertHead shows the section title in a colour the section item supplies.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.ReviewSection;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.io.Serializable;
import java.util.List;

public class SubmitAndTutorialDetailReviewAdapter extends BaseSectionQuickAdapter<ReviewSection, BaseViewHolder> implements Serializable {

    public SubmitAndTutorialDetailReviewAdapter(int layoutResId, int sectionHeadResId, List<ReviewSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ReviewSection item) {
        // Review rows carry their data in the section's t field, and header rows carry only header
        // text and a colour.
        ReviewInfoBean.ListBean dataBean = item.t;
        helper.setText(R.id.userNickName, dataBean.getCustName());
        helper.setTextColor(R.id.userNickName,
                mContext.getResources().getColor("1".equals(dataBean.getIsVip()) ? R.color.vip_name_color : R.color.text_color));
        // The time is set only when a create time is present. Otherwise the time text is
        // cleared.
        if (!TextUtils.isEmpty(dataBean.getCreateTime()))
            helper.setText(R.id.time, DateUtil.formatServerTime(dataBean.getCreateTime()));
        else
            helper.setText(R.id.time, "");
        helper.setText(R.id.content, dataBean.getContent());
        // Like and reply counts go through CountFormatter, so large numbers are shown in its
        // shortened form.
        helper.setText(R.id.zanCount, CountFormatter.formatCount(dataBean.getLikeCnt()));
        boolean isVip = "1".equals(dataBean.getIsVip());
        DecorationHeadView decorationHeadView = helper.getView(R.id.headView);
        // The avatar and the pendant overlay are loaded from URLs built out of the image and
        // pendant file names.
        decorationHeadView.loadHeadAndDecoration(
                ResourceUrls.getUserAvatarUrl(dataBean.getImage()),
                ResourceUrls.getWorkImageUrl(dataBean.getPendant()));
        helper.setVisible(R.id.vipIcon, isVip);
        helper.setText(R.id.reply_count, CountFormatter.formatCount(dataBean.getRepayCommentCount()));
        helper.setImageResource(R.id.zanIcon, dataBean.isLiked() ? R.mipmap.icon_review_s_praise : R.mipmap.icon_review_praise);
        // These ids only take effect if the host sets the adapter's item-child click and
        // long-click listeners. The content view answers to both.
        helper.addOnClickListener(R.id.headView);
        helper.addOnClickListener(R.id.reviewReport);
        helper.addOnClickListener(R.id.replyIcon);
        helper.addOnClickListener(R.id.zanIcon);
        helper.addOnClickListener(R.id.content);
        helper.addOnLongClickListener(R.id.content);
        helper.addOnClickListener(R.id.replyIcon);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, ReviewSection item) {
        helper.setText(R.id.tv_headName, item.header);
        // Color.parseColor throws IllegalArgumentException if getColor returns a string it cannot
        // parse.
        helper.setTextColor(R.id.tv_headName, Color.parseColor(item.getColor()));
    }
}
