/*
 * Stand-in for the AppLovin SDK's ad service: loadNextAd answers adReceived on the main looper.
 */
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // Never fails here; the real service can call failedToReceiveAd.
        AppLovinSdk.post(() -> listener.adReceived(new AppLovinAd()));
    }
}
