/*
 * Stand-in for the Vungle SDK (static API). No network. init succeeds on the main looper; loadAd
 * is answered there with onAdLoad. The placement that the Vungle dashboard auto-caches (a test's
 * own call, setAutoCachedPlacement, stands in for that setting) is cached by the SDK itself after
 * init and again after each play, reported by onAutoCacheAdAvailable. playAd plays what a viewer
 * who watches to the end causes (start, then end with a successful view) and uses the ad up; a
 * placement with nothing loaded reports onError. init resets the loaded ads.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> sLoaded = new HashSet<>();
    private static String sAutoCached;
    private static InitCallback sInitCallback;

    /** A test's own call: the placement the dashboard sets to be auto-cached. */
    public static void setAutoCachedPlacement(String placementId) {
        sAutoCached = placementId;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        sLoaded.clear();
        sInitCallback = callback;
        post(() -> {
            callback.onSuccess();
            autoCache();
        });
    }

    private static void autoCache() {
        if (sAutoCached != null) {
            sLoaded.add(sAutoCached);
            sInitCallback.onAutoCacheAdAvailable(sAutoCached);
        }
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            sLoaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return sLoaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!sLoaded.remove(placementId)) {
            // 1 here: no ad loaded for the placement (not 9, which the code treats as "re-initialise").
            post(() -> callback.onError(placementId, new VungleException(1)));
            return;
        }
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
            if (placementId.equals(sAutoCached)) {
                post(Vungle::autoCache);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
