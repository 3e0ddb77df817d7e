/*
 * Stand-in for the ironSource mediation SDK (static API). No network. init with REWARDED_VIDEO
 * makes the SDK fetch a rewarded video itself and report its availability; loadInterstitial is
 * answered with onInterstitialAdReady. Both answer on the main looper. Showing plays the callbacks
 * a viewer causes (opened ... closed, rewarded for the video) and uses the ad up; the SDK then
 * fetches the next rewarded video itself. init resets the state of the units it names.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static RewardedVideoListener sVideoListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sVideoAvailable;
    private static boolean sInterstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                fetchRewardedVideo();
            } else {
                sInterstitialReady = false;
            }
        }
    }

    private static void fetchRewardedVideo() {
        sVideoAvailable = false;
        // Always becomes available here; the real SDK can report false when no video is found.
        post(() -> {
            sVideoAvailable = true;
            sVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        post(() -> {
            sInterstitialReady = true;
            sInterstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        if (!sInterstitialReady) {
            sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
            return;
        }
        sInterstitialReady = false;
        post(() -> {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!sVideoAvailable) {
            sVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show"));
            return;
        }
        sVideoAvailable = false;
        post(() -> {
            sVideoListener.onRewardedVideoAdOpened();
            sVideoListener.onRewardedVideoAvailabilityChanged(false);
            sVideoListener.onRewardedVideoAdStarted();
            sVideoListener.onRewardedVideoAdEnded();
            sVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Reward"));
            sVideoListener.onRewardedVideoAdClosed();
            fetchRewardedVideo();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
