// Stand-in for Google Play's in-app billing service (the IInAppBillingService that IabHelper binds
// to) together with its purchase screen. Play is not rebuilt: this in-process service answers
// unpaid. Nothing is owned, no store listings are known and a purchase comes back as cancelled by
// the user. Only a test's own call to recordOwnedPurchase/completeNextPurchase changes that; the
// purchase data and signature it gives still have to pass IabHelper's signature check.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    /** Owned, unconsumed in-app items: purchase data and signature, in the same order. */
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();
    private String nextData;
    private String nextSignature;

    private InAppBillingService() {
    }

    public static InAppBillingService bind(Context context) {
        return INSTANCE;
    }

    /** Test hook: the user already owns this in-app item. */
    public static void recordOwnedPurchase(String purchaseData, String signature) {
        synchronized (INSTANCE) {
            INSTANCE.ownedData.add(purchaseData);
            INSTANCE.ownedSignatures.add(signature);
        }
    }

    /** Test hook: the next purchase is paid and returns this data. */
    public static void completeNextPurchase(String purchaseData, String signature) {
        synchronized (INSTANCE) {
            INSTANCE.nextData = purchaseData;
            INSTANCE.nextSignature = signature;
        }
    }

    public synchronized int isBillingSupported(String itemType) {
        return "inapp".equals(itemType) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** No store listings are known here, so no details come back. */
    public synchronized Bundle getSkuDetails(String itemType, ArrayList<String> skus) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return answer;
    }

    public synchronized Bundle getPurchases(String itemType) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<>(ownedData));
        answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<>(ownedSignatures));
        return answer;
    }

    /** What the purchase screen hands back for this item. */
    public synchronized Bundle buy(String sku, String itemType, String developerPayload) {
        Bundle answer = new Bundle();
        if (indexOf("productId", sku) >= 0) {
            answer.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        } else if (nextData == null) {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        } else {
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putString(INAPP_PURCHASE_DATA, nextData);
            answer.putString(INAPP_DATA_SIGNATURE, nextSignature);
            ownedData.add(nextData);
            ownedSignatures.add(nextSignature);
            nextData = null;
            nextSignature = null;
        }
        return answer;
    }

    public synchronized int consumePurchase(String purchaseToken) {
        int index = indexOf("purchaseToken", purchaseToken);
        if (index < 0) {
            return RESULT_ITEM_NOT_OWNED;
        }
        ownedData.remove(index);
        ownedSignatures.remove(index);
        return RESULT_OK;
    }

    private int indexOf(String key, String value) {
        for (int i = 0; i < ownedData.size(); i++) {
            try {
                if (new JSONObject(ownedData.get(i)).optString(key).equals(value)) {
                    return i;
                }
            } catch (JSONException e) {
                // data a test recorded that is not JSON matches nothing
            }
        }
        return -1;
    }
}
