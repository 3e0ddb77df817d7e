/*
 * Implements the AdMob ad channel: a banner, rewarded video, and a queue of interstitial units run
 * by a manager. initAdInfo supplies the banner view and the reward unit id, and must come before
 * init, because init starts the SDK, hands the listener to the manager and loads the rewarded
 * video with that id. The lifecycle methods also use the rewarded video object that init creates.
 * Interstitial units are built from JSON by initInterstitialUnits and loaded through the manager
 * by loadAd. Rewarded video reloads after each close and retries every five seconds after a failed
 * load.
 */
package com.solvobex.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvobex.ads.OneAdChannel;
import com.solvobex.ads.OneAdChannelNames;
import com.solvobex.ads.OneAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneAdChannelAdmob extends OneAdChannel implements RewardedVideoAdListener {

    private String TAG = "OneAdChannelAdmob";

    private String mBannerAdId;
    private String mRewardAdId;
    private AdView mBannerAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private View mBannerView;
    private Activity mActivity;
    private Handler mRetryHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // The banner view exists only after showBannerAds, hence the null check; the rewarded
        // video object has no check and needs init to have run.
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
        }
        mRewardedVideoAd.destroy(mActivity);
        if (mRetryHandler != null) {
            // Removing all callbacks cancels any pending rewarded-video retry.
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
        mRewardedVideoAd.pause(mActivity);
    }

    @Override
    public void onResume() {
        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
        mRewardedVideoAd.resume(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void init(Activity activity, OneAdListener listener) {
        super.init(activity, listener);
        mActivity = activity;
        MobileAds.initialize(mActivity);
        // The manager is created by the field initializer, so it already exists here and receives
        // the listener for interstitial events.
        mAdmobInterstitialViewManager.setAdListener(listener);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Loads at once with mRewardAdId, so initAdInfo must already have been called.
        loadRewardedVideoAd();
    }

    public void initAdInfo(String bannerAdId, View bannerView, String rewardAdId) {
        mBannerAdId = bannerAdId;
        mBannerView = bannerView;
        mRewardAdId = rewardAdId;
    }

    @Override
    public String getName() {
        return OneAdChannelNames.AD_CHANNEL_ADMOB;
    }

    @Override
    public boolean isAdReady() {
        // No controller from the manager means not ready.
        AdmobInterstitialViewController admobInterstitialViewController = mAdmobInterstitialViewManager.getController();
        if (admobInterstitialViewController == null) {
            return false;
        }
        return admobInterstitialViewController.isReady();
    }

    @Override
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        AdmobInterstitialViewController admobInterstitialViewController = mAdmobInterstitialViewManager.getController();
        if (admobInterstitialViewController == null) {
            Log.d(TAG, "goddamnit, you walk on the wrong way. figure it out, please.");
            return;
        }
        // Flag 0 marks a pending display, so the controller reports it to the manager when the ad
        // closes.
        admobInterstitialViewController.showInterstitial(0);
    }

    @Override
    public void showCrossPromotionAds() {

    }

    /**
     * Set by onRewardedVideoAdLoaded and cleared only on close; a failed load leaves it unchanged.
     */
    private boolean mIsRewardedVideoReady = false;

    @Override
    public boolean isRewardVideoReady() {
        return mIsRewardedVideoReady;
    }

    @Override
    public void showRewardVideoAd() {
        // Checks the SDK's own loaded state rather than mIsRewardedVideoReady, and does nothing
        // when no ad is loaded.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void showBannerAds() {
        Log.d(TAG, "showBannerAds");
        // The first call takes the view from initAdInfo and loads an ad into it; later calls only
        // make it visible again.
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.VISIBLE);
        } else {
            mBannerAdView = (AdView) mBannerView;
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mBannerAdView.loadAd(adRequest);
        }
    }

    @Override
    public void removeBannerAds() {
        Log.d(TAG, "removeBannerAds");
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowBannerAds() {
        // False until the first showBannerAds call sets the view reference.
        boolean ret = (mBannerAdView != null && mBannerAdView.getVisibility() == View.VISIBLE);
        Log.d(TAG, "isShowBannerAds:" + ret);
        return ret;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    //******广告队列管理器.**********

    private AdMobInterstitialViewManager mAdmobInterstitialViewManager = new AdMobInterstitialViewManager();

    // 初始化插页广告单元.
    // 调用者负责提供合理的输入.
    public void initInterstitialUnits(String admobUnitIdsJson,
                                      String admobUnitConfigsJson, Context applicationContext) {
        try {
            JSONArray admobUnitIds = new JSONArray(admobUnitIdsJson);
            JSONArray admobUnitConfigs = new JSONArray(admobUnitConfigsJson);
            // 从数组末尾开始, 非空单元依次获得优先级 0, 1, 2...
            int nextPriority = 0;

            // Example: ids ["a", "", "b"] give b priority 0 and a priority 1, and the empty id is
            // skipped without using a priority. Configs are read at the same index i, so the two
            // arrays must line up.
            for (int i = admobUnitIds.length() - 1; i >= 0; --i) {
                String admobUnitId = admobUnitIds.getString(i);

                if (!TextUtils.isEmpty(admobUnitId)) {
                    JSONObject admobUnitConfig = admobUnitConfigs
                            .getJSONObject(i);
                    int delayToNextCache = admobUnitConfig
                            .getInt("delayToNextCache");
                    int tryCacheTimes = admobUnitConfig
                            .getInt("tryCacheTimes");

                    insertInterstitialController(applicationContext,
                            admobUnitId, delayToNextCache, tryCacheTimes,
                            nextPriority);

                    ++nextPriority;
                }
            }
        } catch (JSONException exception) {
            // A malformed array or a missing key stops parsing, and units inserted before the
            // error stay in the manager.
            exception.printStackTrace();
        }
    }

    // 插入一个新的插页广告单元.
    public void insertInterstitialController(Context applicationContext,
                                             String admobUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        Log.d(TAG, "admob interstitial unit [" + admobUnitId
                + "] (delayToNextCache [" + delayToNextCache
                + "], tryCacheTimes [" + tryCacheTimes
                + "]) with the priority " + priority + " is inserted.");

        // Each controller gets the shared manager so it can report its cache and display events.
        AdmobInterstitialViewController controller = new AdmobInterstitialViewController(
                applicationContext, admobUnitId, delayToNextCache,
                tryCacheTimes, mAdmobInterstitialViewManager);
        mAdmobInterstitialViewManager.insertItem(controller, priority);
    }

    public void setInterstitialAdCacheStrategy(int strategyId) {
        ADMOB_CACHE_STRATEGY strategy = ADMOB_CACHE_STRATEGY
                .valueOf(strategyId);
        mAdmobInterstitialViewManager.setStrategy(strategy);
    }

    public void loadAd() {
        mAdmobInterstitialViewManager.cache();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(mRewardAdId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
        mIsRewardedVideoReady = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
        mAdListener.onVideoAdBegin();
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        mAdListener.onVideoAdEnd();
        // Cleared before reloading so readiness tracks the new load; the next video is requested
        // right after each close.
        mIsRewardedVideoReady = false;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d(TAG, "onRewarded");
        // Reports the reward with this channel's name, an empty string and false.
        mAdListener.onVideoAdFinished(getName(), "", false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "onRewardedVideoAdFailedToLoad:" + errorCode);
        // Retries every 5000 ms with no limit while loads keep failing, until onDestroy; the
        // Handler binds to the calling thread's looper.
        if (mRetryHandler == null) {
            mRetryHandler = new Handler();
        }
        // The retry reposts itself through this same path on each new failure, so the five-second
        // delay is applied per failed attempt.
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();
            }
        }, 5000);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "onRewardedVideoCompleted");
    }
}
