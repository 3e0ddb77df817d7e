// Stand-in for Play Billing Library's BillingClientStateListener (BillingClient.startConnection).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
