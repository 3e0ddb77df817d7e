// Stand-in for Play Billing Library's SkuDetails of an in-app product, as TestOnlyBilling listed it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, title, price;

    SkuDetails(String sku, String title, String price) { this.sku = sku; this.title = title; this.price = price; }
    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
}
