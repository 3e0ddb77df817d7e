/*
 * Stand-in for the AppLovin SDK's interstitial: the SDK preloads one itself once initialised
 * (ready on the main looper); showing uses it up (the code sets no listener to hear it) and the
 * SDK preloads the next.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private static boolean sReady;

    public static void preload() {
        sReady = false;
        AppLovinSdk.post(() -> sReady = true);
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return sReady;
    }

    public static void show(Activity activity) {
        if (sReady) {
            preload();
        }
    }
}
