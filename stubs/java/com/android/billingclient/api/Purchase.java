// Stand-in for Play Billing Library's Purchase: one paid purchase of one product, made by the stand-in.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    public static final class PurchaseState { public static final int PURCHASED = 1; }

    private final String sku, token;

    Purchase(String sku, String token) { this.sku = sku; this.token = token; }
    public ArrayList<String> getSkus() { return new ArrayList<>(Collections.singletonList(sku)); }
    public String getPurchaseToken() { return token; }
    /**
     * Always PURCHASED here; real purchases can be PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public String getOriginalJson() {
        return "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }
}
