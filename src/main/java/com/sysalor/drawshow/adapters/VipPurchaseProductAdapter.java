/*
 * Binds VIP product cards with a name, a price and a background image. The checked product gets
 * its selected background and is scaled to 1.2, while the others use their normal background at
 * 1.0. applyScale sets the scale and the shadow elevation, and callers can reuse it to change a
 * card's emphasis.
 */
package com.sysalor.drawshow.adapters;

import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.VipPurchaseProductBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.List;

public class VipPurchaseProductAdapter extends BaseQuickAdapter {

    public VipPurchaseProductAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    /**
     * The ratio scales the background around its pivot on both axes. Elevation is applied to the
     * background, the name and the price together, so they keep the same stacking.
     */
    public void applyScale(BaseViewHolder helper,float elevation, float ratio){
        ((NoCrashImageView) helper.getView(R.id.vip_product_bg)).setScaleX(ratio);
        ((NoCrashImageView) helper.getView(R.id.vip_product_bg)).setScaleY(ratio);
        //对背景、名称和价格设置阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helper.getView(R.id.vip_product_bg).setElevation(elevation);
            helper.getView(R.id.vip_product_name).setElevation(elevation);
            helper.getView(R.id.vip_product_price).setElevation(elevation);
        }
    }

    protected void bindProduct(BaseViewHolder helper, VipPurchaseProductBean item) {
        // The background is first loaded as a circular image, and then one of the two
        // setImageResource calls below sets the image resource directly.
        ImageLoader2.loadCircleImage(((ImageView) helper.getView(R.id.vip_product_bg)),item.getProductBgResId());
        helper.setText(R.id.vip_product_name, item.getProductName());
        helper.setText(R.id.vip_product_price, item.getProductPrice());
        float ratio = 1.0f;
        if (item.isChecked()) {
            helper.setImageResource(R.id.vip_product_bg, item.getProductBgSelectResId());
            ratio = 1.2f;
        } else {
            helper.setImageResource(R.id.vip_product_bg, item.getProductBgResId());
        }
        // Elevation is always 0 from here, and only the ratio differs, with 1.2 for a checked
        // product and 1.0 otherwise.
        applyScale(helper,0,ratio);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindProduct(helper, (VipPurchaseProductBean) item);
    }

}
