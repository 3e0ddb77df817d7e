/*
 * Holds the registered payment channels, of which at most one is selected, and routes each game
 * request (purchase, product info, consume, unverified receipts, restore) to that channel. With no
 * selection the manager answers the request itself with a failure or "[]". Channels answer through
 * the package-private on… methods, which hand each result to OneSDK.AsyncRunOnGLThread so the
 * native callback runs on the GL thread. As an IOneLifeCycle it forwards every activity event to
 * each channel in registration order. initChannelManager has to run before
 * registerNewPaymentChannel, because registration passes the stored activity to the channel's
 * init.
 */
package com.solvobex.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvobex.onesdk.IOneLifeCycle;
import com.solvobex.onesdk.OneSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the game's payment requests to the selected channel and each channel's answer to the game
 * on the GL thread. With no channel selected a request is answered as failed (or an empty list).
 */
public class OnePaymentChannelManager implements IOneLifeCycle {
    private static String TAG = "OnePaymentChannelManager";

    /**
     * Created by the first getInstance call and then shared by every caller.
     */
    private static OnePaymentChannelManager mInstance = null;

    /**
     * Registration order is the order of lifecycle forwarding and of the name search in
     * setSelectPaymentChannel, so the earliest channel with a given name wins.
     */
    private List<IOnePaymentChannel> mChannels = new ArrayList<IOnePaymentChannel>();
    /**
     * Null until a channel is selected; select is the only writer, so once set it never returns to
     * null.
     */
    private IOnePaymentChannel mSelectedChannel;
    /**
     * Null until initChannelManager runs, and a channel registered before then receives null in
     * init.
     */
    private Activity mActivity;

    private OnePaymentChannelManager() {
    }

    public static OnePaymentChannelManager getInstance() {
        if (mInstance == null) {
            mInstance = new OnePaymentChannelManager();
        }
        return mInstance;
    }

    public void initChannelManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts the channel with initChannelManager's activity; a channel marked selected becomes the
     * selected one.
     */
    public void registerNewPaymentChannel(IOnePaymentChannel channel) {
        mChannels.add(channel);
        // Passing this lets the channel report back through the package-private on… callbacks.
        channel.init(mActivity, this);
        // When several registered channels report themselves selected, the last one registered
        // ends up selected, because each select clears the flag on the previous one.
        if (channel.isSelected()) {
            select(channel);
        }
    }

    /**
     * An unknown name keeps the current selection.
     */
    public void setSelectPaymentChannel(String channelName) {
        for (IOnePaymentChannel channel : mChannels) {
            // The match is exact and case-sensitive.
            if (channel.getName().equals(channelName)) {
                select(channel);
                return;
            }
        }
        Log.e(TAG, "No payment channel named " + channelName);
    }

    private void select(IOnePaymentChannel channel) {
        // Clearing the old flag first keeps only the current channel marked. Reselecting the same
        // channel clears its flag and then sets it again, so it stays selected.
        if (mSelectedChannel != null) {
            mSelectedChannel.setSelected(false);
        }
        channel.setSelected(true);
        mSelectedChannel = channel;
    }

    private boolean hasSelected() {
        // Logs on every request made while nothing is selected, not only on the first one.
        if (mSelectedChannel == null) {
            Log.e(TAG, "No payment channel selected");
        }
        return mSelectedChannel != null;
    }

    public void purchase(String productId) {
        if (hasSelected()) {
            mSelectedChannel.purchase(productId);
        } else {
            // The game gets a failed purchase with an empty receipt, delivered through the same
            // GL-thread path as a channel's answer.
            onPurchaseResult(productId, false, "");
        }
    }

    public void requestProducts(String productIds) {
        if (hasSelected()) {
            mSelectedChannel.requestProducts(productIds);
        } else {
            // "[]" is an empty JSON array, meaning no products.
            onProductsInfo("[]");
        }
    }

    public void consume(String purchaseId) {
        if (hasSelected()) {
            mSelectedChannel.consume(purchaseId);
        } else {
            onConsumeResult(purchaseId, false);
        }
    }

    public void getUnverifiedReceiptList() {
        if (hasSelected()) {
            mSelectedChannel.getUnverifiedReceiptList();
        } else {
            onUnverifiedReceiptList("[]");
        }
    }

    public void restoreTransactions() {
        if (hasSelected()) {
            mSelectedChannel.restoreTransactions();
        } else {
            onRestoreResult("[]");
        }
    }

    // the channels' answers, passed on to the game
    void onProductsInfo(final String productsJson) {
        // The native call is queued through OneSDK rather than made on the calling thread, so a
        // channel may answer from any thread.
        OneSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnProductsInfo(productsJson);
            }
        });
    }

    void onPurchaseResult(final String productId, final boolean success, final String receipt) {
        OneSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnPurchaseResult(productId, success, receipt);
            }
        });
    }

    void onConsumeResult(final String purchaseId, final boolean success) {
        OneSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnConsumeResult(purchaseId, success);
            }
        });
    }

    void onUnverifiedReceiptList(final String receiptsJson) {
        OneSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnUnverifiedReceiptList(receiptsJson);
            }
        });
    }

    void onRestoreResult(final String purchasesJson) {
        OneSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnRestoreResult(purchasesJson);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each callback is passed to every registered channel, selected or not.
        for (IOnePaymentChannel channel : mChannels) {
            channel.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onResume();
        }
    }

    @Override
    public void onStart() {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onStart();
        }
    }

    @Override
    public void onStop() {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onStop();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IOnePaymentChannel channel : mChannels) {
            channel.onNewIntent(intent);
        }
    }

    // every channel sees the result and the back press; true when one of them took it
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (IOnePaymentChannel channel : mChannels) {
            // Using |= instead of || still calls every channel after one has handled it. For
            // example, channels answering true then false are both called, and the result is true.
            handled |= channel.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        for (IOnePaymentChannel channel : mChannels) {
            consumed |= channel.onBackPressed();
        }
        return consumed;
    }

    /**
     * Implemented by the game's native library and called only from the GL-thread runnables above.
     */
    protected static native void NativeOnProductsInfo(String productsJson);
    protected static native void NativeOnPurchaseResult(String productId, boolean success, String receipt);
    protected static native void NativeOnConsumeResult(String purchaseId, boolean success);
    protected static native void NativeOnUnverifiedReceiptList(String receiptsJson);
    protected static native void NativeOnRestoreResult(String purchasesJson);
}
