/*
 * Binds head-decoration cells with a name and a decoration image. The image is loaded with an
 * error placeholder from a work image URL built from the bean's file name.
 */
package com.sysalor.drawshow.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.HeadDecorationBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class HeadDecorationAdapter extends BaseQuickAdapter<HeadDecorationBean.ListBean, BaseViewHolder> {
    public HeadDecorationAdapter(int layoutResId, List<HeadDecorationBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadDecorationBean.ListBean bean) {
        ImageLoader2.loadImageWithErrorPlaceholder((ImageView)helper.getView(R.id.ImageView), ResourceUrls.getWorkImageUrl(bean.getFileName()));
        helper.setText(R.id.tv_name,bean.getName());
    }
}
