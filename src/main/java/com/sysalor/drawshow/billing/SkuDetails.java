package com.sysalor.drawshow.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one in-app product, read from the details the billing service returns.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String detailsJson) throws JSONException {
        JSONObject o = new JSONObject(detailsJson);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, currency included. */
    public String getPrice() {
        return price;
    }
}
