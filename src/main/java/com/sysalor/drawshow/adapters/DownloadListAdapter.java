/*
 * Binds downloaded items with a name, a snapshot loaded from local storage with an error
 * placeholder, and a delete mark shown per item.
 */
package com.sysalor.drawshow.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;

import java.util.List;

public class DownloadListAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    public DownloadListAdapter(int layoutResId, List<WorkBean.ListBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean bean) {

        helper.setText(R.id.textview_item_name, bean.getName());

        ImageLoader2.loadImageWithErrorPlaceholder((ImageView) helper.getView(R.id.square_item_icon), "file://" + bean.getSnapshotPath());

        // The mark is visible only while bean.isDelete() is true and hidden otherwise.
        helper.setVisible(R.id.delete_markView,bean.isDelete());

    }
}
