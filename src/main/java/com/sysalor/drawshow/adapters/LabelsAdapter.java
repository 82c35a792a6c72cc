/*
 * Binds labels as chips whose background tint and text color come from a palette pair picked at
 * random on every bind.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.LabelBean;
import com.sysalor.drawshow.util.ColorPalette;

import java.util.List;

public class LabelsAdapter extends BaseQuickAdapter<LabelBean, BaseViewHolder> {
    public LabelsAdapter(int layoutResId, List<LabelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelBean item) {

        // A new palette is drawn on each bind, so a label's colors change whenever its row is
        // rebound, such as after scrolling; index 0 is the background and index 1 the text color.
        String[] strs = ColorPalette.randomPalette();

        // mutate keeps the tint on this view instead of on the shared bg_labels state.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_labels).mutate();

        DrawableCompat.setTint(drawable, Color.parseColor(strs[0]));

        helper.getView(R.id.text).setBackgroundDrawable(drawable);

        helper.setText(R.id.text, item.getName());
        helper.setTextColor(R.id.text, Color.parseColor(strs[1]));
    }
}
