package com.sysalor.drawshow.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 *
 * 查询设备中库存项的信息
 *
 */
public class Inventory {
    /**
     * Both maps are keyed by SKU, so a second entry for the same SKU replaces the first.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();// 协议商品信息映射
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();// 购买记录映射

    Inventory() {
    }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** Returns a list of all owned product IDs of a given type */
    List<String> getOwnedSkus(String itemType) {
        // Returns an empty list when nothing matches. The order follows HashMap iteration, so it
        // is unspecified.
        List<String> result = new ArrayList<String>();
        // Every stored purchase needs a non-null item type, since equals is called on it.
        for (Purchase p : purchaseMap.values())
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
