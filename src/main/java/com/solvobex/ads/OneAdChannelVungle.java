/*
 * Adapts the Vungle SDK to the OneAdChannel interface, handling interstitial and rewarded-video
 * placements only. init runs initSDK, which starts Vungle with the stored app id; once it
 * succeeds, both placements are loaded. The readiness checks and show calls work on the placement
 * ids set by initAdInfo. Play callbacks turn the SDK's placement events into OneAdListener calls
 * and reload the played placement. Play or load errors can re-run initSDK through checkInitStatus.
 * The banner, cross-promotion and lifecycle hooks do nothing.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class OneAdChannelVungle extends OneAdChannel{
    private static String TAG = "OneAdChannelVungle";

    /**
     * The three ids stay empty until initAdInfo sets them, and initSDK reads them each time it
     * runs, so they must be set before init.
     */
    private String mAppId = "";
    private String mRewardPlaceId = "";
    private String mInterstitialPlaceId = "";
    @Override
    public void init(Activity activity, OneAdListener channelCallback) {
        // The base init runs first because initSDK uses the inherited mActivity.
        super.init(activity,channelCallback);

        initSDK();
    }

    /**
     * Also called again from checkInitStatus, which registers a fresh InitCallback each time.
     */
    private void initSDK()
    {
        // init Vungle SDK
        final InitCallback vungleInitCallback = new InitCallback() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "InitCallback - onSuccess");
                // The first loads of both placements are issued only here, after init succeeds;
                // later loads come from the play callbacks.
                Vungle.loadAd(mInterstitialPlaceId, vungleLoadAdCallback);
                Vungle.loadAd(mRewardPlaceId, vungleLoadAdCallback);
            }

            @Override
            public void onError(Throwable cause) {
                // An init failure is only logged, with no listener event and no retry from this
                // callback.
                Log.d(TAG, "InitCallback - onError: "+ cause.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Log.d(TAG, "InitCallback - onAutoCacheAdAvailable: "+ placementId);
            }
        };
        // The application context is passed rather than the Activity itself.
        Vungle.init(mAppId, mActivity.getApplicationContext(), vungleInitCallback);
    }

    @Override
    public String getName() {
        return OneAdChannelNames.AD_CHANNEL_VUNGLE;
    }

    @Override
    public boolean isAdReady() {
        // Reports readiness of the interstitial placement only; the reward placement is checked by
        // isRewardVideoReady.
        return Vungle.canPlayAd(mInterstitialPlaceId);
    }

    @Override
    public void showInterstitial() {
        Vungle.playAd(mInterstitialPlaceId, null, vunglePlayAdCallback);
    }

    @Override
    public boolean isRewardVideoReady() {
        return Vungle.canPlayAd(mRewardPlaceId);
    }

    @Override
    public void showRewardVideoAd() {
        Vungle.playAd(mRewardPlaceId, null, vunglePlayAdCallback);
    }

    /**
     * Banner and cross-promotion calls are no-ops, and isShowBannerAds always reports false.
     */
    @Override
    public void showBannerAds() {

    }

    @Override
    public void removeBannerAds() {

    }

    @Override
    public boolean isShowBannerAds() {
        return false;
    }

    @Override
    public void showCrossPromotionAds() {

    }

    /**
     * Lifecycle hooks do nothing here; onActivityResult and onBackPressed return false, so this
     * channel never claims the event.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @brief 广告状态被Vungle系统调用
     */
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {

        @Override
        public void onAdStart(String placementReferenceID) {
            // Video ad playback occurred.
            Log.d(TAG, "PlayAdCallback - onAdStart\n"
                    + "\tPlacement Reference ID = " + placementReferenceID);
            // Only the reward placement raises a begin event; interstitial starts are just logged.
            if (placementReferenceID.equals(mRewardPlaceId)) {
                mAdListener.onVideoAdBegin();
            }
        }

        @Override
        public void onAdEnd(String placementReferenceID,
                            boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Video ad playback was terminated.
            Log.d(TAG, "PlayAdCallback - onAdEnd\n"
                    + "\tPlacement Reference ID = " + placementReferenceID + "\n"
                    + "\tView Completed = " + wasSuccessfulView + "\n"
                    + "\tDownload Clicked = " + wasCallToActionClicked);
            String adName = getName();

            // Ids matching neither placement are only logged. For the reward placement,
            // onVideoAdFinished is raised only when the view completed, always with isSkip false.
            // onVideoAdEnd follows in either case, and then the placement is reloaded.
            if (placementReferenceID.equals(mRewardPlaceId)) {
                if (wasSuccessfulView == true)
                {
                    mAdListener.onVideoAdFinished(adName, placementReferenceID, false);
                }
                mAdListener.onVideoAdEnd();
                Vungle.loadAd(mRewardPlaceId, vungleLoadAdCallback);
            }else if(placementReferenceID.equals(mInterstitialPlaceId)) {
                mAdListener.onInterstitialAdFinished(adName);
                // Loads the next interstitial so isAdReady can turn true again.
                Vungle.loadAd(mInterstitialPlaceId, vungleLoadAdCallback);
            }
        }

        @Override
        public void onError(String placementReferenceID, Throwable throwable) {
            // There was an error playing back the ad.
            Log.d(TAG, "PlayAdCallback - onError\n"
                    + "\tPlacement Reference ID = " + placementReferenceID + "\n"
                    + "\tError = " + throwable.getLocalizedMessage());
            // The game still gets its closing event, and the placement is loaded again.
            if (placementReferenceID.equals(mRewardPlaceId)) {
                mAdListener.onVideoAdEnd();
            }else if(placementReferenceID.equals(mInterstitialPlaceId)) {
                mAdListener.onInterstitialAdFinished(getName());
            }
            // Reloads whatever placement id failed, even one matching neither stored id.
            Vungle.loadAd(placementReferenceID, vungleLoadAdCallback);
            checkInitStatus(throwable);
        }
    };

    /**
     * Shared by every loadAd call; a successful load is only logged, since readiness is polled
     * through Vungle.canPlayAd.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceID) {
            Log.d(TAG, "LoadAdCallback - onAdLoad\n"
                    + "\tPlacement Reference ID = " + placementReferenceID);
        }

        @Override
        public void onError(String placementReferenceID, Throwable throwable) {
            Log.d(TAG, "LoadAdCallback - onError\n"
                    + "\tPlacement Reference ID = " + placementReferenceID + "\n"
                    + "\tError = " + throwable.getLocalizedMessage());
            // A failed load can trigger a new SDK init, but the load itself is not retried here.
            checkInitStatus(throwable);
        }
    };

    /**
     * @brief 初始化SDK参数
     */
    public void initAdInfo(String appId, String reward, String interstitial)
    {
        // Must run before init, because initSDK reads these values when it starts.
        mAppId = appId;
        mRewardPlaceId = reward;
        mInterstitialPlaceId = interstitial;
    }
    /**
     * Re-runs initSDK when the error is a VungleException with code 9; other codes are only
     * logged. A throwable of another class makes the cast fail, and the ClassCastException is
     * caught and logged.
     */
    private void checkInitStatus(Throwable throwable)
    {
        try {
            VungleException ve = (VungleException)throwable;
            Log.d(TAG, ve.getExceptionCode() + "");
            switch (ve.getExceptionCode())
            {
                // re-initialize the SDK on exception code 9
                case 9:
                    initSDK();
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
