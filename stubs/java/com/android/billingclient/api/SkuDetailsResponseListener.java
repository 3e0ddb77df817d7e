// Stand-in for Play Billing Library's SkuDetailsResponseListener (querySkuDetailsAsync).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
