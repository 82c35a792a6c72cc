/*
 * Paints each swatch by setting the colour of its view's GradientDrawable background from the
 * item's colour string.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.ColorPalette;

import java.util.List;

public class ColorListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ColorListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    protected void bindColor(BaseViewHolder helper, String colorCode) {
        // If the background is not a GradientDrawable, or anything else throws, the error is
        // printed and the swatch keeps whatever colour it had before.
        try {
            ((GradientDrawable) helper.getView(R.id.iv_color).getBackground()).setColor(ColorPalette.parseColorOr(colorCode, android.R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindColor(helper, item);
    }
}
