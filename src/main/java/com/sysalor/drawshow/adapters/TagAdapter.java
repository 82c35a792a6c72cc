/*
 * Binds each LabelBean to a single text view. The text colour is parsed from the bean's rgb
 * string, and the background resource depends on whether the label is checked.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.LabelBean;

public class TagAdapter extends BaseQuickAdapter {

    protected void bindTag(BaseViewHolder helper, LabelBean item) {
        helper.setText(R.id.text, item.getName());
        // Color.parseColor throws if getRgb is not a colour string it recognises.
        helper.setTextColor(R.id.text, Color.parseColor(item.getRgb()));
        helper.setBackgroundRes(R.id.text,
                item.isChecked() ? item.getSelectRes() : item.getUnselectRes());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTag(helper, (LabelBean) item);
    }

    /**
     * Passes 0 as the layout id to the base adapter.
     */
    protected TagAdapter() {
        super(0);
    }

}
