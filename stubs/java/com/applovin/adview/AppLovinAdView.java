/*
 * Stand-in for the AppLovin SDK's ad view. renderAd plays, on the main looper, what a viewer
 * causes: the ad is displayed, then closed (hidden). The viewer clicks it first only when a
 * test's own call (clickNextAd) says so.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private static boolean sClickNext;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    /** A test's own call: the viewer of the next rendered ad clicks it. */
    public static void clickNextAd(boolean click) {
        sClickNext = click;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    public void renderAd(AppLovinAd ad) {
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
}
