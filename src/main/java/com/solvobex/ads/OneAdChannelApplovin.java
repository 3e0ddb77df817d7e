/*
 * Adapts the AppLovin SDK to the OneAdChannel contract, supporting interstitial ads only. init
 * starts the SDK with the activity, and isAdReady and showInterstitial both ask the SDK whether an
 * interstitial can be displayed for the stored activity. The lifecycle, back, activity result,
 * reward video, banner and cross promotion methods do nothing, and their readiness checks return
 * false.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

public class OneAdChannelApplovin extends OneAdChannel {
    public OneAdChannelApplovin() {
    }
    
    @Override
    public String getName () {
        return OneAdChannelNames.AD_CHANNEL_APPLOVIN;
    }
    
    @Override
    public void init(Activity act, OneAdListener adListner) {
        super.init(act, adListner);
    
        // Runs after super.init, so mActivity is already set for the later readiness and show
        // calls.
        AppLovinSdk.initializeSdk(act);
    }
    
    @Override
    public void onResume() {
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onStop() {
    }
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    @Override
    public boolean isAdReady() {
        return AppLovinInterstitialAd.isAdReadyToDisplay(mActivity);
    }

    @Override
    public void showInterstitial() {
        // Checking readiness first means nothing happens when no interstitial is loaded yet.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(mActivity)) {
            AppLovinInterstitialAd.show(mActivity);
        }
    }
    
    @Override
    public boolean isRewardVideoReady() {
        return false;
    }
    
    @Override
    public void showRewardVideoAd() {
    
    }
    
    @Override
    public boolean isShowBannerAds() {
        return false;
    }
    
    @Override
    public void showBannerAds() {
    }
    
    @Override
    public void removeBannerAds() {
    }
    
    @Override
    public void showCrossPromotionAds() {
    
    }
}
