/*
 * Adapts the ironSource mediation SDK to the OneAdChannel contract for interstitial and rewarded
 * video ads. initAdInfo stores the app key and must come before init. init starts both ad units
 * with that key, registers the two listener fields, validates the integration and requests the
 * first interstitial. The interstitial listener keeps an ad loaded by retrying five seconds after
 * a failed load and reloading after each close. The rewarded listener reports opens, closes and
 * rewards to the OneAdListener, and the interstitial listener reports successful shows. Only pause
 * and resume reach the SDK; the other lifecycle calls, banners and cross promotion do nothing.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class OneAdChannelSuperSonic extends OneAdChannel {
    private static String TAG = "OneAdChannelSuperSonic";
    /**
     * Null until initAdInfo sets it; init passes this value to both IronSource.init calls.
     */
    private String mAppKey = null;

    public OneAdChannelSuperSonic() {
    }

    @Override
    public String getName() {
        return OneAdChannelNames.AD_CHANNEL_SUPERSONIC;
    }

    @Override
    public void onPause() {
        IronSource.onPause(mActivity);
    }

    @Override
    public void onResume() {
        IronSource.onResume(mActivity);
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
    public void init(Activity act, OneAdListener adListner) {
        super.init(act, adListner);
        // init SuperSonic SDK
        IronSource.init(mActivity, mAppKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(mActivity, mAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        // The listener fields are set when the object is constructed, so they already exist here
        // even though they are declared further down.
        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.setInterstitialListener(mInterstitialListener);
        IntegrationHelper.validateIntegration(mActivity);

        // Requests the first interstitial; later loads come from the listener after a close or a
        // failed load.
        IronSource.loadInterstitial();
    }

    public void initAdInfo(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public boolean isAdReady() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void showInterstitial() {
        IronSource.showInterstitial();
    }

    @Override
    public boolean isRewardVideoReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void showRewardVideoAd() {
        IronSource.showRewardedVideo();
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

    /**
     * Bridges ironSource rewarded video events to mAdListener: open and close become begin and
     * end, and a granted reward is reported with the channel name and the placement's reward name.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        /*ironSource listeners*/
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
            mAdListener.onVideoAdBegin();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            mAdListener.onVideoAdEnd();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.d(TAG, "onRewardedVideoAvailabilityChanged:" + available);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            Log.d(TAG, "onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Log.d(TAG, "onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdRewarded:" + placement.getPlacementName());
            String strReward = placement.getRewardName();
            // The reward name comes from the placement configured in ironSource, and the third
            // argument is always false here.
            mAdListener.onVideoAdFinished(getName(), strReward, false);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.d(TAG, "onRewardedVideoAdShowFailed:" + error.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdClicked:" + placement.getPlacementName());
        }
    };

    InterstitialListener mInterstitialListener = new InterstitialListener() {
        /*ironSource listeners*/
        @Override
        public void onInterstitialAdReady() {
            Log.d(TAG, "onInterstitialAdReady");
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            Log.d(TAG, "onInterstitialAdLoadFailed:" + error.getErrorMessage());

            // The handler uses the looper of the thread delivering this callback, and the retry
            // runs 5000 ms later, so a failure that keeps recurring is retried every five seconds
            // rather than in a tight loop.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IronSource.loadInterstitial();
                }
            }, 5000L);

        }

        @Override
        public void onInterstitialAdOpened() {
            Log.d(TAG, "onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            Log.d(TAG, "onInterstitialAdClosed");
            // Loads the next interstitial as soon as one is dismissed, so isAdReady can turn true
            // again before the next show.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            Log.d(TAG, "onInterstitialAdShowSucceeded");

            // Completion is reported on a successful show rather than on close; the close callback
            // only reloads.
            mAdListener.onInterstitialAdFinished(getName());
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Log.d(TAG, "onInterstitialAdShowFailed:" + error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked() {
            Log.d(TAG, "onInterstitialAdClicked");
        }
    };
}
