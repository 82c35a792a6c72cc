// Stand-in for Google Play's in-app billing service (the IInAppBillingService that IabHelper binds
// to) together with its purchase screen. Play is not rebuilt: this in-process service answers
// unpaid. Nothing is owned, no store listings are known and a purchase comes back as cancelled by
// the user.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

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
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    private InAppBillingService() {
    }

    public static InAppBillingService bind(Context context) {
        return INSTANCE;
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
        answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
        return answer;
    }

    /** What the purchase screen hands back: the user cancelled. */
    public synchronized Bundle buy(String sku, String itemType, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        return answer;
    }

    public synchronized int consumePurchase(String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
