/*
 * Binds VIP benefit rows. Each row loads an icon resource into a circular image and sets its name
 * from a string resource id.
 */
package com.sysalor.drawshow.adapters;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.VipPurchaseDetailBean;
import com.sysalor.drawshow.util.ImageLoader2;

import java.util.List;

public class VipPurchaseDetailAdapter extends BaseQuickAdapter {

    public VipPurchaseDetailAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindDetail(BaseViewHolder helper, VipPurchaseDetailBean item) {
        // The icon is given as a resource id, not a URL, and is drawn cropped to a circle.
        ImageLoader2.loadCircleImage(((ImageView) helper.getView(R.id.vip_detail_icon)),item.getIconResId());
        // getIconNameResId is passed as a resource id, so it must name a string resource rather
        // than hold literal text.
        helper.setText(R.id.vip_detail_name, item.getIconNameResId());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDetail(helper, (VipPurchaseDetailBean) item);
    }

}
