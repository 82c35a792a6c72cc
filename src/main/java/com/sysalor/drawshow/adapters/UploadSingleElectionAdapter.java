/*
 * Binds single-choice options as rows. Each row shows the option's name, using the main colour and
 * a visible check mark when the option's check flag is set.
 */
package com.sysalor.drawshow.adapters;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.SingleElectionBean;

import java.util.List;

public class UploadSingleElectionAdapter extends BaseQuickAdapter {


    public UploadSingleElectionAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    protected void bindElection(BaseViewHolder helper, SingleElectionBean.ListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(item.isCheck() ?
                R.color.main : R.color.upload_submit_text_color));
        // INVISIBLE keeps the check mark's space, so the text stays in place whether or not the
        // row is checked.
        helper.getView(R.id.iv_check).setVisibility(item.isCheck() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindElection(helper, (SingleElectionBean.ListBean) item);
    }

}
