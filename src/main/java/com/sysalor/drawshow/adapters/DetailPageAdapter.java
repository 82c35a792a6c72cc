/*
 * Binds detail-page items with a name and a lesson thumbnail requested at 60 percent of the x106
 * by y120 dimensions.
 */
package com.sysalor.drawshow.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class DetailPageAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    public DetailPageAdapter(int layoutResId, List<WorkBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean bean) {

            helper.setText(R.id.textview_item_name, bean.getName());

        // Logs each bound file name at error level under the tag "---path".
        LogUtil.logError("---path", bean.getFileName());
        // If x106 resolves to 100 px and y120 to 120 px, the request is 60 by 72 after truncation
        // to int.
        float width = mContext.getResources().getDimension(R.dimen.x106) * 0.6f;
        float height = mContext.getResources().getDimension(R.dimen.y120) * 0.6f;
        ImageLoader2.loadImageResized((ImageView)helper.getView(R.id.square_item_icon), new int[]{(int) width, (int) height}, ResourceUrls.getLessonThumbnailUrl(bean.getFileName()));

    }
}
