/*
 * Stand-in for the AppLovin SDK's interstitial: the SDK preloads one itself once initialised
 * (ready on the main looper); showing uses it up (the code sets no listener to hear it) and the
 * SDK preloads the next. A dialog from create shows a given ad full screen: showAndRender plays,
 * on the main looper, what a viewer causes: the ad is displayed, then closed (hidden). The viewer
 * clicks it first only when a test's own call (clickNextAd) says so.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private static boolean sReady;
    private static boolean sClickNext;

    public static void preload() {
        sReady = false;
        AppLovinSdk.post(() -> sReady = true);
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return sReady;
    }

    public static void show(Activity activity) {
        // Shows nothing here; the real show displays the ad.
        if (sReady) {
            preload();
        }
    }

    /** A test's own call: the viewer of the next ad shown by a dialog clicks it. */
    public static void clickNextAd(boolean click) {
        sClickNext = click;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener mDisplayListener;
            private AppLovinAdClickListener mClickListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                mDisplayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                mClickListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                final boolean click = sClickNext;
                sClickNext = false;
                AppLovinSdk.post(() -> {
                    mDisplayListener.adDisplayed(ad);
                    if (click) {
                        mClickListener.adClicked(ad);
                    }
                    mDisplayListener.adHidden(ad);
                });
            }
        };
    }
}
