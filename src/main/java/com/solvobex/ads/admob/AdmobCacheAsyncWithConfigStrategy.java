/*
 * Loads every initial unit at once and retries each failed unit on its own after a per-unit delay,
 * up to a per-unit limit. Each controller keeps its own try counter. A failure increments it and a
 * success resets it, and any display event resets the counters of initial or loading units before
 * caching again.
 */
package com.solvobex.ads.admob;

import android.util.Log;

import com.solvobex.onesdk.OneSDK;

/**
 * 
 * The concrete strategy of caching ad of the interstitial Ad that all admob units (ad ids) are configured.
 * 
 * @see AdmobCacheStrategy
 *
 */
class AdmobCacheAsyncWithConfigStrategy extends AdmobCacheStrategy{
	
	public AdmobCacheAsyncWithConfigStrategy(
			AdMobInterstitialViewManager theAdmobInterstitialViewManager) {
		super(theAdmobInterstitialViewManager);
	}

	@Override
	public void cache() {
		m_admobInterstitialViewManager.visitInitialData(m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String unitID) {
		// Resetting first gives units that used up their retries a fresh budget before cache()
		// loads the initial ones again.
		resetConfigOfInitialOrLoadingAdmobUnits();
		cache();
	}

	@Override
	public void onAdDisplayed(String unitID) {
		resetConfigOfInitialOrLoadingAdmobUnits();
		cache();
	}

	@Override
	public void onCacheFailed(String unitID) {
		m_admobInterstitialViewManager.visitDataItem(unitID, new AdMobInterstitialViewManager.DataItemVisitor(){

			@Override
			public void visitDataItem(final AdmobInterstitialViewItem theItem) {
				AdmobInterstitialViewController theController = theItem.getController();
				theController.increaseCurrentTryCacheTimes();
				final String unitID = theController.getAdmobUnitId();
				final int currentTryCacheTimes = theController.getCurrentTryCacheTimes();
				final int tryCacheTimes = theController.getTryCacheTimes();
				Log.d(TAG, "[" + unitID + "] the maximum times of trying to cache ad is " + tryCacheTimes + ", and the current times of trying to cache ad is " + currentTryCacheTimes + ".");
				// With a limit of 3, the first and second failures each schedule a retry; the
				// third brings the count to 3, and retrying stops until a reset.
				if(currentTryCacheTimes < tryCacheTimes){
					Runnable retryCache = new Runnable(){
				
						@Override
						public void run() {
							// The retry goes through the shared cacher, which loads only if the
							// controller is initial when the delay ends.
							m_dataItemCacher.visitDataItem(theItem);
						}
					};
					
					int delayToNextCache = theController.getDelayToNextCache();
						
					// The delay is configured in seconds and converted to milliseconds as a long,
					// so large values do not overflow int arithmetic.
					OneSDK.AsyncRunOnUiThreadDelayed(retryCache, delayToNextCache * 1000L);
					Log.d(TAG, "the admob unit [" + unitID + "] will be cached in " + delayToNextCache + " seconds.");
				}
				
			}
		});
	}

	@Override
	public void onCacheSucceeded(String unitID) {
		m_admobInterstitialViewManager.visitDataItem(unitID, new AdMobInterstitialViewManager.DataItemVisitor(){
			
			@Override
			public void visitDataItem(AdmobInterstitialViewItem theItem) {
				AdmobInterstitialViewController theController = theItem.getController();
				theController.resetCurrentTryCacheTimes();
			}
		});
	}
	

	private void resetConfigOfInitialOrLoadingAdmobUnits(){
		m_admobInterstitialViewManager.visitInitialOrLoadingData(new AdMobInterstitialViewManager.DataItemVisitor(){

			@Override
			public void visitDataItem(AdmobInterstitialViewItem item) {
				AdmobInterstitialViewController theController = item.getController();
				theController.resetCurrentTryCacheTimes();
			}
			
		});
	}
}
