/*
 * Stand-in for the Vungle SDK (static API). No network. init succeeds on the main looper; loadAd
 * is answered there with onAdLoad. playAd plays what a viewer who
 * watches to the end causes (start, then end with a successful view) and uses the ad up; a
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

    public static void init(String appId, Context context, InitCallback callback) {
        sLoaded.clear();
        post(callback::onSuccess);
    }

    /**
     * Loads even before init here, unlike the Vungle SDK, which reports an error instead.
     */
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
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
