/*
 * Keeps a single registry of ad channels, forwards Activity lifecycle events to each of them, and
 * picks a channel for an ad type by weighted random draw. The Activity is set with initContext and
 * then passed to each channel as it is registered, with this manager acting as the channel's
 * listener. Weights come from per-type JSON configs; a channel missing from a config counts as
 * weight 1. trySelectAdChannel re-draws a bounded number of times while the drawn channel has no
 * ad ready. Listener events from channels are wrapped in Runnables, handed to
 * OneSDK.AsyncRunOnGLThread, and end in static native methods.
 */
package com.solvobex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvobex.onesdk.IOneLifeCycle;
import com.solvobex.onesdk.OneSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneAdManager implements IOneLifeCycle, OneAdListener {
    private static String TAG = "OneAdManager";

    private static OneAdManager mInstance = null;

    /**
     * Name-to-channel lookup; the order of draws comes from mAdChannelNameList, not from this map.
     */
    private Map<String, OneAdChannel> mAdChannels = new HashMap<String, OneAdChannel>();
    /**
     * Interstitial weights, keyed by channel name; the banner and rewarded maps below work the
     * same way for their types.
     */
    private Map<String, Integer> mAdWeights = new HashMap<String, Integer>();
    private Map<String, Integer> mBannerAdWeights = new HashMap<String, Integer>();
    private Map<String, Integer> mRewardedAdWeights = new HashMap<String, Integer>();
    /**
     * Kept in registration order, so it fixes the cumulative ranges used by randomPickAdChannel.
     */
    private List<String> mAdChannelNameList = new ArrayList<String>();

    private Activity mActivity;

    private OneAdManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static OneAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new OneAdManager();
        }
        return mInstance;
    }

    public void initContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * initContext should come first, since channel.init receives mActivity as it is at this point.
     * Registering a name twice replaces the map entry but adds the name to the list again, so its
     * weight is counted twice in draws.
     */
    public void registerChannel(String channelName, OneAdChannel channel) {
        mAdChannels.put(channelName, channel);
        channel.init(mActivity, this);
        mAdChannelNameList.add(channelName);
    }

    public OneAdChannel getChannel(String channelName) {
        return mAdChannels.get(channelName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method visits channels in HashMap order, which is not registration order.
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onStart();
        }
    }

    @Override
    public void onStop() {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onStop();
        }
    }

    @Override
    public void onPause() {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onPause();
        }
    }

    @Override
    public void onResume() {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            adChannel.onNewIntent(intent);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (OneAdChannel adChannel : mAdChannels.values()) {
            // Each channel's return value is ignored, and the method always reports true.
            adChannel.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        boolean 	bFlag = false;
        // Every channel is asked, even after one has handled the event; the result is true if any
        // returned true.
        for (OneAdChannel adChannel : mAdChannels.values()) {
            if (adChannel.onBackPressed()) {
                bFlag = true;
            }
        }
        return (bFlag);
    }


    public void showInterstitialAdByChannel(String channelName) {
        OneAdChannel channel = getChannel(channelName);
        // The ad is shown only when the channel exists and reports ready; otherwise the request is
        // only logged.
        if (channel != null && channel.isAdReady()) {
            channel.showInterstitial();
        } else {
            Log.d(TAG, "Channel " + channelName + " is not exist or has no ad ready. One more time for other channels.");
        }
    }

    public void showBannerAdByChannel(String channelName) {
        OneAdChannel channel = getChannel(channelName);
        if (channel == null) {
            Log.d(TAG, "Channel " + channelName + " does not exist.");
            return;
        }
        Log.d(TAG, "the banner ad by channel " + channelName + "will be shown.");
        channel.showBannerAds();
    }

    public void removeBannerAdByChannel(String channelName) {
        OneAdChannel channel = getChannel(channelName);
        if (channel == null) {
            Log.d(TAG, "Channel " + channelName + " does not exist.");
            return;
        }
        Log.d(TAG, "the banner ad by channel " + channelName + " will be hidden.");
        channel.removeBannerAds();
    }

    public boolean isShowBannerAds(String channelName)
    {
        OneAdChannel channel = getChannel(channelName);
        if (channel == null)
        {
            Log.d(TAG, "Channel " + channelName + " does not exist.");
            return false;
        }
        return channel.isShowBannerAds();
    }

    public void showCrossPromoteADByChannel(String channelName)
    {
        OneAdChannel channel = getChannel(channelName);
        if (channel == null)
        {
            Log.e(TAG, "Channel " + channelName + " does not exist!");
            return;
        }
        channel.showCrossPromotionAds();
    }

    public boolean isRewardVideoReady()
    {
        // Readiness is checked on the channel the draw returns, which trySelectAdChannel may
        // return even when it is not ready.
        OneAdChannel adChannel = trySelectAdChannel(OneAdType.AD_TYPE_REWARDED_VIDEO);
        if (adChannel != null)
        {
            return adChannel.isRewardVideoReady();
        }
        return false;
    }

    public void showRewardVideoAd(String channelName)
    {
        OneAdChannel channel = getChannel(channelName);
        if (channel == null)
        {
            Log.e(TAG, "Channel " + channelName + " does not exist!");
            return;
        }
        channel.showRewardVideoAd();
    }

    public OneAdChannel trySelectAdChannel(String adType) {

        OneAdChannel selectAds = randomPickAdChannel(adType);
        // Allows up to one retry per registered channel. Because each retry is a fresh random
        // draw, the same unready channel can be drawn again. For example, with 3 channels and none
        // ready, there are 1 + 3 = 4 draws in total.
        long trytimes = mAdChannels.size();
        while (trytimes > 0 && selectAds != null) {

            // Interstitial readiness is checked with isAdReady and rewarded readiness with
            // isRewardVideoReady. Any other type, such as banner, never breaks out of the loop and
            // keeps re-drawing until the tries run out.
            if (adType.equals(OneAdType.AD_TYPE_INTERSTITIAL) ) {
                if (!selectAds.isAdReady()) {
                    Log.d(TAG, "trySelectLoadedAd Fail Channel:" + selectAds.getName());
                    selectAds = randomPickAdChannel(adType);
                }else{
                    break;
                }
            } else if (adType.equals(OneAdType.AD_TYPE_REWARDED_VIDEO)) {
                if (!selectAds.isRewardVideoReady()) {
                    Log.d(TAG, "trySelectLoadedAd Fail Channel:" + selectAds.getName());
                    selectAds = randomPickAdChannel(adType);
                }else{
                    break;
                }
            } else {
                Log.d(TAG, "trySelectLoadedAd Fail Channel:" + selectAds.getName());
                selectAds = randomPickAdChannel(adType);
            }
            // A null draw, which happens when the total weight is 0, also ends the loop.
            trytimes--;
        }

        boolean	bFoundAds = false;
        if (selectAds != null) {
            if (adType.equals(OneAdType.AD_TYPE_INTERSTITIAL)) {
                if (selectAds.isAdReady()) {
                    bFoundAds = true;
                    Log.d(TAG, "trySelectLoadedAd Success Channel:" + selectAds.getName());
                }
            }else if(adType.equals(OneAdType.AD_TYPE_REWARDED_VIDEO)){
                if (selectAds.isRewardVideoReady()) {
                    bFoundAds = true;
                    Log.d(TAG, "trySelectLoadedAd Success Channel:" + selectAds.getName());
                }
            }
        }
        if (!bFoundAds) {
            Log.d(TAG, "trySelectLoadedAd Not Found Any Channel");
        }
        // May return a channel that is not ready, or null, so callers must check readiness
        // themselves.
        return selectAds;
    }

    /**
     * Roulette selection: a random value in [0, total) is compared against running weight sums in
     * list order. For example, with A=3 and B=1 the total is 4; rand values 0 to 2 give A and 3
     * gives B, so A is drawn 75% of the time. A channel with weight 0 adds nothing to the sum and
     * is never chosen.
     */
    private OneAdChannel randomPickAdChannel(String adType) {
        if (mAdChannels.isEmpty()) {
            return null;
        }

        int totalChannelWeight = calcTotalChannelWeight(adType);
        Log.d(TAG, "totalChannelWeight:"+totalChannelWeight);
        if (totalChannelWeight == 0) {
            return null;
        }
        int rand = randomNextInt(totalChannelWeight);
        int 		nWeight 	= 0;

        for (int nLoop = 0; nLoop < mAdChannelNameList.size(); ++nLoop) {
            String channelName = mAdChannelNameList.get(nLoop);
            if (channelName == null) {
                continue;
            }
            int nDeltaWeight = getChannelWeight(channelName, adType);
            nWeight += nDeltaWeight;
            if (nWeight > rand) {
                return mAdChannels.get(channelName);
            }
        }
        return null;
    }
    //randomNextInt() range : rand < upper
    private int randomNextInt(int upper) 		{
        // Math.random returns values in [0, 1), so for upper 4 the result is 0 to 3.
        return (int)Math.floor(Math.random() * upper);
    }

    private int calcTotalChannelWeight(String adType) {
        int nRetWeight = 0;
        // Sums the same per-channel weights that randomPickAdChannel later accumulates, so the
        // draw always lands inside the total.
        for (int nLoop = 0; nLoop < mAdChannelNameList.size(); ++nLoop) {
            String channelKey = mAdChannelNameList.get(nLoop);
            int nWeight = getChannelWeight(channelKey, adType);
            Log.d(TAG, "channel weight:"+channelKey +","+ nWeight);
            nRetWeight += nWeight;
        }
        return nRetWeight;
    }

    private int getChannelWeight(String channelKey, String adType) {
        Log.d(TAG, "getChannelWeight:"+channelKey);
        Map<String, Integer> selectedAdWeights = null;

        // An unknown ad type selects no map, so every channel gets the default weight 1.
        if (adType.equals(OneAdType.AD_TYPE_BANNER)) {
            selectedAdWeights = mBannerAdWeights;
        } else if(adType.equals(OneAdType.AD_TYPE_REWARDED_VIDEO)) {
            selectedAdWeights = mRewardedAdWeights;
        }else if(adType.equals(OneAdType.AD_TYPE_INTERSTITIAL)){
            selectedAdWeights = mAdWeights;
        }

        if ((null != selectedAdWeights) && (selectedAdWeights.containsKey(channelKey))) {
            Log.d(TAG, "getChannelWeight containsKey:"+channelKey + ",weight:" + selectedAdWeights.get(channelKey));
            return selectedAdWeights.get(channelKey);
        }
        // Default for channels missing from the config, so an empty config gives every channel an
        // equal chance.
        return 1;
    }

    public void setInterstitialAdWeightConfig(String weightConfigJsonString){
        setAdWEightConfig(weightConfigJsonString,mAdWeights);
    }
    public void setRewardAdWeightConfig(String weightConfigJsonString){
        setAdWEightConfig(weightConfigJsonString,mRewardedAdWeights);
    }

    public void setBannerAdWeightConfig(String weightConfigJsonString) {
        setAdWEightConfig(weightConfigJsonString,mBannerAdWeights);
    }

    /**
     * Parses the JSON before clearing the map, so malformed JSON leaves the previous weights in
     * place. A non-integer value makes getInt fail after the clear, which leaves only the entries
     * read up to that point. For example, {"A":3,"B":1} replaces the whole map with those two
     * entries.
     */
    private void setAdWEightConfig(String weightConfigJsonString, Map<String, Integer> selectAdWeights) {
        try {
            JSONObject weightConfig = new JSONObject(weightConfigJsonString);
            selectAdWeights.clear();
            for (Iterator<String> it = weightConfig.keys(); it.hasNext();) {
                String key = it.next();
                selectAdWeights.put(key,weightConfig.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插屏广告结束通知
     * @param key
     * 		广告渠道
     */
    @Override
    public void onInterstitialAdFinished(final String key) {
        // The final parameter is captured by the Runnable, and the native notification is queued
        // through OneSDK.AsyncRunOnGLThread rather than being made from the caller's thread. The
        // other listener methods below follow the same pattern.
        OneSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                NativeOnInterstitialAdFinished(key);
            }
        });
    }

    /**
     * 视频广告开始通知
     */
    @Override
    public void onVideoAdBegin() {
        OneSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                NativeOnVideoAdBegin();
            }
        });
    }

    /**
     * 视频广告结束通知
     */
    @Override
    public void onVideoAdEnd() {
        OneSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                NativeOnVideoAdEnd();
            }
        });
    }

    /**
     * 视频广告被正常关闭或者跳过通知
     * @param key
     * 		广告渠道
     * @param rewardTag
     * 		广告播放的Tag
     * @param isSkip
     * 		是否是跳过
     */
    @Override
    public void onVideoAdFinished(final String key, final String rewardTag, final boolean isSkip) {
        OneSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                NativeOnVideoAdFinished(key, rewardTag, isSkip);
            }
        });
    }

    /**
     * These are implemented in native code through JNI and are reached only through the Runnables
     * above.
     */
    protected static native void NativeOnInterstitialAdFinished(String key);
    protected static native void NativeOnVideoAdBegin();
    protected static native void NativeOnVideoAdEnd();
    protected static native void NativeOnVideoAdFinished(String key, String rewardTag, boolean isSkip);
}
