package com.solvobex.payment;

import android.app.Activity;

import com.solvobex.onesdk.IOneLifeCycle;

/**
 * One store that sells the game's products. OnePaymentChannelManager starts it with init, forwards
 * the activity's lifecycle to it and sends the game's requests to the selected one; the channel
 * answers each request through the manager's on* methods.
 */
public interface IOnePaymentChannel extends IOneLifeCycle {
    String getName();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * Comes before any request; the Google Play channel builds its billing client here.
     */
    void init(Activity activity, OnePaymentChannelManager manager);

    void purchase(String productId);

    /**
     * productIds is a JSON array of product ids.
     */
    void requestProducts(String productIds);

    /**
     * purchaseId is the store's id of one purchase (Google Play: its purchase token).
     */
    void consume(String purchaseId);

    /**
     * Like every request here, this answers through the manager, not by a return value.
     */
    void getUnverifiedReceiptList();

    void restoreTransactions();
}
