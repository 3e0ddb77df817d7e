/*
 * Stand-in for the AppLovin SDK's interstitial dialog type (the code only declares a field of it).
 */
package com.applovin.adview;

public interface AppLovinInterstitialAdDialog {
}
