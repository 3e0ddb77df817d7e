/*
 * Stand-in for Google Mobile Ads' MobileAds: initialisation and the rewarded video instance.
 * No network: loads are answered on the main looper with an ad, unless a test's own call to
 * failLoads has made that unit fail. initialize resets that and the mediation settings.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final Map<String, Integer> sFailures = new HashMap<>();

    public static void initialize(Context context) {
        sFailures.clear();
        InterstitialAd.sMediation.clear();
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call; the real SDK returns one shared instance.
        return new RewardedVideoAd();
    }

    /** A test's own call: the next {@code times} loads of this unit fail with no fill. */
    public static void failLoads(String unitId, int times) {
        sFailures.put(unitId, times);
    }

    /** Whether this load of the unit fails (and counts it). */
    public static boolean takeFailure(String unitId) {
        Integer left = sFailures.get(unitId);
        if (left == null || left <= 0) {
            return false;
        }
        sFailures.put(unitId, left - 1);
        return true;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
