/*
 * Binds system messages. Each row shows a title, an indented body, a formatted server time and a
 * read or unread icon. One specific title is swapped for a Chinese one when the device language is
 * zh.
 */
package com.sysalor.drawshow.adapters;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.DeviceInfo;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {
    public MessageAdapter(int layoutResId, List<MessageBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean bean) {

        String lang = DeviceInfo.getLanguage2();
        String title = bean.getTitle();

        if("DrawShow".equals(title) && "zh".equals(lang)) {
            title = "角虫绘图";
            helper.setText(R.id.title, title);
        } else {
            helper.setText(R.id.title, title);
        }

        // Three leading spaces indent the body; color 0 is fully transparent, and the span from 0
        // to 2 covers only the first two of those spaces.
        SpannableStringBuilder style = new SpannableStringBuilder("   " + bean.getBody());
        style.setSpan(new ForegroundColorSpan(0), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.content, style);

        helper.setText(R.id.time, DateUtil.formatServerTime(bean.getCreateTime()));

        // Only the string "0" counts as unread; any other value, null included, shows the read
        // icon.
        helper.setImageResource(R.id.system,"0".equals(bean.getIsReaded())?R.mipmap.sys_msg_icon_unread:R.mipmap.sys_msg_icon_read);

    }
}
