/*
 * Wraps the billing service behind setup, inventory query, purchase and consume calls. startSetup
 * must succeed first: it stores the bound service, and every later call fetches it through
 * checkSetup, which throws IllegalStateException while it is null, as it is again after dispose.
 * Queries and consumes run on their own thread, while setup and purchases run on the caller's
 * thread. Service response codes pass through unchanged, and the two negative codes come from this
 * helper.
 */
package com.sysalor.drawshow.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing helper (Play billing v3 pattern): connects to the billing service, reads owned
 * items and listings into an Inventory, buys and consumes items. Purchase data counts only when its
 * signature verifies against the app's public key. Listeners run on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Helper-made codes are negative, so they cannot clash with the service codes 0 to 8 listed in
     * getResponseDesc.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;

    public static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so posted listener calls run on the UI thread whichever thread
     * produced the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until startSetup sees billing supported, and null again after dispose; checkSetup
     * guards every use.
     */
    private InAppBillingService service;

    /**
     * @param base64PublicKey the app's licence key from the Play console (X.509, base64)
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    /**
     * Runs on the calling thread and calls the listener directly, not through mainHandler. When
     * the response is not OK the service is not stored, so later calls throw until a setup
     * succeeds.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        InAppBillingService bound = InAppBillingService.bind(context);
        int response = bound.isBillingSupported(ITEM_TYPE_INAPP);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            service = bound;
        }
        listener.onIabSetupFinished(new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing not supported."));
    }

    /** Reads owned items, and the listings of skus when skus is not empty. */
    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        // The service is fetched before the thread starts, so an unset helper throws on the
        // caller's thread, and a dispose after this point does not affect the running query.
        final InAppBillingService bound = checkSetup();
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                result = queryInventory(bound, skus, inventory);
            } catch (JSONException e) {
                // Bad purchase or sku JSON abandons the query; purchases already added stay in the
                // inventory the listener receives.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad inventory data.");
            }
            final IabResult done = result;
            // The inventory is passed even on failure, so listeners should check the result before
            // relying on it.
            mainHandler.post(() -> listener.onQueryInventoryFinished(done, inventory));
        }, "iab-query").start();
    }

    private IabResult queryInventory(InAppBillingService bound, List<String> skus, Inventory inventory) throws JSONException {
        Bundle owned = bound.getPurchases(ITEM_TYPE_INAPP);
        int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Could not read owned items.");
        }
        // The data and signature lists are parallel: entry i of one belongs to entry i of the
        // other.
        List<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
        List<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        boolean allVerified = true;
        for (int i = 0; i < data.size(); i++) {
            // An item that fails verification is dropped rather than stopping the scan. With three
            // owned items and one bad signature, two are added and, if the details step succeeds,
            // the result becomes -1003.
            if (verify(data.get(i), signatures.get(i))) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i)));
            } else {
                allVerified = false;
            }
        }
        // A null or empty sku list skips the details request entirely, leaving only owned
        // purchases.
        if (skus != null && !skus.isEmpty()) {
            Bundle details = bound.getSkuDetails(ITEM_TYPE_INAPP, new ArrayList<>(skus));
            response = details.getInt(InAppBillingService.RESPONSE_CODE);
            // A details failure returns its own code first, so it hides any verification failure
            // found above.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Could not read item details.");
            }
            for (String json : details.getStringArrayList(InAppBillingService.DETAILS_LIST)) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        // Reported only after the details step succeeds; the verified purchases and details remain
        // in the inventory.
        if (!allVerified) {
            return new IabResult(IABHELPER_VERIFICATION_FAILED, "An owned item failed verification and was left out.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory read.");
    }

    /** Buys one in-app item; the listener gets a Purchase only for a paid, verified purchase. */
    public void launchPurchaseFlow(String sku, String developerPayload, final OnIabPurchaseFinishedListener listener) {
        // Runs buy on the calling thread and only posts the listener call, so the caller waits for
        // the service answer.
        Bundle answer = checkSetup().buy(sku, ITEM_TYPE_INAPP, developerPayload);
        int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
        IabResult result;
        Purchase purchase = null;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Purchase of " + sku + " not completed.");
        } else {
            String data = answer.getString(InAppBillingService.INAPP_PURCHASE_DATA);
            String signature = answer.getString(InAppBillingService.INAPP_DATA_SIGNATURE);
            // Data that fails the signature check is never turned into a Purchase, so the listener
            // gets null with -1003.
            if (!verify(data, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for " + sku + ".");
            } else {
                try {
                    purchase = new Purchase(ITEM_TYPE_INAPP, data);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
                }
            }
        }
        final IabResult done = result;
        final Purchase bought = purchase;
        mainHandler.post(() -> listener.onIabPurchaseFinished(done, bought));
    }

    /** Uses up an owned item so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final InAppBillingService bound = checkSetup();
        new Thread(() -> {
            // Consumption goes by the purchase token; the sku only appears in the result message.
            int response = bound.consumePurchase(purchase.getToken());
            final IabResult result = new IabResult(response,
                    response == BILLING_RESPONSE_RESULT_OK ? "Consumed " + purchase.getSku() + "." : "Could not consume " + purchase.getSku() + ".");
            mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }, "iab-consume").start();
    }

    public void dispose() {
        service = null;
    }

    /**
     * Turns a code into "code:text"; for example 7 gives "7:Item already owned", -1002 gives
     * "-1002:Bad response received" and 42 gives "42:Unknown response".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0:
                return "0:OK";
            case 1:
                return "1:User canceled";
            case 2:
                return "2:Service unavailable";
            case 3:
                return "3:Billing unavailable";
            case 4:
                return "4:Item unavailable";
            case 5:
                return "5:Developer error";
            case 6:
                return "6:Error";
            case 7:
                return "7:Item already owned";
            case 8:
                return "8:Item not owned";
            case IABHELPER_BAD_RESPONSE:
                return IABHELPER_BAD_RESPONSE + ":Bad response received";
            case IABHELPER_VERIFICATION_FAILED:
                return IABHELPER_VERIFICATION_FAILED + ":Purchase signature verification failed";
            default:
                return code + ":Unknown response";
        }
    }

    private InAppBillingService checkSetup() {
        if (service == null) {
            throw new IllegalStateException("IabHelper is not set up.");
        }
        return service;
    }

    /** SHA1withRSA signature of the purchase data, checked with the app's public key. */
    private boolean verify(String data, String signature) {
        // An empty key, data or signature means not verified, without trying any crypto.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and rebuilt on each call; a key that is not valid base64 or X.509
            // ends in the catch below and counts as not verified.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
