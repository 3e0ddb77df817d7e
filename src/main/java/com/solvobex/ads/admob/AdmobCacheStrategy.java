package com.solvobex.ads.admob;

import android.util.Log;

/**
 * 
 * The abstract strategy class for caching ad of the interstitial Ad.
 * 
 * There are five cache strategies as following: <br>
 * 
 * <ol>
 * <li><strong>ADMOB_CACHE_STRATEGY_SYNC</strong>
 * Admob units (ad ids) are cached synchronously, that is to say, after the previous admob unit fails to cache, then the next admob unit begins to cache.</li>
 * <li><strong>ADMOB_CACHE_STRATEGY_ASYNC</strong>
 * Admob units (ad ids) are cached asynchronously.</li>
 * <li><strong>ADMOB_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE</strong>
 * Admob units (ad ids) are cached synchronously until all admob units are cached.</li>
 * <li><strong>ADMOB_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE</strong>
 * As a whole Admob unit, if any admob unit caches sucessfully, then all admob units will just do nothing.<br>
 * What's more, when finished displaying one interstitial ad, then all admob units will begin to cache asynchronously.</li>
 * <li><strong>ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG</strong>
 * Admob units will be cached asynchronously with config.</li>
 * </ol>  
 *
 */
abstract class AdmobCacheStrategy{ 
	protected static String TAG = "adchannel_admob";
	protected AdMobInterstitialViewManager m_admobInterstitialViewManager = null;
	/**
	 * Shared by all strategies: it starts a load only for units still in the initial state, so
	 * visiting a loading or loaded unit is harmless.
	 */
	protected AdMobInterstitialViewManager.DataItemVisitor m_dataItemCacher = new AdMobInterstitialViewManager.DataItemVisitor(){

		public void visitDataItem(AdmobInterstitialViewItem item) {
			AdmobInterstitialViewController controller = item.getController();
			if(controller.isInStateInitial()){
				Log.d(TAG, "admob unit (unit id: " + controller.getAdmobUnitId() + ", priority: " + item.getPriority() + ") will be loaded.");
				controller.cacheInterstitial();
			}
		}
	};
	
	/**
	 * The manager is shared and not copied; strategies read and drive its item list directly.
	 */
	protected AdmobCacheStrategy(AdMobInterstitialViewManager theAdmobInterstitialViewManager){
		m_admobInterstitialViewManager = theAdmobInterstitialViewManager;
	}
	
	public abstract void cache();
	
	public abstract void onAdDisplayed(String unitID);
	
	public abstract void onAdFailedToDisplay(String unitID);
	
	public abstract void onCacheFailed(String unitID);
	
	public abstract void onCacheSucceeded(String unitID);
}
