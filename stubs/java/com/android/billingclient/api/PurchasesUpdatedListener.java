// Stand-in for Play Billing 1.x PurchasesUpdatedListener (see BillingClient in this package).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
