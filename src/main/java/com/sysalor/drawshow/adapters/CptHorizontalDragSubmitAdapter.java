/*
 * Shows work thumbnails in a horizontal list. It prefers the smaller file when one is named and
 * requests a square at 70% of the capped minimum width.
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

public class CptHorizontalDragSubmitAdapter extends BaseQuickAdapter {
    public CptHorizontalDragSubmitAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindWork(BaseViewHolder helper, WorkBean.ListBean item) {
        int screenWidth = (int) mContext.getResources().getDimension(R.dimen.x100);
        // Falls back to the full file name when the min file name is empty or null.
        String fileName = TextUtils.isEmpty(item.getMinFileName()) ? item.getFileName() : item.getMinFileName();
        // Both sides come from the min width, so the request is square. Example: min width 500
        // with a 1000 px cap gives (int)(500×0.7) = 350, so 350×350.
        ImageLoader2.loadImageResized((ImageView) helper.getView(R.id.ImageView), new int[]{(int) (Math.min((float) item.getMinWidth(), screenWidth) * 0.7), (int) (Math.min((float) item.getMinWidth(), screenWidth) * 0.7)}, ResourceUrls.getWorkImageUrl(fileName));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to WorkBean.ListBean, so the list must hold only that type.
        bindWork(helper, (WorkBean.ListBean) item);

    }
}
