/*
 * Connects the payment manager to Google Play billing for in-app products. Each request is wrapped
 * in a Runnable and passed to whenConnected, which runs it at once when the client is ready, or
 * else queues it and starts a single connection. Billing callbacks report back through the
 * manager's on* methods, mostly as JSON strings. A purchase first looks up the product, launches
 * Play's billing flow and remembers the product id; onPurchasesUpdated then turns Play's answer
 * into one result per product. The receipt list and restore both start from queryOwned, which
 * keeps only paid purchases.
 */
package com.solvobex.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sells in-app products through Google Play billing. A receipt is the purchase's original JSON
 * from Play; a purchase's id is its purchase token. Requests wait for the billing connection.
 */
public class OnePaymentChannelGooglePlay implements IOnePaymentChannel, PurchasesUpdatedListener {
    private static String TAG = "OnePaymentGooglePlay";

    private boolean mSelected;
    private Activity mActivity;
    private OnePaymentChannelManager mManager;
    /**
     * Built in init and used by every request and by onDestroy, so init must run first.
     */
    private BillingClient mBillingClient;
    // requests waiting for the connection; the first one starts it
    private List<Runnable> mWaiting = new ArrayList<Runnable>();
    // the product of the billing flow in progress: Play's answer names none when nothing was bought
    private String mPurchasingProductId;

    @Override
    public String getName() {
        return "GooglePlay";
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public void init(Activity activity, OnePaymentChannelManager manager) {
        mActivity = activity;
        mManager = manager;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Example: two requests made before the client is ready; the first is added with size 1 and
     * starts the connection, while the second is added with size 2 and waits for the same setup
     * callback.
     */
    private void whenConnected(Runnable request) {
        if (mBillingClient.isReady()) {
            request.run();
            return;
        }
        mWaiting.add(request);
        if (mWaiting.size() > 1) {
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // after a failed setup the requests still run: the client answers each with an error
                List<Runnable> waiting = new ArrayList<Runnable>(mWaiting);
                mWaiting.clear();
                for (Runnable waitingRequest : waiting) {
                    waitingRequest.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // the next request connects again
            }
        });
    }

    private static boolean isOk(BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    // answers the details of the products Play knows (none when the query failed)
    private void queryProducts(List<String> productIds, final SkuDetailsResponseListener listener) {
        // Only in-app products are queried, not subscriptions.
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        whenConnected(new Runnable() {
            @Override
            public void run() {
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        // On failure callers get an empty list, so they can iterate without a null
                        // check; an id that Play does not know is simply absent.
                        listener.onSkuDetailsResponse(result,
                                isOk(result) && details != null ? details : new ArrayList<SkuDetails>());
                    }
                });
            }
        });
    }

    // answers the paid purchases (none when the query failed)
    private void queryOwned(final PurchasesResponseListener listener) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        List<Purchase> owned = new ArrayList<Purchase>();
                        // After a failed query, the loop runs over the still-empty owned list, so
                        // the listener gets no purchases; pending purchases are dropped by the
                        // state check.
                        for (Purchase purchase : isOk(result) ? purchases : owned) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                owned.add(purchase);
                            }
                        }
                        listener.onQueryPurchasesResponse(result, owned);
                    }
                });
            }
        });
    }

    @Override
    public void purchase(final String productId) {
        queryProducts(Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // An empty list means the query failed or Play does not know the product, so the
                // buy is reported as failed with an empty receipt.
                if (!details.isEmpty()) {
                    // Set before launching, so that an answer carrying no purchases, such as a
                    // cancel, can still be reported for this product.
                    mPurchasingProductId = productId;
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build();
                    // When the flow starts, the result arrives later in onPurchasesUpdated;
                    // otherwise it is reported right here.
                    if (isOk(mBillingClient.launchBillingFlow(mActivity, params))) {
                        return;
                    }
                }
                Log.e(TAG, "Can't buy " + productId);
                mPurchasingProductId = null;
                mManager.onPurchaseResult(productId, false, "");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Read and cleared together, so only the first answer after a launch can report a failure
        // for that product.
        String productId = mPurchasingProductId;
        mPurchasingProductId = null;
        if (!isOk(result) || purchases == null) {
            Log.d(TAG, "Not bought: " + productId + ", code " + result.getResponseCode());
            // No flow from this channel is in progress, so there is no product to report as
            // failed.
            if (productId != null) {
                mManager.onPurchaseResult(productId, false, "");
            }
            return;
        }
        for (Purchase purchase : purchases) {
            // a pending purchase is not paid yet; Play reports it again once it is
            boolean paid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            for (String id : purchase.getSkus()) {
                // A purchase that covers several products gives one result each, all with the same
                // receipt; the ids come from Play, not from mPurchasingProductId.
                mManager.onPurchaseResult(id, paid, paid ? purchase.getOriginalJson() : "");
            }
        }
    }

    /**
     * Answers [{"productId", "title", "price" (as Play formats it)}] for the products Play knows;
     * ids that are not a JSON array answer [].
     */
    @Override
    public void requestProducts(String productIds) {
        List<String> ids = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(productIds);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Product ids are not a JSON array: " + productIds);
            // Malformed input is answered right away, without contacting Play.
            mManager.onProductsInfo("[]");
            return;
        }
        queryProducts(ids, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                JSONArray info = new JSONArray();
                // If a JSON error occurs, the loop stops early, and the products collected so far
                // are still answered.
                try {
                    for (SkuDetails product : details) {
                        info.put(new JSONObject().put("productId", product.getSku()).put("title", product.getTitle())
                                .put("price", product.getPrice()));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
                // Example: ["a","b"] with only "a" known to Play answers a single entry.
                mManager.onProductsInfo(info.toString());
            }
        });
    }

    @Override
    public void consume(final String purchaseId) {
        // The purchase id is the Play purchase token.
        final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseId).build();
        whenConnected(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        // Answers true only when Play answers OK.
                        mManager.onConsumeResult(purchaseId, isOk(result));
                    }
                });
            }
        });
    }

    /**
     * Answers a JSON array of the receipts of the owned purchases (paid, not yet consumed).
     */
    @Override
    public void getUnverifiedReceiptList() {
        queryOwned(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                JSONArray receipts = new JSONArray();
                // Consumed purchases are no longer owned, and pending ones were dropped by
                // queryOwned, so this list has only paid, unconsumed purchases; a failed query
                // answers [].
                for (Purchase purchase : purchases) {
                    receipts.put(purchase.getOriginalJson());
                }
                mManager.onUnverifiedReceiptList(receipts.toString());
            }
        });
    }

    /**
     * Answers [{"productId", "purchaseId"}] for each product of the owned purchases.
     */
    @Override
    public void restoreTransactions() {
        queryOwned(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                JSONArray owned = new JSONArray();
                try {
                    for (Purchase purchase : purchases) {
                        // A purchase covering several products adds one entry per product, each
                        // with the same token.
                        for (String id : purchase.getSkus()) {
                            owned.put(new JSONObject().put("productId", id)
                                    .put("purchaseId", purchase.getPurchaseToken()));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
                mManager.onRestoreResult(owned.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        mBillingClient.endConnection();
    }

    /**
     * None of these lifecycle events needs any work for billing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This channel starts no activity, so there is no result for it to claim.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is never consumed here.
        return false;
    }
}
