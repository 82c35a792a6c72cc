/*
 * Describes one selectable VIP product with a plain and a selected background resource, a name and
 * a price string.
 */
package com.sysalor.drawshow.bean;

/**
 * One VIP product on the purchase screen (local, not JSON). checked marks the selected product.
 */
public class VipPurchaseProductBean {
    private int productBgResId;
    private int productBgSelectResId;
    private String productName;
    /**
     * The price is kept as display text, so no arithmetic is done on it here.
     */
    private String productPrice;
    /**
     * Starts false because the constructor never sets it; only setChecked changes it, so a list
     * must select its default product itself.
     */
    private boolean checked;

    public VipPurchaseProductBean(int productBgResId, int productBgSelectResId, String productName, String productPrice) {
        this.productBgResId = productBgResId;
        this.productBgSelectResId = productBgSelectResId;
        this.productName = productName;
        this.productPrice = productPrice;
    }

    public int getProductBgResId() {
        return productBgResId;
    }

    public int getProductBgSelectResId() {
        return productBgSelectResId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
