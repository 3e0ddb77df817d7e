/*
 * Stand-in for the Google Mobile Ads mediation interface that a custom interstitial event
 * implements; the AdMob stand-in's InterstitialAd calls it for a mediated unit.
 */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
            String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void showInterstitial();

    void destroy();
}
