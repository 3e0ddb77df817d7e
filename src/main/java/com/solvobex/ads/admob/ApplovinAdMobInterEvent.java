/*
 * Adapts AppLovin interstitials to AdMob's custom-event mediation interface. requestInterstitialAd
 * stores the activity and the mediation listener, then asks the AppLovin ad service for the next
 * interstitial with this object as load listener. adReceived keeps the ad and reports success on
 * the UI thread. showInterstitial builds a dialog on the UI thread and renders the kept ad, and
 * the display, hide and click callbacks go to the mediation listener as present, dismiss and
 * leave-application events. requestInterstitialAd must run first, since every later callback uses
 * the stored activity and listener.
 */
package com.solvobex.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class ApplovinAdMobInterEvent implements CustomEventInterstitial, 
			AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener{
	private static String TAG = "ad_applovin";
	private CustomEventInterstitialListener mListener;
    private AppLovinInterstitialAdDialog mDialog = null;
    private Activity parentActivity;
	
	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener listener, Activity activity,
			String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Log.d(TAG, "request Applogin InterstitialAd");
		// Stored because later callbacks use this activity to post to the UI thread and to show
		// the ad.
		parentActivity = activity;
		mListener = listener;
		
	    AppLovinSdk.getInstance( activity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, this );
	}

    /**
     * Set only by adReceived and never cleared, so showInterstitial renders the most recent ad
     * received and does nothing before the first one arrives.
     */
    private AppLovinAd lastReceived;
    
	@Override
	public void showInterstitial() {
		if(lastReceived != null){
			// Copied into final locals because the anonymous Runnable can only read final
			// variables, which also fixes which ad is shown even if adReceived replaces the field
			// first.
			final AppLovinAd adToRender = lastReceived;
			final ApplovinAdMobInterEvent listener = this;
			parentActivity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// A new dialog is created on every show, with this object as its display and
					// click listener.
					mDialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( parentActivity ), parentActivity );
					mDialog.setAdDisplayListener(listener);
					mDialog.setAdClickListener(listener);
					mDialog.showAndRender(adToRender);
				}
			} );
		}
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		lastReceived = ad;
		parentActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				mListener.onReceivedAd();
			}
		} );
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// Reported on the calling thread, unlike adReceived, which posts to the UI thread.
		mListener.onFailedToReceiveAd();
		
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
		mListener.onPresentScreen();
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		mListener.onDismissScreen();
		Log.i("AppLovin", "onDismissScreen()");
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		mListener.onLeaveApplication();
	}

}
