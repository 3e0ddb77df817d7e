package com.solvobex.ads.admob;

/**
 * The concrete strategy of caching ad of the interstitial Ad that all admob units (ad ids) are wrapped as a whole.
 * 
 * @see AdmobCacheStrategy
 */
class AdmobCacheAsyncOnceAsWholeStrategy extends AdmobCacheStrategy{

	public AdmobCacheAsyncOnceAsWholeStrategy(
			AdMobInterstitialViewManager theAdmobInterstitialViewManager) {
		super(theAdmobInterstitialViewManager);
	}

	/**
	 * Loads only units still in the initial state, so units already loading or loaded are not
	 * requested again.
	 */
	@Override
	public void cache() {
		m_admobInterstitialViewManager.visitInitialData(m_dataItemCacher);
	}

	/**
	 * Successes and failures of single units do nothing here; a new round starts only after a
	 * display attempt.
	 */
	@Override
	public void onAdFailedToDisplay(String unitID) {
		cache();
	}

	@Override
	public void onAdDisplayed(String unitID) {
		cache();
	}

	@Override
	public void onCacheFailed(String unitID) {
		
	}

	@Override
	public void onCacheSucceeded(String unitID) {
		
	}

}
