// Stand-in for Play Billing 1.x BillingClientStateListener (see BillingClient in this package).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
