// No part of Play Billing Library: lists a product in the billing stand-in, as the Play Console would (the start's
// `product` line and the tests do), and pays for one purchase of it (only a test's own call does). Main code calls none.
package com.android.billingclient.api;

import java.util.*;

public final class TestOnlyBilling {
    static final Map<String, SkuDetails> listed = new HashMap<>();
    static final Set<String> paid = new HashSet<>();
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static int orders;

    public static void listProduct(String productId, String title, String price) {
        listed.put(productId, new SkuDetails(productId, title, price));
    }

    /** The next purchase of this product is paid. */
    public static void pay(String productId) { paid.add(productId); }

    static void reset() { listed.clear(); paid.clear(); owned.clear(); orders = 0; }
}
