// Stand-in for Play Billing Library's BillingFlowParams: the product a billing flow buys.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails details;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setSkuDetails(SkuDetails details) { p.details = details; return this; }
        public BillingFlowParams build() { return p; }
    }
}
