/*
 * Stand-in for the Google Mobile Ads mediation listener to which a custom interstitial event
 * reports.
 */
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
