/*
 * Stand-in for the Chartboost SDK (static API). No network. cacheInterstitial is answered on the
 * main looper with an ad; showInterstitial opens it (using it up) and it stays on screen until the
 * viewer presses back, which the ad consumes and which closes it. Nothing here caches a rewarded
 * video (the code never asks), so none is ever ready. startWithAppId resets the state.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> sInterstitials = new HashSet<>();
    private static boolean sShowing;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sInterstitials.clear();
        sShowing = false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** True when an ad was showing: the back press closed it. */
    public static boolean onBackPressed() {
        boolean wasShowing = sShowing;
        sShowing = false;
        return wasShowing;
    }

    public static void cacheInterstitial(String location) {
        new Handler(Looper.getMainLooper()).post(() -> sInterstitials.add(location));
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (sInterstitials.remove(location)) {
            sShowing = true;
        }
    }

    public static boolean hasRewardedVideo(String location) {
        // Always false here; the real SDK answers true once a rewarded video is cached.
        return false;
    }

    public static void showRewardedVideo(String location) {
    }
}
