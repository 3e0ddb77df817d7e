/*
 * Stand-in for Google Mobile Ads' InterstitialAd. A load is answered on the main looper (see
 * MobileAds); showing plays opened then closed, as a viewer who closes the ad causes, and uses the
 * ad up. A unit that a test's own call has mediated (setMediation, standing in for the unit's
 * mediation settings on the AdMob console) loads and shows through that custom event class.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd {
    static final Map<String, String> sMediation = new HashMap<>();

    private final Context mContext;
    private String mUnitId;
    private AdListener mListener;
    private boolean mLoaded;
    private CustomEventInterstitial mEvent;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    /** A test's own call: this unit is served by the named CustomEventInterstitial class. */
    public static void setMediation(String unitId, String customEventClassName) {
        sMediation.put(unitId, customEventClassName);
    }

    public void setAdUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        mLoaded = false;
        String eventClass = sMediation.get(mUnitId);
        if (eventClass != null) {
            try {
                mEvent = (CustomEventInterstitial) Class.forName(eventClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
            // Passes no server parameter; the real SDK passes the one set in the unit's mediation
            // settings.
            mEvent.requestInterstitialAd(new Bridge(), activity, mUnitId, null, new MediationAdRequest(), null);
            return;
        }
        mEvent = null;
        final boolean fails = MobileAds.takeFailure(mUnitId);
        MobileAds.post(() -> {
            if (fails) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mEvent != null) {
            mEvent.showInterstitial();
            return;
        }
        MobileAds.post(() -> {
            mListener.onAdOpened();
            mListener.onAdClosed();
        });
    }

    /** What the custom event reports, passed on to the ad's listener. */
    private class Bridge implements CustomEventInterstitialListener {
        public void onReceivedAd() {
            mLoaded = true;
            mListener.onAdLoaded();
        }

        public void onFailedToReceiveAd() {
            mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }

        public void onPresentScreen() {
            mListener.onAdOpened();
        }

        public void onDismissScreen() {
            mListener.onAdClosed();
        }

        public void onLeaveApplication() {
            mListener.onAdLeftApplication();
        }
    }
}
