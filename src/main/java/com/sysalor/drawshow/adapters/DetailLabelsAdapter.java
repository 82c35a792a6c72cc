/*
 * Shows detail-page labels as tinted chips with an optional delete button. Items are multi-item
 * entities, and only type 0, cast to DetailLabelBean, is bound.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.DetailLabelBean;

public class DetailLabelsAdapter extends BaseQuickAdapter<MultiItemEntity,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()){
            case 0:
                // Type 0 items must be DetailLabelBean instances, or this cast throws
                // ClassCastException.
                DetailLabelBean detailLabelBean = (DetailLabelBean) item;
                helper.setText(R.id.text,detailLabelBean.getLabelName())
                        .setTextColor(R.id.text,detailLabelBean.getLabelTextColor())
                        .addOnClickListener(R.id.iv_delete)
                        .setVisible(R.id.iv_delete,detailLabelBean.isShowDelete())
                        ;
                // mutate gives this view its own drawable state, so tinting it does not recolor
                // other views built from bg_labels.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_labels).mutate();
                DrawableCompat.setTint(drawable,detailLabelBean.getLabelBgColor());
                helper.getView(R.id.text).setBackgroundDrawable(drawable);
                break;
        }

    }

    /**
     * Protected, so only subclasses or same-package code can create it; layout id 0 goes to the
     * base adapter.
     */
    protected DetailLabelsAdapter() {
        super(0);
    }
}
