/*
 * Drives purchases through OneSDKJNIBridge the way the game does, and reads back the callbacks the
 * game heard, with TestOnlyBilling used to list products and mark them paid. last() scans the
 * heard callbacks from the end, so each check reads the newest answer of one kind. The tests cover
 * product info, unpaid and paid purchases, the receipt list, restore and consume, and which
 * payment channel a request goes to.
 */
package com.solvobex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.TestOnlyBilling;
import com.solvobex.GameTestBase;
import com.solvobex.onesdk.OneSDK;
import com.solvobex.onesdk.OneSDKJNIBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Purchases through OneSDKJNIBridge as the game calls it, and the manager's rules. */
public class PaymentTest extends GameTestBase {

    private static String last(String callback) {
        List<String> heard = heard();
        // Searching backward means an earlier answer of the same callback can't hide the latest
        // one; if there is none, the test fails and prints everything heard.
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i).startsWith(callback + "(")) {
                return heard.get(i);
            }
        }
        throw new AssertionError("the game heard no " + callback + " in " + heard);
    }

    @Test
    public void productsInfoListsTheProductsPlayKnows() {
        TestOnlyBilling.listProduct("gems", "Gems", "$0.99");
        // Only ids the billing side lists come back, so unknown is left out of the array.
        OneSDKJNIBridge.getProductsInfo("[\"gems\",\"unknown\"]");
        idle();
        assertEquals("NativeOnProductsInfo([{\"productId\":\"gems\",\"title\":\"Gems\",\"price\":\"$0.99\"}])",
                last("NativeOnProductsInfo"));

        // An id list that isn't a JSON array gives an empty product list.
        OneSDKJNIBridge.getProductsInfo("gems");
        idle();
        assertEquals("NativeOnProductsInfo([])", last("NativeOnProductsInfo"));
    }

    @Test
    public void aPurchaseNobodyPaidForIsAnsweredUnpaid() {
        TestOnlyBilling.listProduct("gems", "Gems", "$0.99");
        OneSDKJNIBridge.purchase("gems");
        idle();
        // An unpaid purchase answers false with an empty receipt.
        assertEquals("NativeOnPurchaseResult(gems, false, )", last("NativeOnPurchaseResult"));

        // Paying for an id that isn't listed still answers false.
        TestOnlyBilling.pay("unknown");
        OneSDKJNIBridge.purchase("unknown");
        idle();
        assertEquals("NativeOnPurchaseResult(unknown, false, )", last("NativeOnPurchaseResult"));
    }

    @Test
    public void aPaidPurchaseIsOwnedUntilConsumed() throws Exception {
        TestOnlyBilling.listProduct("gems", "Gems", "$0.99");
        TestOnlyBilling.pay("gems");
        OneSDKJNIBridge.purchase("gems");
        idle();
        String result = last("NativeOnPurchaseResult");
        assertTrue(result, result.startsWith("NativeOnPurchaseResult(gems, true, {"));
        // Cuts the receipt JSON out from after the prefix up to the closing parenthesis.
        String receipt = result.substring("NativeOnPurchaseResult(gems, true, ".length(), result.length() - 1);
        String token = new JSONObject(receipt).getString("purchaseToken");

        // Both requests are queued before one idle(), and last() picks out each answer by its
        // name.
        OneSDKJNIBridge.getUnverifiedReceiptList();
        OneSDKJNIBridge.restoreTransactions();
        idle();
        // The receipt list holds the whole receipt string as one entry, while restore gives only
        // product id and token.
        assertEquals("NativeOnUnverifiedReceiptList(" + new JSONArray().put(receipt) + ")",
                last("NativeOnUnverifiedReceiptList"));
        assertEquals("NativeOnRestoreResult([{\"productId\":\"gems\",\"purchaseId\":\"" + token + "\"}])",
                last("NativeOnRestoreResult"));

        OneSDKJNIBridge.consume(token);
        idle();
        assertEquals("NativeOnConsumeResult(" + token + ", true)", last("NativeOnConsumeResult"));
        OneSDKJNIBridge.getUnverifiedReceiptList();
        OneSDKJNIBridge.restoreTransactions();
        // A second consume of the same token answers false, and the consumed purchase is gone from
        // both lists.
        OneSDKJNIBridge.consume(token);
        idle();
        assertEquals("NativeOnUnverifiedReceiptList([])", last("NativeOnUnverifiedReceiptList"));
        assertEquals("NativeOnRestoreResult([])", last("NativeOnRestoreResult"));
        assertEquals("NativeOnConsumeResult(" + token + ", false)", last("NativeOnConsumeResult"));
    }

    @Test
    public void requestsGoToTheSelectedChannelAndAnUnknownNameKeepsIt() {
        final List<String> otherBought = new ArrayList<String>();
        // A second channel named Other that records product ids instead of buying.
        OneSDK.AddPaymentChannels(Collections.<IOnePaymentChannel>singletonList(new OnePaymentChannelGooglePlay() {
            @Override public String getName() { return "Other"; }
            @Override public void purchase(String productId) { otherBought.add(productId); }
        }));

        OneSDKJNIBridge.purchase("a");
        idle();
        OneSDK.SetSelectPaymentChannel("Other");
        OneSDKJNIBridge.purchase("b");
        idle();
        // An unknown name keeps Other selected, so c goes to it too.
        OneSDK.SetSelectPaymentChannel("NoSuchChannel");
        OneSDKJNIBridge.purchase("c");
        idle();
        OneSDK.SetSelectPaymentChannel("GooglePlay");
        OneSDKJNIBridge.purchase("d");
        idle();

        // Only a and d went to GooglePlay, which answered them unpaid; b and c reached Other,
        // which answers nothing.
        assertEquals(List.of("b", "c"), otherBought);
        List<String> answered = new ArrayList<String>();
        for (String line : heard()) {
            if (line.startsWith("NativeOnPurchaseResult(")) {
                answered.add(line);
            }
        }
        assertEquals(List.of("NativeOnPurchaseResult(a, false, )", "NativeOnPurchaseResult(d, false, )"), answered);
    }
}
