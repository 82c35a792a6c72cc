/*
 * Holds the fields of one purchase, parsed from the purchase JSON string given to the
 * package-private constructor. The item type comes from the caller, not the JSON. Keys missing
 * from the JSON yield "" for strings and 0 for the purchase time, while malformed JSON throws
 * JSONException. After construction every field is final and is read only through its getter.
 */
package com.sysalor.drawshow.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One in-app purchase, read from the purchase data the billing service returns. Serializable so
 * UserStore can keep it until the server has recorded the order.
 */
public class Purchase implements Serializable {
    /**
     * A fixed version id lets a stored instance be read back while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String itemType;
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;

    Purchase(String itemType, String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        this.itemType = itemType;
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}
