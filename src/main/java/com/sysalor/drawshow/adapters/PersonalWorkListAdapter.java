/*
 * Binds a grid of a user's works, each cell showing the work's name and a thumbnail decoded at 60%
 * of the cell's x106 by y120 dimensions.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class PersonalWorkListAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {


    public PersonalWorkListAdapter(int layoutResId, List<WorkBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, WorkBean.ListBean item) {
        helper.setText(R.id.textview_item_name, item.getName());
        ImageView imageView = helper.getView(R.id.square_item_icon);
        // Prefers the min-size file and falls back to the full file name, the reverse of the
        // submit adapters, which prefer the mid size.
        String FileName = TextUtils.isEmpty(item.getMinFileName()) ? item.getFileName() : item.getMinFileName();
        // The decode size is 0.6 × each dimension; for example, 106 px by 120 px gives 63 by 72
        // after the int cast.
        float widthD = mContext.getResources().getDimension(R.dimen.x106) * 0.6f;
        float heightD = mContext.getResources().getDimension(R.dimen.y120) * 0.6f;
        ImageLoader2.loadImageResized(imageView, new int[]{(int) widthD, (int) heightD}, ResourceUrls.getWorkImageUrl(FileName));
    }
}
