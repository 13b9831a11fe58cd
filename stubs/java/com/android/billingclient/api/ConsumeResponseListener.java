// Stand-in for Play Billing 1.x ConsumeResponseListener (see BillingClient in this package).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
