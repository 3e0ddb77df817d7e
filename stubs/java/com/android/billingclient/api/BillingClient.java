// Stand-in for Play Billing Library's BillingClient, only what OnePaymentChannelGooglePlay calls; no Play service.
// It connects; it knows only the products listed (TestOnlyBilling); a purchase answers unpaid (user cancelled) unless a test
// paid for it (TestOnlyBilling). Answers are posted to the main looper. build() forgets all that.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares TestOnlyBilling's static tables: a flow spends one paid entry and records a purchase as
 * token-1, token-2 and so on, while queryPurchasesAsync copies those records and consumeAsync
 * deletes one, each at call time, before its posted answer.
 */
public class BillingClient {
    public static final class SkuType { public static final String INAPP = "inapp"; }
    public static final class BillingResponseCode { public static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8; }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { TestOnlyBilling.reset(); return new BillingClient(listener); }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }
    public static Builder newBuilder(Context context) { return new Builder(); }
    public boolean isReady() { return ready; }
    public void endConnection() { ready = false; }
    private static BillingResult result(int code) { return new BillingResult(code); }

    public void startConnection(BillingClientStateListener l) {
        handler.post(() -> { ready = true; l.onBillingSetupFinished(result(BillingResponseCode.OK)); });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (TestOnlyBilling.listed.containsKey(sku)) found.add(TestOnlyBilling.listed.get(sku));
        }
        handler.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.details.getSku();
        handler.post(() -> {
            if (!TestOnlyBilling.paid.remove(sku)) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(sku, "token-" + (++TestOnlyBilling.orders));
            TestOnlyBilling.owned.put(purchase.getPurchaseToken(), purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored here, whereas the real client returns only purchases of that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>(TestOnlyBilling.owned.values());
        handler.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean owned = TestOnlyBilling.owned.remove(params.token) != null;
        handler.post(() -> l.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.token));
    }
}
