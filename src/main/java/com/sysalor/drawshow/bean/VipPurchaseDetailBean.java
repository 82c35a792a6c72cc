package com.sysalor.drawshow.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One VIP benefit shown on the purchase screen: an icon and its name (local, not JSON).
 */
public class VipPurchaseDetailBean {
    private int iconResId;
    private int iconNameResId;

    public VipPurchaseDetailBean(@DrawableRes int iconResId, @StringRes int iconNameResId) {
        this.iconResId = iconResId;
        this.iconNameResId = iconNameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconNameResId() {
        return iconNameResId;
    }
}
