/*
 * Adapts the Chartboost SDK to the OneAdChannel contract for interstitial and rewarded video ads,
 * all under the "Default" location. initAdInfo supplies the app id and secret, and init passes
 * them to the SDK, so initAdInfo must be called first. init also forwards the create event and
 * starts caching an interstitial. Start, resume, pause, stop, destroy and back press go straight
 * to the SDK, and banners and cross promotion do nothing.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

public class OneAdChannelChartboost extends OneAdChannel {
    /**
     * Both keep their initial value unless initAdInfo runs, and only init reads them.
     */
    private String mAppId = "";
    private String mAppSecret = "";

    public OneAdChannelChartboost() {
    }
    
    @Override
    public String getName () {
        return OneAdChannelNames.AD_CHANNEL_CHARTBOOST;
    }
    
    @Override
    public void onStart() {
        Chartboost.onStart(mActivity);
    }
    
    @Override
    public void onResume() {
        Chartboost.onResume(mActivity);
    }
    
    @Override
    public void onPause() {
        Chartboost.onPause(mActivity);
    }
    
    @Override
    public void onStop() {
        Chartboost.onStop(mActivity);
    }
    
    @Override
    public void onDestroy() {
        Chartboost.onDestroy(mActivity);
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
        // Returns the SDK's answer, which is true when Chartboost handled the back press, so the
        // caller can skip its own handling.
        if (Chartboost.onBackPressed()) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void init(Activity act, OneAdListener adListner) {
        super.init(act, adListner);
    
        Chartboost.startWithAppId(mActivity, mAppId, mAppSecret);
        Chartboost.onCreate(mActivity);
        // Starts loading an interstitial for the same location that isAdReady and showInterstitial
        // use, so one can be ready by the first show.
        Chartboost.cacheInterstitial("Default");
    
    }
    
    @Override
    public boolean isAdReady() {
        return Chartboost.hasInterstitial("Default");
    }
    
    @Override
    public void showInterstitial() {
        Chartboost.showInterstitial("Default");
    }
    
    @Override
    public boolean isRewardVideoReady() {
        return Chartboost.hasRewardedVideo("Default");
    }
    
    @Override
    public void showRewardVideoAd() {
        Chartboost.showRewardedVideo("Default");
    }
    
    public void initAdInfo(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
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
