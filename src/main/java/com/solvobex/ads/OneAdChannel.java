/*
 * Defines the contract each ad network adapter fulfils. The host activity forwards lifecycle
 * events, back presses and activity results to it, asks whether interstitial, rewarded video or
 * banner ads are ready, and tells it to show or remove them. init must run first, since it stores
 * the activity and listener that the subclasses use.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class OneAdChannel {
    protected Activity mActivity = null;
    protected OneAdListener mAdListener = null;

    public abstract String getName();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onNewIntent(Intent intent);
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract boolean onActivityResult (int requestCode, int resultCode, Intent data);
    public abstract boolean onBackPressed();
    public abstract boolean isAdReady();
    public abstract boolean isRewardVideoReady();
    public abstract boolean isShowBannerAds();

    /**
     * Subclasses that override this call it before their SDK setup, because that setup reads
     * mActivity.
     */
    public void init(Activity act, OneAdListener adListner) {
        this.mActivity = act;
        this.mAdListener = adListner;
    }
    
    public abstract void showInterstitial();
    public abstract void showRewardVideoAd();
    public abstract void showBannerAds();
    public abstract void removeBannerAds();
    public abstract void showCrossPromotionAds();
    
}
