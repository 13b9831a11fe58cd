// Stand-in for Play Billing 1.x (com.android.billingclient.api.BillingClient), which is not served
// here. It connects at once and answers unpaid: no purchase is ever made by it, a purchase flow
// reports USER_CANCELED, and the purchase history is empty. Only a test may hand it purchases
// through the static list testPurchases; nothing in the app sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    /** Int response codes of the 1.x API. */
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Test hook: the purchases this stand-in returns (empty by default, so everything is unpaid).
     * A purchase flow for a SKU delivers the listed purchases of that SKU; the history returns all
     * of them; consuming one removes it.
     */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Connects at once; the listener hears OK on the main thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Returns OK (the flow started); the outcome reaches the PurchasesUpdatedListener later:
     * USER_CANCELED, unless a test listed purchases of the SKU.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : testPurchases) {
            if (purchase.getSku().equals(params.getSku())) bought.add(purchase);
        }
        handler.post(() -> {
            if (bought.isEmpty()) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            else listener.onPurchasesUpdated(BillingResponse.OK, bought);
        });
        return BillingResponse.OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<Purchase> history = new ArrayList<>(testPurchases);
        handler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, history));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean owned = false;
        for (Iterator<Purchase> it = testPurchases.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                owned = true;
            }
        }
        int responseCode = owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(responseCode, purchaseToken));
    }
}
