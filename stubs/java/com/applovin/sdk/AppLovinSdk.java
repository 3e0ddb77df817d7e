/*
 * Stand-in for the AppLovin SDK's entry point. No network. initializeSdk resets the stand-in's
 * state and starts the SDK's own preloading of an interstitial (see AppLovinInterstitialAd).
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        AppLovinInterstitialAd.clickNextAd(false);
        AppLovinInterstitialAd.preload();
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
