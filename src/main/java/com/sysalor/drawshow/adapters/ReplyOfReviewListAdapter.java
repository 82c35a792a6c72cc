/*
 * Binds the replies under one comment. Each row shows avatar with pendant, time, content and VIP
 * styling. A reply to the comment itself shows only the author's name. A reply to another reply
 * shows "author :@target", with the "@target" part colored. Taps on the head, report and reply
 * icons and long presses on the content go to the owner through the base adapter's child
 * listeners.
 */
package com.sysalor.drawshow.adapters;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ReplyBean;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;

public class ReplyOfReviewListAdapter extends BaseQuickAdapter<ReplyBean.ListBean, BaseViewHolder> {

    /**
     * The id of the comment whose replies are listed, fixed at construction and compared against
     * each reply's repayCommentId.
     */
    private int currentCommentId;

    public ReplyOfReviewListAdapter(int layoutResId, List<ReplyBean.ListBean> data, int currentCommentId) {
        super(layoutResId, data);
        this.currentCommentId = currentCommentId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ReplyBean.ListBean item) {
        DecorationHeadView decorationHeadView = helper.getView(R.id.headView);
        decorationHeadView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(item.getImage()), ResourceUrls.getWorkImageUrl(item.getPendant()));

        // Equal ids mean the reply answers the top comment directly, so no target name is shown.
        if (currentCommentId == item.getRepayCommentId()) {
            ((TextView) helper.getView(R.id.userNickName)).setText(item.getCustName());
        } else {
            // Example: "Ann :@Bob" has its first '@' at 5, so indices 5 to 9 ("@Bob") are colored.
            // The start is counted back from the end, so a '@' inside the author's name does not move it.
            String string = item.getCustName() + " :@" + item.getRepayCustName();
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            // Start of the span: the full length minus the length of "@" plus the target name.
            int replyCustNameLength = string.length() - ("@" + item.getRepayCustName()).length();
            int end = string.length();
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.reply)), replyCustNameLength, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) helper.getView(R.id.userNickName)).setText(style);
        }

        ((TextView) helper.getView(R.id.time)).setText(DateUtil.formatServerTime(item.getCreateTime()));
        ((TextView) helper.getView(R.id.content)).setText(item.getContent());
        helper.setVisible(R.id.vipIcon, item.isVip());
        // Sets the base color for the whole nickname. The ForegroundColorSpan set above still
        // overrides it on the "@target" part.
        helper.setTextColor(R.id.userNickName, mContext.getResources().getColor(item.isVip() ? R.color.vip_name_color : R.color.divider));

        helper.addOnClickListener(R.id.headView);
        helper.addOnClickListener(R.id.reviewReport);
        helper.addOnClickListener(R.id.replyIcon);
        // Only the content view is registered for long clicks, and the owner's item-child
        // long-click listener receives them.
        helper.addOnLongClickListener(R.id.content);
    }
}
