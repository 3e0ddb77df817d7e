// Stand-in for Play Billing Library's SkuDetailsParams: the product ids (skus) to look up.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { p.skus = skus; return this; }
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return p; }
    }
}
